/*
 * Runs a checkout page inside a WebView, with a coloured banner naming the kind of host that is
 * loaded, and returns a result to the caller when it closes. onCreate picks light or dark colours
 * and builds the back button, the banner and the WebView. It then clears the cookie jar and hands
 * the saved cookie array to the removal callback. restoreSessionCookies walks such an array
 * through asynchronous setCookie callbacks and ends by writing the theme cookie. renderHostStatus
 * reads hostIndicator and themePalette, so it works only after onCreate has set both, and finish
 * writes the live WooCommerce session cookies back to the store before returning outcome, orderId
 * and paidHint.
 */
package com.obrario.pendargah;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.ThemeSelection;
import unnamed.SettingsStore;
import unnamed.CookieReadFailure;
import unnamed.Guards;
import unnamed.TextConcat;
import unnamed.IterableSizes;
import unnamed.UnhandledStatusError;
import unnamed.ViewInsets;
import unnamed.InsetsPadding;
import unnamed.BackButtonListener;
import unnamed.WindowContrast;
import unnamed.RemoveCookiesCallback;
import unnamed.StringUtils;
import unnamed.SetThemeCookieCallback;
import unnamed.LegacyWindowController;
import unnamed.SetCookieCallback;
import unnamed.ApiLevel26WindowController;
import unnamed.ThemeResolver;
import unnamed.WindowController;
import unnamed.HostWebViewClient;
import unnamed.ApiLevel30WindowController;
import unnamed.StatusParser;
import unnamed.ParsedStatus;
import unnamed.ThemePalette;

public final class CheckoutActivity extends Activity {

    public static final int DEFAULT_OUTCOME_CODE = 0;

    // Shows which kind of host the web view is on and colours the indicator accordingly.
    public static final void renderHostStatus(CheckoutActivity activity, String url) {
        // Returns without doing anything when called before onCreate has built the banner.
        if (activity.hostIndicator == null) {
            return;
        }

        ParsedStatus status = StatusParser.parse(url);
        // Wraps the host in the Unicode left-to-right isolate and pop-directional-isolate marks,
        // so a host name keeps its left-to-right order inside the right-to-left labels; a null
        // host stays null.
        String isolatedHost = status.host == null ? null : TextConcat.concat("\u2066", status.host, "\u2069");
        // The branch depends on the enum ordinal: 0 uses the primary host colours, 1 the gateway
        // colours, and 2 and 3 the blocked colours. Any other ordinal throws UnhandledStatusError.
        int kind = status.kind.ordinal();
        String indicatorName = "hostIndicator";
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        throw new UnhandledStatusError();
                    }

                    // Ordinal 3 shows a fixed message with no host name in it.
                    TextView textView = activity.hostIndicator;
                    if (textView == null) {
                        // Every re-read of the field is checked again, so a missing banner or
                        // palette raises through Guards rather than through a
                        // NullPointerException.
                        Guards.throwUninitialized(indicatorName);
                        throw null;
                    }

                    textView.setText("پیوند ناامن یا نامعتبر مسدود شد");
                    TextView colorView = activity.hostIndicator;
                    if (colorView == null) {
                        Guards.throwUninitialized(indicatorName);
                        throw null;
                    }
                    ThemePalette palette = activity.themePalette;
                    if (palette == null) {
                        Guards.throwUninitialized("themePalette");
                        throw null;
                    }

                    colorView.setTextColor(palette.blockedText);
                    TextView backgroundView = activity.hostIndicator;
                    if (backgroundView == null) {
                        Guards.throwUninitialized(indicatorName);
                        throw null;
                    }
                    ThemePalette backgroundPalette = activity.themePalette;
                    if (backgroundPalette == null) {
                        Guards.throwUninitialized("themePalette");
                        throw null;
                    }

