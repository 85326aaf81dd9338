package unnamed;

/** What a checkout URL points at; the banner switches on the ordinals. */
public enum HostKind {
    PRIMARY_HOST,
    PAYMENT_GATEWAY,
    UNVERIFIED_HOST,
    INSECURE_OR_INVALID
}
