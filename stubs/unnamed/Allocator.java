package unnamed;

/** Stand-in for Media3's Allocator: only passed through to the periods that use it. */
public interface Allocator {
}
