package unnamed;

/** Stand-in for the base of buffered channels: holds the output it writes to. */
public abstract class BaseChannel {
    public final ChannelOutput output;

    protected BaseChannel(ChannelOutput output) {
        this.output = output;
    }
}
