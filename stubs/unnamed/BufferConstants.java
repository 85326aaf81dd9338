package unnamed;

/** Stand-in for the buffer sizes of BufferedChannel. */
public final class BufferConstants {
    /** The capacity of a channel's head buffer. */
    public static final int INITIAL_DATA = 16;

    private BufferConstants() {
    }
}
