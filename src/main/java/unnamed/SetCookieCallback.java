/*
 * Each instance holds the index of the cookie just set and asks for the next, so cookies are set
 * strictly one after another: with three cookies, callbacks for 0, 1 and 2 request 1, 2 and 3.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.obrario.pendargah.CheckoutActivity;

import org.json.JSONArray;

/** Once one saved cookie is set, moves the walk on to the next. */
public final class SetCookieCallback implements ValueCallback<Boolean> {
    public final int index;
    public final CookieManager manager;
    public final CheckoutActivity activity;
    public final JSONArray cookies;

    public SetCookieCallback(int index, CookieManager manager, CheckoutActivity activity, JSONArray cookies) {
        this.index = index;
        this.manager = manager;
        this.activity = activity;
        this.cookies = cookies;
    }

    @Override
    public final void onReceiveValue(Boolean set) {
        // The set flag is not read, so a cookie that failed to set does not stop the walk.
        CheckoutActivity.restoreSessionCookies(index + 1, manager, activity, cookies);
    }
}
