package unnamed;

/** Stand-in for the destination a channel writes to; nothing calls into it yet. */
public interface ChannelOutput {
}
