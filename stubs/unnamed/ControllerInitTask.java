package unnamed;

/** Stand-in for Media3's controller start (id 0): connects the controller unless already cancelled. */
public final class ControllerInitTask implements Runnable {
    public final ControllerHolder holder;
    public final MediaController controller;
    public final int id;

    public ControllerInitTask(ControllerHolder holder, MediaController controller, int id) {
        this.holder = holder;
        this.controller = controller;
        this.id = id;
    }

    @Override
    public void run() {
        if (!holder.isCancelled()) {
            controller.connect();
        }
    }
}
