package unnamed;

/** Stand-in for Media3's clipping configuration builder: the whole item plays. */
public final class ClippingBuilder {
    public final ClippingBuilder build() {
        return this;
    }
}
