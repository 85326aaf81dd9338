package unnamed;

/** Stand-in for Media3's MediaPeriod: marks a playable period created by a MediaSource. */
public interface MediaPeriod {
}
