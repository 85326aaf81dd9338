package unnamed;

/** Stand-in for Guava's CharMatcher base: a predicate on characters that can be negated. */
public abstract class MatcherBase {
    public abstract boolean apply(Object input);

    public abstract boolean matchesChar(Character c);

    public MatcherBase negate() {
        return new NegatedMatcher(this);
    }
}
