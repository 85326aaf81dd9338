package unnamed;

/** Sets whether the system bars draw dark icons for a light background. */
public abstract class WindowController {
    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}
