package unnamed;

/**
 * What the media policy decides. MainActivity.reportError switches on the ordinals, so the order
 * stays as it is.
 */
public enum MediaAccess {
    ALLOWED,
    LOGIN_REQUIRED,
    SESSION_CHANGED,
    INVALID_MEDIA
}
