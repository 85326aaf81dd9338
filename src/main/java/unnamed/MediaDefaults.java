/*
 * Exposes the shared DefaultsHolder instance as an interface constant.
 */
package unnamed;

public interface MediaDefaults {
    DefaultsHolder defaults = DefaultsHolder.INSTANCE;
}