                    backgroundView.setBackgroundColor(backgroundPalette.blockedBackground);
                }
                else {
                    // Ordinal 2 shows a message that names the isolated host.
                    TextView textView = activity.hostIndicator;
                    if (textView == null) {
                        Guards.throwUninitialized(indicatorName);
                        throw null;
                    }

                    textView.setText("دامنه تأییدنشده مسدود شد: " + isolatedHost);
                    TextView colorView = activity.hostIndicator;
                    if (colorView == null) {
                        Guards.throwUninitialized(indicatorName);
                        throw null;
                    }
                    ThemePalette palette = activity.themePalette;
                    if (palette == null) {
                        Guards.throwUninitialized("themePalette");
                        throw null;
                    }

                    colorView.setTextColor(palette.blockedText);
                    TextView backgroundView = activity.hostIndicator;
                    if (backgroundView == null) {
                        Guards.throwUninitialized(indicatorName);
                        throw null;
                    }
                    ThemePalette backgroundPalette = activity.themePalette;
                    if (backgroundPalette == null) {
                        Guards.throwUninitialized("themePalette");
                        throw null;
                    }

                    backgroundView.setBackgroundColor(backgroundPalette.blockedBackground);
                }
            }
            else {
                TextView textView = activity.hostIndicator;
                if (textView == null) {
                    Guards.throwUninitialized(indicatorName);
                    throw null;
                }

                textView.setText("درگاه پرداخت: " + isolatedHost);
                TextView colorView = activity.hostIndicator;
                if (colorView == null) {
                    Guards.throwUninitialized(indicatorName);
                    throw null;
                }
                ThemePalette palette = activity.themePalette;
                if (palette == null) {
                    Guards.throwUninitialized("themePalette");
                    throw null;
                }

                colorView.setTextColor(palette.gatewayText);
                TextView backgroundView = activity.hostIndicator;
                if (backgroundView == null) {
                    Guards.throwUninitialized(indicatorName);
                    throw null;
                }
                ThemePalette backgroundPalette = activity.themePalette;
                if (backgroundPalette == null) {
                    Guards.throwUninitialized("themePalette");
                    throw null;
                }

                backgroundView.setBackgroundColor(backgroundPalette.gatewayBackground);
            }
        }
        else {
            TextView textView = activity.hostIndicator;
            if (textView == null) {
                Guards.throwUninitialized(indicatorName);
                throw null;
            }

            textView.setText("دامنه اصلی پندارگاه: " + isolatedHost);
            TextView colorView = activity.hostIndicator;
            if (colorView == null) {
                Guards.throwUninitialized(indicatorName);
                throw null;
            }
            ThemePalette palette = activity.themePalette;
            if (palette == null) {
                Guards.throwUninitialized("themePalette");
                throw null;
            }

            colorView.setTextColor(palette.primaryHostText);
            TextView backgroundView = activity.hostIndicator;
            if (backgroundView == null) {
                Guards.throwUninitialized(indicatorName);
                throw null;
            }
            ThemePalette backgroundPalette = activity.themePalette;
            if (backgroundPalette == null) {
                Guards.throwUninitialized("themePalette");
                throw null;
            }

            backgroundView.setBackgroundColor(backgroundPalette.primaryHostBackground);
        }

        TextView descriptionView = activity.hostIndicator;
        if (descriptionView == null) {
            Guards.throwUninitialized(indicatorName);
            throw null;
        }
        // Copies the final text into the content description, so screen readers announce the same
        // status that is shown.
        descriptionView.setContentDescription(descriptionView.getText());
    }

    // Restores the saved login and session cookies one at a time, then sets the theme cookie.
    public static final void restoreSessionCookies(int index, CookieManager manager, CheckoutActivity activity, JSONArray cookies) {
        // The wrapper lets a JSONException from getString propagate unchanged through sneakyThrow.
        try {
            // Stops silently once the activity is finishing or destroyed, because this runs again
            // from setCookie callbacks that can arrive later.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // Past the last entry, which includes an empty array at index 0, it writes the
                // theme cookie with Secure and SameSite=Lax using the theme mode's value, and
                // hands the manager and activity to SetThemeCookieCallback.
                if (index >= cookies.length()) {
                    ThemeSelection selection = activity.themeSelection;
                    if (selection == null) {
                        Guards.throwUninitialized("themeSelection");
                        throw null;
                    }

                    manager.setCookie("https://shop.example/", TextConcat.concat("pendargah_theme=", selection.mode.value, "; Path=/; Secure; SameSite=Lax"), new SetThemeCookieCallback(manager, activity));
                    return;
                }

                String cookie = cookies.getString(index);
                // Only login and WooCommerce session cookies are restored. Other entries are
                // skipped by recursing directly, one stack frame each. Example: for ["a=1",
                // "wp_woocommerce_session_x=2"], index 0 recurses to index 1, which calls
                // setCookie.
                if (!cookie.startsWith("wordpress_logged_in_") && !cookie.startsWith("wp_woocommerce_session_")) {
                    CheckoutActivity.restoreSessionCookies(index + 1, manager, activity, cookies);
                    return;
                }

                // setCookie is asynchronous. The index, manager, activity and array go to
                // SetCookieCallback, and nothing after this line moves the walk forward.
                manager.setCookie("https://shop.example/", cookie, new SetCookieCallback(index, manager, activity, cookies));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Created in onCreate and null until then, which onDestroy checks for.
     */
    public WebView web;
    /**
     * The banner that renderHostStatus rewrites; it is null before onCreate.
     */
    public TextView hostIndicator;
    public String outcome;
    /**
     * Optional order number; it goes into the result only when it is non-null.
     */
    public Long orderId;
    public boolean paidHint;
    /**
     * Together with finishRequested, this lets completeCheckout call finish at most once.
     */
    public boolean checkoutDone;
    public boolean finishRequested;
    public ThemeSelection themeSelection;
    public ThemePalette themePalette;
    /**
     * Holds either cart or service; onCreate narrows any other extra to cart.
     */
    public String checkoutContext;

    public CheckoutActivity() {
        super();
        this.outcome = "closed";
        this.checkoutContext = "cart";
    }

    /**
     * Does nothing until checkoutDone is set. Once finish has been requested, and while the
     * activity is finishing or destroyed, further calls are ignored.
     */
    public final void completeCheckout() {
        if (this.checkoutDone && !this.finishRequested && !this.isFinishing() && !this.isDestroyed()) {
            this.finishRequested = true;
            this.finish();
        }
    }

    // Saves the current WooCommerce session cookies, then returns the checkout result.
    @Override  // android.app.Activity
    public final void finish() {
        try {
            // Uses the same store and key that onCreate reads, so what is saved here is what the
            // next launch restores.
            SettingsStore store = new SettingsStore(this, 0);
            Object stored;
            try {
                String saved = store.getString("wordpress_session_cookie");
                // A missing entry parses as an empty array. An entry that cannot be parsed becomes
                // CookieReadFailure and is treated as empty below instead of being thrown.
                stored = new JSONArray(saved == null ? "[]" : saved);
            }
            catch (Throwable failure) {
                stored = new CookieReadFailure(failure);
            }

            JSONArray empty = new JSONArray();
            JSONArray storedCookies = (JSONArray) (stored instanceof CookieReadFailure ? empty : stored);
            JSONArray keptCookies = new JSONArray();
            int storedCount = storedCookies.length();
            // Keeps every stored entry except old session cookies, such as the login cookie, so
            // only the session cookies are replaced by the live ones.
            for (int index = 0; index < storedCount; ++index) {
                String cookie = storedCookies.getString(index);
                if (!cookie.startsWith("wp_woocommerce_session_")) {
                    keptCookies.put(cookie);
                }
            }

            // getCookie returns name=value pairs joined by semicolons, without attributes; a null
            // result, meaning no cookies, becomes an empty string.
            String currentCookies = CookieManager.getInstance().getCookie("https://shop.example/");
            if (currentCookies == null) {
                currentCookies = "";
            }

            Iterable<String> parts = StringUtils.split(currentCookies, new char[]{';'});
            ArrayList<String> trimmed = new ArrayList<>(IterableSizes.sizeOrDefault(parts));
            for (String part : parts) {
                trimmed.add(StringUtils.trim(part).toString());
            }

            ArrayList<String> sessionCookies = new ArrayList<>();
            for (String part : trimmed) {
                if (StringUtils.startsWith(part, "wp_woocommerce_session_")) {
                    sessionCookies.add(part);
                }
            }

            // Path and Secure are added back because getCookie drops attributes. Example: stored
            // ["wordpress_logged_in_a=1", "wp_woocommerce_session_b=old"] with live
            // "wp_woocommerce_session_b=new; other=x" saves ["wordpress_logged_in_a=1",
            // "wp_woocommerce_session_b=new; Path=/; Secure"].
            for (String sessionCookie : sessionCookies) {
                keptCookies.put(sessionCookie + "; Path=/; Secure");
            }

            store.putString("wordpress_session_cookie", keptCookies.toString());
            // Writes the WebView cookie jar to persistent storage before the activity goes away.
            CookieManager.getInstance().flush();
            Intent result = new Intent();
            result.putExtra("outcome", this.outcome);
            Long order = this.orderId;
            if (order != null) {
                result.putExtra("orderId", order.longValue());
            }

            result.putExtra("paidHint", this.paidHint);
            // RESULT_OK (-1) is sent for every outcome, including the default closed, so only the
            // outcome extra tells the cases apart.
            this.setResult(RESULT_OK, result);
            // super.finish runs last, after the store and the result have been written.
            super.finish();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override  // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // uiMode & 0x30 holds the night-mode bits, and 32 means night mode is on. The flag
            // goes to ThemeResolver together with the two theme extras, either of which may be
            // null.
            boolean nightMode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            ThemeSelection selection = ThemeResolver.resolve(this.getIntent().getStringExtra("pendargah.themeMode"), this.getIntent().getStringExtra("pendargah.themeBrightness"), nightMode);

            this.themeSelection = selection;
            // The dark flag picks one of two fixed palettes. The rest of onCreate and
            // renderHostStatus take colours only from themePalette.
            this.themePalette = selection.dark ? new ThemePalette(-16376802, -16045780, -1378314, -16728124, -16769248, -15715272, -2950408, -15975627, -2490379, -11789018, -9761) : new ThemePalette(-1, -853767, -15582658, -16744320, -1, -1639943, -16757168, -2164494, -16757168, -7450, -8519662);
            String context = this.getIntent().getStringExtra("pendargah.checkoutContext");
            boolean isService = false;
            // Only the exact value service is kept; null or any other value becomes cart.
            if (context != null && context.equals("service")) {
                isService = true;
            }
            if (!isService) {
                context = null;
            }

            if (context == null) {
                context = "cart";
            }

            this.checkoutContext = context;

            // setTheme has to run before super.onCreate for the theme to apply to the window.
            this.setTheme(this.themeSelection.dark ? R.style.PendargahCheckoutTheme_Dark : R.style.PendargahCheckoutTheme_Light);
            super.onCreate(savedInstanceState);
            this.getWindow().setStatusBarColor(this.themePalette.background);
            this.getWindow().setNavigationBarColor(this.themePalette.background);
            // Clearing the bar contrast scrims and setting the divider colour are available only
            // from API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WindowContrast.clearStatusBarContrast(this.getWindow());
                WindowContrast.clearNavigationBarContrast(this.getWindow());
                this.getWindow().setNavigationBarDividerColor(this.themePalette.background);
            }

            Window window = this.getWindow();
            this.getWindow().getDecorView();
            int sdk = Build.VERSION.SDK_INT;
            WindowController appearance;
            // Chooses the controller by API level. Light bars are requested when the theme is not
            // dark, so the bar icons contrast with the palette background.
            if (sdk >= Build.VERSION_CODES.R) {
                appearance = new ApiLevel30WindowController(window);
            }
            else if (sdk >= Build.VERSION_CODES.O) {
                appearance = new ApiLevel26WindowController(window);
            }
            else {
                appearance = new LegacyWindowController(window);
            }
            appearance.setLightStatusBars(!this.themeSelection.dark);
            appearance.setLightNavigationBars(!this.themeSelection.dark);
            // FLAG_SECURE keeps the payment screen out of screenshots and recents.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            LinearLayout layout = new LinearLayout(this);
            // The button, the banner and the WebView stack in that order.
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(this.themePalette.background);
            InsetsPadding spacing = new InsetsPadding(16);
            ViewInsets.apply(layout, spacing);

            Button backButton = new Button(this);
            String backLabel;
            if (Guards.areEqual(this.checkoutContext, "service")) {
                backLabel = "بازگشت به اپ";
            }
            else {
                backLabel = "بازگشت به سبد خرید";
            }

            backButton.setText(backLabel);
            backButton.setContentDescription(backButton.getText());
            backButton.setTextColor(this.themePalette.buttonText);
            backButton.setBackgroundTintList(ColorStateList.valueOf(this.themePalette.buttonBackground));
            // Sets a 48dp minimum touch height in pixels, for example 96 px at density 2.0.
            backButton.setMinimumHeight((int) (48f * backButton.getResources().getDisplayMetrics().density));
            backButton.setOnClickListener(new BackButtonListener(this, 2));
            layout.addView(backButton);
            TextView indicator = new TextView(this);

            indicator.setText("در حال اتصال امن…");
            indicator.setTextSize(14f);
            // The placeholder text and the primary host colours stay until renderHostStatus runs.
            indicator.setGravity(Gravity.CENTER);
            indicator.setTextColor(this.themePalette.primaryHostText);
            indicator.setBackgroundColor(this.themePalette.primaryHostBackground);
            // Padding of 16dp by 10dp; at density 3.0 that is 48 and 30 px.
            int horizontalPadding = (int) (16f * indicator.getResources().getDisplayMetrics().density);
            int verticalPadding = (int) (10f * indicator.getResources().getDisplayMetrics().density);
            indicator.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            indicator.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            this.hostIndicator = indicator;
            // Full width, with the height wrapping the text.
            layout.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            this.web = new WebView(this);
            this.web.getSettings().setJavaScriptEnabled(true);

            this.web.getSettings().setDomStorageEnabled(true);

            this.web.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            // Fixes text zoom at 100 percent, with no wide viewport or overview scaling.
            this.web.getSettings().setTextZoom(100);
            this.web.getSettings().setUseWideViewPort(false);
            this.web.getSettings().setLoadWithOverviewMode(false);
            // File and content access are off, and plain HTTP resources are never loaded into
            // HTTPS pages.
            this.web.getSettings().setAllowFileAccess(false);
            this.web.getSettings().setAllowContentAccess(false);
            this.web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            this.web.setBackgroundColor(this.themePalette.background);

            this.web.setWebViewClient(new HostWebViewClient(0, this));

            // A height of 0 with weight 1 makes the WebView fill whatever space the button and
            // banner leave.
            layout.addView(this.web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            this.setContentView(layout);

            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);

            // Third-party cookies are refused for this WebView.
            cookieManager.setAcceptThirdPartyCookies(this.web, false);

            String saved = new SettingsStore(this, 0).getString("wordpress_session_cookie");
            // A null or blank entry gives an empty array; a non-blank entry that cannot be parsed
            // throws JSONException out of onCreate.
            JSONArray savedCookies = saved != null && !StringUtils.isBlank(saved) ? new JSONArray(saved) : new JSONArray();
            // Removal is asynchronous. The saved array and manager go to RemoveCookiesCallback
            // instead of being used here.
            cookieManager.removeAllCookies(new RemoveCookiesCallback(this, savedCookies, cookieManager));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override  // android.app.Activity
    public final void onDestroy() {
        // web is null if onCreate stopped before creating it; stopLoading runs before destroy so
        // no load carries on into a destroyed view.
        if (this.web != null) {
            this.web.stopLoading();
            this.web.destroy();
        }

        super.onDestroy();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable, checked or not,
        // leaves unchanged. The declared return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
