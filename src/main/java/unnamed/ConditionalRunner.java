package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** Runs its task only the first time it is executed (id 0), whoever executes it. */
public final class ConditionalRunner {
    public final int id;
    public final AtomicBoolean ran;
    public final Runnable task;

    public ConditionalRunner(int id, AtomicBoolean ran, Runnable task) {
        this.id = id;
        this.ran = ran;
        this.task = task;
    }

    public final void execute() {
        if (ran.compareAndSet(false, true)) {
            task.run();
        }
    }
}
