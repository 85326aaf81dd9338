package unnamed;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.obrario.pendargah.CheckoutActivity;

/**
 * Ends the cookie walk: writes the jar out and loads the first page, the payment URL for a service
 * checkout or the shop's checkout page for the cart.
 */
public final class SetThemeCookieCallback implements ValueCallback<Boolean> {
    public static final String CART_CHECKOUT_URL = "https://shop.example/checkout/";
    public final CookieManager manager;
    public final CheckoutActivity activity;

    public SetThemeCookieCallback(CookieManager manager, CheckoutActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Boolean set) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        manager.flush();
        activity.web.loadUrl(Guards.areEqual(activity.checkoutContext, "service")
                ? activity.getIntent().getStringExtra("pendargah.checkoutInitialUrl") : CART_CHECKOUT_URL);
    }
}
