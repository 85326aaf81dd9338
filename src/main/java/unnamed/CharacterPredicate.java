package unnamed;

/** Matcher base for {@link Character} inputs. */
public abstract class CharacterPredicate extends MatcherBase {
  @Override
  public final boolean apply(Object inputChar) {
    // Non-Character input throws ClassCastException; null reaches matchesChar unchanged.
    return matchesChar((Character) inputChar);
  }

  @Override
  public MatcherBase negate() {
    return new NegatedMatcher(this);
  }
}
