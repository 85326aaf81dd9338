package unnamed;

/** Stand-in for Media3's Player interface: the part that the service reads and stops. */
public interface PlayerState {
    MediaItem currentItem();

    long currentPosition();

    long getDuration();

    void stop();

    void clear();

    void release();
}
