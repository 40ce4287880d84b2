/*
 * Runs tasks on one scheduled executor thread, wrapping each task in a cancellable
 * ScheduledRunnable that may also be registered in a HandleContainer. Once the worker is disposed,
 * schedule returns EmptyHandle instead of scheduling. Otherwise scheduleActual applies
 * TaskHooks.onSchedule, registers the wrapper with the optional parent and submits it. It then
 * hands the wrapper its Future, so that a later dispose can cancel it. shutdown and dispose each
 * set disposed only once.
 */
package app.scheduler;

import app.container.EmptyHandle;
import app.container.HandleContainer;
import app.disposable.DisposableHandle;
import app.plugins.TaskHooks;
import app.reactive.TaskScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 基于 ScheduledExecutorService 的工作线程调度类
 */
public class ExecutorWorker extends TaskScheduler.TaskWorker implements DisposableHandle {
    /**
     * With a single thread, two tasks never run at the same time.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    volatile boolean disposed;

    @Override
    public DisposableHandle schedule(Runnable run, long delay, TimeUnit unit) {
        if (disposed) {
            return EmptyHandle.INSTANCE;
        }
        return scheduleActual(run, delay, unit, null);
    }

    public ScheduledRunnable scheduleActual(Runnable runnable, long delayTime, TimeUnit unit,
            HandleContainer parent) {
        Runnable decoratedRunnable = TaskHooks.onSchedule(runnable);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRunnable, parent);

        if (parent != null) {
            // If the parent refuses the wrapper, the wrapper is returned without being submitted.
            if (!parent.add(sr)) {
                return sr;
            }
        }

        try {
            Future<?> f;
            // A delay of zero or less submits the task at once.
            if (delayTime <= 0) {
                f = executor.submit((Callable<Object>) sr);
            } else {
                f = executor.schedule((Callable<Object>) sr, delayTime, unit);
            }
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            if (parent != null) {
                parent.delete(sr);
            }
            TaskHooks.onError(ex);
        }

        return sr;
    }

    /**
     * Already submitted tasks may still run, but new ones are rejected.
     */
    public void shutdown() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }

    /**
     * Unlike shutdown, this drops queued tasks and interrupts the running one.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }


}
