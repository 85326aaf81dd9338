/*
 * Robolectric tests of the checkout channel and CheckoutActivity. MainActivity keeps one pending
 * checkout reply under request code 9023 and starts the screen with theme and context extras. The
 * screen restores and saves login cookies, marks each page it starts with a host banner, and turns
 * a shop order-received page into the result. The tests also cover StatusParser's URL kinds and
 * ThemeResolver's precedence rules.
 */
package com.obrario.pendargah;

import static com.obrario.pendargah.Host.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Reply;
import unnamed.SettingsStore;
import unnamed.StatusParser;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The shop origin whose cookie jar is checked, and the settings key where the screen stores
     * cookies as a JSON string list.
     */
    private static final String CH = "pendargah/checkout", SHOP = "https://shop.example/", KEY = "wordpress_session_cookie";
    private Host host;

    @After
    public void close() {
        if (host != null) host.close();
    }

    /**
     * Joins the four extras in a fixed order with "|" after each, so a missing extra shows as the
     * word null.
     */
    private static String extras(Intent i) {
        String s = "";
        for (String k : new String[]{"themeMode", "themeBrightness", "checkoutContext", "checkoutInitialUrl"}) s += i.getStringExtra("pendargah." + k) + "|";
        return s;
    }

    /**
     * Flattens a success reply's map into one comparable string; a null field prints as null.
     */
    private static String answer(Reply reply) {
        java.util.Map map = (java.util.Map) reply.value;
        return reply.kind + " " + map.get("outcome") + " " + map.get("orderId") + " " + map.get("paidHint");
    }

    /**
     * A new SettingsStore on the current application each time, so every read sees what the screen
     * last wrote.
     */
    private static SettingsStore store() {
        return new SettingsStore(RuntimeEnvironment.getApplication(), 0);
    }

    private static CheckoutActivity open(Intent intent) {
        return Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
    }

    /**
     * Takes the next activity started for a result; if none was started, reading .intent throws.
     */
    private Intent started() {
        return shadowOf(host.main).getNextStartedActivityForResult().intent;
    }

    /**
     * Hands the finished screen's result code and intent back to MainActivity, as the system would
     * when the screen closes.
     */
    private void handBack(Intent intent, CheckoutActivity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(host.main).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void checkoutParksOneResultUntilTheScreenReturns() {
        host = new Host();
        // A cart checkout does not check paymentUrl: the evil URL neither fails nor reaches the
        // extras, whose initial URL is null. The reply stays parked until the screen returns.
        Reply first = host.send(CH, "checkout", args("themeMode", "dark", "paymentUrl", "https://evil.example/"));
        assertFalse(first.isAnswered());
        // While one checkout is parked, any second one is answered busy at once.
        assertEquals("busy", host.send(CH, "serviceCheckout", args("paymentUrl", "https://pay.example/p")).code);
        var started = shadowOf(host.main).getNextStartedActivityForResult();
        assertEquals(9023, started.requestCode);
        assertEquals(CheckoutActivity.class.getName(), started.intent.getComponent().getClassName());
        // The second field shows that MainActivity passes the darkness it resolved as
        // themeBrightness, even though the call gave none.
        assertEquals("dark|dark|cart|null|", extras(started.intent));
        // Result code -1 is RESULT_OK. Its outcome, orderId and paidHint extras are answered as
        // they stand.
        host.main.onActivityResult(9023, -1, new Intent().putExtra("outcome", "order_received").putExtra("orderId", 42L).putExtra("paidHint", true));
        assertEquals("success order_received 42 true", answer(first));
        Reply second = host.send(CH, "checkout", args());
        // Code 0 with no data answers closed, with a null orderId and paidHint false.
        host.main.onActivityResult(9023, 0, null);
        assertEquals("success closed null false", answer(second));
        assertEquals("notImplemented", host.send(CH, "open", args()).kind);
    }

    @Test
    public void serviceCheckoutNeedsTrustedPaymentUrl() {
        RuntimeEnvironment.setQualifiers("+night");
        host = new Host();
        // Missing, blank, plain http and unknown-host payment URLs all fail with checkout_url
        // before any screen is started.
        for (String url : new String[]{null, "  ", "http://pay.example/p", "https://evil.example/p"}) {
            assertEquals(url, "checkout_url", host.send(CH, "serviceCheckout", args("paymentUrl", url)).code);
        }
        assertNull(shadowOf(host.main).getNextStartedActivityForResult());
        // The night flag decides "system" without a brightness, and the slot is free again.
        assertFalse(host.send(CH, "serviceCheckout", args("themeMode", "system", "paymentUrl", "https://gateway.example/p?id=1")).isAnswered());
        assertEquals("system|dark|service|https://gateway.example/p?id=1|", extras(started()));
    }

    @Test
    public void screenRestoresLoginCookiesThenLoadsFirstPage() {
        host = new Host();
        // Each row gives the entry method, the theme mode, the first page and the back button
        // label expected for that entry point.
        String[][] cases = {{"serviceCheckout", "dark", "https://pay.example/start", "بازگشت به اپ"},
                {"checkout", "light", SHOP + "checkout/", "بازگشت به سبد خرید"}};
        for (String[] c : cases) {
            // The stored list mixes a login cookie, an unrelated one, and a session cookie with a
            // Path attribute.
            store().putString(KEY, "[\"wordpress_logged_in_a=1\",\"other=3\",\"wp_woocommerce_session_b=2; Path=/\"]");
            CookieManager.getInstance().setCookie(SHOP, "stale=1");
            Reply reply = host.send(CH, c[0], args("themeMode", c[1], "paymentUrl", c[2]));
            Intent intent = started();
            CheckoutActivity screen = open(intent);
            // On open, the stale cookie is gone, the unrelated one is skipped, and the session
            // cookie loses its attribute. A pendargah_theme cookie carrying the mode is added
            // last.
            assertEquals("wordpress_logged_in_a=1; wp_woocommerce_session_b=2; pendargah_theme=" + c[1], CookieManager.getInstance().getCookie(SHOP));
            assertEquals(c[2], shadowOf(screen.web).getLastLoadedUrl());
            assertEquals(c[1].equals("dark") ? R.style.PendargahCheckoutTheme_Dark : R.style.PendargahCheckoutTheme_Light, (int) shadowOf(screen).callGetThemeResId());
            // The back button is the first child of the WebView's parent, placed above the page.
            android.widget.Button back = (android.widget.Button) ((ViewGroup) screen.web.getParent()).getChildAt(0);
            assertEquals(c[3], back.getText().toString());
            // Clicking back finishes the screen with no order, which reaches the parked reply as
            // closed.
            back.performClick();
            handBack(intent, screen);
            assertEquals("success closed null false", answer(reply));
        }
    }

    @Test
    public void bannerFollowsPagesAndOrderPageEndsCheckout() {
        host = new Host();
        Reply reply = host.send(CH, "checkout", args("themeMode", "light"));
        Intent intent = started();
        CheckoutActivity screen = open(intent);
        var client = shadowOf(screen.web).getWebViewClient();
        // Kept in an array so that the anonymous WebView subclass can count stopLoading calls.
        int[] stops = {0};
        WebView view = new WebView(screen) { @Override public void stopLoading() { stops[0]++; } };
        int red = screen.themePalette.blockedBackground;
        // An order-received path ends checkout only on the shop host with a numeric id, so neither
        // 5x on the shop host nor 5 on the gateway finishes the screen. An unverified host and
        // plain http are blocked with one stopLoading each, and plain http shows no host.
        Object[][] cases = { // url, banner text, background, stops
                {SHOP + "checkout/order-received/5x/", "دامنه اصلی پندارگاه: \u2066shop.example\u2069", screen.themePalette.primaryHostBackground, 0},
                {"https://pay.example/checkout/order-received/5/", "درگاه پرداخت: \u2066pay.example\u2069", screen.themePalette.gatewayBackground, 0},
                {"https://evil.example/checkout/order-received/5/", "دامنه تأییدنشده مسدود شد: \u2066evil.example\u2069", red, 1},
                {"http://shop.example/checkout/order-received/5/", "پیوند ناامن یا نامعتبر مسدود شد", red, 1}};
        for (Object[] c : cases) {
            stops[0] = 0;
            client.onPageStarted(view, (String) c[0], null);
            android.widget.TextView b = screen.hostIndicator;
            String shown = b.getText() + "|" + b.getContentDescription() + "|" + ((ColorDrawable) b.getBackground()).getColor() + "|" + stops[0] + "|" + screen.isFinishing();
            // The banner's text and content description must match, and no case may finish the
            // screen.
            assertEquals(c[1] + "|" + c[1] + "|" + c[2] + "|" + c[3] + "|false", shown);
        }
        // A shop order-received page with id 77 and a query string finishes the screen, answering
        // order 77 with paidHint true.
        client.onPageStarted(view, SHOP + "checkout/order-received/77/?key=wc_1", null);
        handBack(intent, screen);
        assertEquals("success order_received 77 true", answer(reply));
    }

    @Test
    public void finishSavesLoginAndLiveSessionCookies() {
        // The screen is opened with an empty intent; saving on finish does not depend on a
        // checkout call.
        store().putString(KEY, "[\"wordpress_logged_in_a=1\",\"wp_woocommerce_session_b=old\"]");
        CheckoutActivity screen = open(new Intent());
        for (String cookie : new String[]{"wp_woocommerce_session_b=new", "wp_woocommerce_session_c=3", "tracker=x"}) {
            CookieManager.getInstance().setCookie(SHOP, cookie);
        }
        // Finishing keeps the stored login cookie as it was and takes session cookies from the
        // live jar, each written with "; Path=/; Secure": b=new replaces b=old, c=3 is added and
        // tracker is left out. The JSON escapes "/" as "\/".
        screen.finish();
        assertEquals("[\"wordpress_logged_in_a=1\",\"wp_woocommerce_session_b=new; Path=\\/; Secure\","
                + "\"wp_woocommerce_session_c=3; Path=\\/; Secure\"]", store().getString(KEY));
    }

    @Test
    public void parserSortsUrlsByHostAndScheme() {
        // shop.example.evil is not the shop, and a subdomain of the gateway is not the gateway. An
        // empty host parses as the empty string, while a javascript: URL and null have no host.
        String[][] cases = {{SHOP + "checkout/", "PRIMARY_HOST shop.example"}, {"https://pay.example/p", "PAYMENT_GATEWAY pay.example"},
                {"https://shop.example.evil/", "UNVERIFIED_HOST shop.example.evil"}, {"https://sub.pay.example/", "UNVERIFIED_HOST sub.pay.example"},
                {"http://shop.example/", "INSECURE_OR_INVALID shop.example"}, {"https:///checkout/", "INSECURE_OR_INVALID "},
                {"javascript:alert(1)", "INSECURE_OR_INVALID null"}, {null, "INSECURE_OR_INVALID null"}};
        for (String[] c : cases) {
            var status = StatusParser.parse(c[0]);
            assertEquals(c[0], c[1], status.kind + " " + status.host);
            // isTrustedUrl agrees with the kind's position: only the first two kinds, primary host
            // and payment gateway, count as trusted.
            assertEquals(c[0], status.kind.ordinal() < 2, StatusParser.isTrustedUrl(c[0]));
        }
    }

    @Test
    public void resolverLetsModeThenBrightnessThenNightDecide() {
        // light and dark decide on their own. With system, a brightness of dark or light decides.
        // With no usable brightness the night flag decides. A null mode counts as system, and so
        // does "Dark", because matching is case-sensitive.
        String[][] cases = { // mode, brightness, night, expected "mode dark"
                {"light", "dark", "true", "light false"}, {"dark", "light", "false", "dark true"},
                {"system", "dark", "false", "system true"}, {"system", "light", "true", "system false"},
                {null, "dim", "true", "system true"}, {"Dark", null, "false", "system false"}};
        for (String[] c : cases) {
            var selection = unnamed.ThemeResolver.resolve(c[0], c[1], Boolean.parseBoolean(c[2]));
            assertEquals(String.join("/", c), c[3], selection.mode.value + " " + selection.dark);
        }
        // The screen reads the night flag itself, and any other context counts as the cart.
        RuntimeEnvironment.setQualifiers("+night");
        // A context of "Service" with a capital S is not the service context, so the screen falls
        // back to cart.
        CheckoutActivity screen = open(new Intent().putExtra("pendargah.themeMode", "system").putExtra("pendargah.checkoutContext", "Service"));
        assertTrue(screen.themeSelection.dark);
        assertEquals("cart", screen.checkoutContext);
    }
}
