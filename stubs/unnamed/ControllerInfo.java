package unnamed;

/** Stand-in for Media3's MediaSession.ControllerInfo: who asks for the session. */
public final class ControllerInfo {
    public final String packageName;

    public ControllerInfo(String packageName) {
        this.packageName = packageName;
    }
}
