/*
 * Lets an executor run a task that any thread may cancel, moving each slot forward with
 * compare-and-set loops. The Future slot ends in a cancel marker or FINISHED, and the parent slot
 * ends in PARENT_DONE or FINISHED. Because of this, whichever of run, dispose and setFuture comes
 * later sees what the earlier one did. For example, a dispose that arrives before setFuture leaves
 * a cancel marker, and setFuture then applies it to the new Future.
 */
package app.scheduler;

import app.container.HandleContainer;
import app.disposable.DisposableHandle;
import app.plugins.TaskHooks;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 可取消的 Runnable 和 Callable 包装器。
 * 槽位: 0 = 父容器, 1 = Future, 2 = 运行线程
 */
public final class ScheduledRunnable extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, DisposableHandle {

    static final Object PARENT_DONE = new Object();
    static final Object CANCEL_NO_INTERRUPT = new Object();
    static final Object CANCEL_INTERRUPT = new Object();
    static final Object FINISHED = new Object();

    final Runnable runnable;


    public ScheduledRunnable(Runnable runnable, HandleContainer parent) {
        super(3);
        this.runnable = runnable;

        lazySet(0, parent);
    }

    /**
     * If the task already finished, the Future is dropped; if dispose came first, the Future is
     * cancelled with the same interrupt choice.
     */
    public void setFuture(Future<?> future) {
        for (; ; ) {
            Object o = get(1);
            if (o == FINISHED) {
                return;
            }
            if (o == CANCEL_NO_INTERRUPT) {
                future.cancel(false);
                return;
            }
            if (o == CANCEL_INTERRUPT) {
                future.cancel(true);
                return;
            }
            if (compareAndSet(1, o, future)) {
                return;
            }
        }
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @Override
    public void dispose() {
        for (; ; ) {
            Object o = get(1);
            if (o == FINISHED || o == CANCEL_NO_INTERRUPT || o == CANCEL_INTERRUPT) {
                break;
            }
            // When dispose is called from inside the task, slot 2 holds the current thread, so
            // CANCEL_NO_INTERRUPT is chosen and the thread does not interrupt itself.
            boolean mayInterrupt = get(2) != Thread.currentThread();
            Object mark = mayInterrupt ? CANCEL_INTERRUPT : CANCEL_NO_INTERRUPT;
            if (compareAndSet(1, o, mark)) {
                // A null value means no Future is set yet; setFuture will see the marker and
                // cancel the Future then.
                if (o != null) {
                    @SuppressWarnings("unchecked")
                    Future<Object> f = (Future<Object>) o;
                    f.cancel(mayInterrupt);
                }

                break;
            }
        }

        for (; ; ) {
            Object o = get(0);
            // A null value means there is no parent; the other two values mean the parent slot was
            // already settled.
            if (o == FINISHED || o == PARENT_DONE || o == null) {
                return;
            }
            if (compareAndSet(0, o, PARENT_DONE)) {
                HandleContainer p = (HandleContainer) o;
                p.remove(this);
                return;
            }
        }
    }

    @Override
    public void run() {
        lazySet(2, Thread.currentThread());
        try {
            try {
                runnable.run();
            } catch (Throwable ex) {
                TaskHooks.onError(ex);
            }
        } finally {
            lazySet(2, null);
            Object o = get(0);
            // The parent is removed at most once: dispose removes it only after marking
            // PARENT_DONE, and run only after its own compare-and-set to FINISHED succeeds.
            if (o != PARENT_DONE && compareAndSet(0, o, FINISHED) && o != null) {
                HandleContainer p = (HandleContainer) o;
                p.remove(this);
            }

            for (; ; ) {
                Object a = get(1);
                // A cancel marker is kept rather than overwritten with FINISHED, so the
                // cancellation stays recorded.
                if (a == CANCEL_NO_INTERRUPT || a == CANCEL_INTERRUPT || compareAndSet(1, a, FINISHED)) {
                    break;
                }
            }
        }
    }


}
