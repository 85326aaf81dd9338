package unnamed;

/** The request may not cache this key: a bad URL or key, or a user that is no longer signed in. */
public final class MediaRequestRejectedException extends Exception {
}
