package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrario.pendargah.CheckoutActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The checkout WebView's client (id 0). It shows each page's host in the banner, refuses
 * unverified and insecure pages, and ends the checkout on the shop's order-received page.
 */
public final class HostWebViewClient extends WebViewClient {
    /** WooCommerce's thank-you page: /checkout/order-received/123/ (a query may follow). */
    public static final Pattern ORDER_RECEIVED = Pattern.compile("^/checkout/order-received/(\\d+)/?$");
    public final int id;
    public final CheckoutActivity activity;

    public HostWebViewClient(int id, CheckoutActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (StatusParser.isTrustedUrl(url)) {
            return false;
        }
        CheckoutActivity.renderHostStatus(activity, url);
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        CheckoutActivity.renderHostStatus(activity, url);
        ParsedStatus status = StatusParser.parse(url);
        if (!StatusParser.isTrustedUrl(url)) {
            view.stopLoading();
            return;
        }
        String path = Uri.parse(url).getPath();
        Matcher matcher = ORDER_RECEIVED.matcher(path != null ? path : "");
        if (status.kind == HostKind.PRIMARY_HOST && matcher.matches()) {
            activity.outcome = "order_received";
            activity.orderId = StringUtils.toLongOrNull(matcher.group(1));
            // The shop shows this page once the order is placed; the server confirms payment.
            activity.paidHint = true;
            activity.checkoutDone = true;
            activity.completeCheckout();
        }
    }
}
