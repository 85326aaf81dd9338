package unnamed;

/** A URL's kind and its host (null when it has none). */
public final class ParsedStatus {
    public final HostKind kind;
    public final String host;

    public ParsedStatus(HostKind kind, String host) {
        this.kind = kind;
        this.host = host;
    }
}
