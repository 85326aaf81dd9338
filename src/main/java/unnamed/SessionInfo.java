package unnamed;

/**
 * The signed-in media user: the account id and the key of its current sign-in.
 */
public final class SessionInfo {
    public final long userId;
    public final String sessionKey;

    public SessionInfo(long userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    /** True when the request was made for this user in this sign-in. */
    public final boolean owns(CacheRequest request) {
        return userId == request.ownerUserId && sessionKey.equals(request.sessionKey);
    }
}
