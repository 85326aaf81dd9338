package unnamed;

import android.net.Uri;

public final class Results {
    private Results() {
    }

    /** Wraps a caught failure so that it can travel as a value. */
    public static CookieReadFailure failure(Throwable exception) {
        return new CookieReadFailure(exception);
    }

    /** An absolute http or https URL with a host. */
    public static boolean isValidUrl(String url) {
        Uri uri = Uri.parse(StringUtils.trim(url).toString());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("https".equals(scheme) || "http".equals(scheme)) && host != null && !StringUtils.isBlank(host);
    }
}
