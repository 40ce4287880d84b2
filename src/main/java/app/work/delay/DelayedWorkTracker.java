package app.work.delay;

import E3.u_2;

import androidx.work.A_2;
import androidx.work.b_2;
import androidx.work.impl.w_2;
import androidx.work.s_2;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {

    static final String TAG = s_2.i("DelayedWorkTracker");

    final w_2 greedyScheduler;

    private final A_2 runnableScheduler;

    private final b_2 clock;

    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(w_2 greedyScheduler,
                              A_2 runnableScheduler,
                              b_2 clock) {
        this.greedyScheduler = greedyScheduler;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        this.runnables = new HashMap<>();
    }

    public void schedule(final u_2 spec, long triggerAtMillis) {
        // Any pending runnable for this id is removed and handed to runnableScheduler before the
        // new one is stored, so the map holds at most one per id.
        Runnable runnable = runnables.remove(spec.a);
        if (runnable != null) {
            runnableScheduler.a(runnable);
        }
        Runnable runnableWrapper = new Runnable() {
            @Override
            public void run() {
                s_2.e().a(TAG, "Scheduling work " + spec.a);
                greedyScheduler.a(spec);
            }
        };

        runnables.put(spec.a, runnableWrapper);
        // Negative or zero when triggerAtMillis has already passed: trigger 1000 at now 1500 gives
        // -500.
        long delay = triggerAtMillis - clock.currentTimeMillis();
        runnableScheduler.b(delay, runnableWrapper);
    }

    /**
     * Unknown ids are ignored; only a runnable still in the map is handed to runnableScheduler.
     */
    public void cancel(String workSpecId) {
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            runnableScheduler.a(runnable);
        }
    }
}
