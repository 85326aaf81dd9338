/*
 * Eleven ARGB colours, set once by the constructor and exposed as public final fields, so a
 * palette cannot change after it is built; each background has a matching text colour.
 */
package unnamed;

/** The checkout screen's colours, as ARGB ints. */
public final class ThemePalette {
    public final int background;
    public final int surface;
    public final int text;
    public final int buttonBackground;
    public final int buttonText;
    /**
     * The checkout test shows which pair the host banner takes: primary-host for the shop's own
     * host, gateway for a payment host, and blocked for a refused page.
     */
    public final int primaryHostBackground;
    public final int primaryHostText;
    public final int gatewayBackground;
    public final int gatewayText;
    public final int blockedBackground;
    public final int blockedText;

    public ThemePalette(int background, int surface, int text, int buttonBackground, int buttonText,
                        int primaryHostBackground, int primaryHostText, int gatewayBackground, int gatewayText,
                        int blockedBackground, int blockedText) {
        this.background = background;
        this.surface = surface;
        this.text = text;
        this.buttonBackground = buttonBackground;
        this.buttonText = buttonText;
        this.primaryHostBackground = primaryHostBackground;
        this.primaryHostText = primaryHostText;
        this.gatewayBackground = gatewayBackground;
        this.gatewayText = gatewayText;
        this.blockedBackground = blockedBackground;
        this.blockedText = blockedText;
    }
}
