package unnamed;

/**
 * Who may cache one login-bound media item: the owner, the product that grants it, the item and
 * the sign-in that asked for it.
 */
public final class CacheRequest {
    public final long ownerUserId;
    public final long productId;
    public final long mediaId;
    public final String sessionKey;

    public CacheRequest(long ownerUserId, long productId, long mediaId, String sessionKey) {
        this.ownerUserId = ownerUserId;
        this.productId = productId;
        this.mediaId = mediaId;
        this.sessionKey = sessionKey;
    }
}
