/*
 * Channel holding public counters and flags plus two byte-array buffers: one built from
 * BufferConstants.INITIAL_DATA, one from 4.
 */
package unnamed;

public final class BufferedChannel extends BaseChannel {
	public int pendingCount;
	public boolean closed;
	public boolean running;
	public int retryCount;
	public final ByteArrayBuffer headBuffer;
	public final ByteArrayBuffer tailBuffer;

	public BufferedChannel(ChannelOutput layoutId) {
		super(layoutId);
		headBuffer = new ByteArrayBuffer(BufferConstants.INITIAL_DATA);
		tailBuffer = new ByteArrayBuffer(4);
	}
}
