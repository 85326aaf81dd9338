/*
 * Starts restoring saved cookies at index 0 once clearing finishes; SetCookieCallback chains the
 * later steps. The removed flag is not read, so restoring begins whether or not anything was
 * removed.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.obrario.pendargah.CheckoutActivity;

import org.json.JSONArray;

/** Once the cookie jar is empty, restores the saved cookies from the first. */
public final class RemoveCookiesCallback implements ValueCallback<Boolean> {
    public final CheckoutActivity activity;
    public final JSONArray cookies;
    public final CookieManager manager;

    public RemoveCookiesCallback(CheckoutActivity activity, JSONArray cookies, CookieManager manager) {
        this.activity = activity;
        this.cookies = cookies;
        this.manager = manager;
    }

    @Override
    public final void onReceiveValue(Boolean removed) {
        CheckoutActivity.restoreSessionCookies(0, manager, activity, cookies);
    }
}
