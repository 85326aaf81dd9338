package unnamed;

/** Stand-in for Media3's ads configuration builder; the app inserts no ads. */
public final class AdsBuilder {
    public final AdsBuilder build() {
        return this;
    }
}
