/*
 * One shared pool of two threads; further tasks wait in its queue.
 */
package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Shared executors for background work of list rows. */
public final class TaskExecutors {
    public static final Executor backgroundExecutor = Executors.newFixedThreadPool(2);
}
