/*
 * Immutable major.minor.patch value with an optional suffix. Ordering compares a lazily computed
 * BigInteger, while equality and hashing use only the three numbers.
 */
package unnamed;

import java.math.BigInteger;

/** A major.minor.patch version with an optional pre-release suffix. */
public final class SemanticVersion implements Comparable {
  public static final SemanticVersion VERSION_0_1_0;

  public final int major;

  public final int minor;

  public final int patch;

  public final String preRelease;
  public final LazyValue numericValue;

  static {
    new SemanticVersion(0, 0, 0, "");
    // Only 0.1.0 is kept in a field.
    VERSION_0_1_0 = new SemanticVersion(0, 1, 0, "");
    new SemanticVersion(1, 0, 0, "");
  }

  public SemanticVersion(int major, int minor, int patch, String preRelease) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.preRelease = preRelease;
    // Lazily computed numeric form used for ordering.
    numericValue = new LazyValue(
        new SelectorFunction(4, this)
    );
  }

  @Override
  public int compareTo(Object object) {
    SemanticVersion other = (SemanticVersion) object;
    // Casting throws ClassCastException for a non-SemanticVersion. The call forces both lazy
    // values on first use.
    return ((BigInteger) numericValue.get()).compareTo((BigInteger) other.numericValue.get());
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof SemanticVersion)) {
      return false;
    }

    SemanticVersion other = (SemanticVersion) object;
    // The suffix is ignored here, so 1.2.3 with "beta" equals plain 1.2.3.
    return major == other.major
        && minor == other.minor
        && patch == other.patch;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields as equals, so equal versions share a hash.
    int result = 17;
    result = 31 * result + major;
    result = 31 * result + minor;
    result = 31 * result + patch;
    return result;
  }

  @Override
  public String toString() {
    String preRelease = this.preRelease;
    // Gives major 1, minor 2, patch 3 and "rc1" as "1.2.3-rc1". A blank suffix gives "1.2.3".
    return major + "." + minor + "." + patch
        + (StringUtils.isBlank(preRelease) ? "" : "-".concat(preRelease));
  }
}
