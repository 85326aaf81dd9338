package unnamed;

/** Stand-in for the base class of Guava-style collection helper holders; it has no members. */
public abstract class CollectionHelperBase {
}
