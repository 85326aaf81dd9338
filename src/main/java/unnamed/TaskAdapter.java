package unnamed;

/** Runs a conditional runner as a plain task (id 17). */
public final class TaskAdapter implements Runnable {
    public final int id;
    public final ConditionalRunner runner;

    public TaskAdapter(int id, ConditionalRunner runner) {
        this.id = id;
        this.runner = runner;
    }

    @Override
    public final void run() {
        runner.execute();
    }
}
