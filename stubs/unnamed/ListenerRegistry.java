package unnamed;

/** Stand-in for Media3's MediaController.Listener; the app takes no session callbacks. */
public final class ListenerRegistry {
}
