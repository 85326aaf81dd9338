package unnamed;

/** Stand-in for a fixed-capacity byte buffer. */
public final class ByteArrayBuffer {
    public final byte[] data;

    public ByteArrayBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0: " + capacity);
        }
        this.data = new byte[capacity];
    }
}
