package unnamed;

/** Stand-in for Guava's negated CharMatcher: matches what the original does not. */
public final class NegatedMatcher extends MatcherBase {
    private final MatcherBase original;

    public NegatedMatcher(MatcherBase original) {
        this.original = original;
    }

    @Override
    public boolean apply(Object input) {
        return !original.apply(input);
    }

    @Override
    public boolean matchesChar(Character c) {
        return !original.matchesChar(c);
    }

    @Override
    public MatcherBase negate() {
        return original;
    }
}
