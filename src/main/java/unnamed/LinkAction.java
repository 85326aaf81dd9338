package unnamed;

/** What the links channel does with a call; the handler switches on the ordinals. */
public enum LinkAction {
    OPEN,
    INVALID_LINK,
    NOT_IMPLEMENTED
}
