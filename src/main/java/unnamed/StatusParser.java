package unnamed;

import android.net.Uri;

import java.util.List;

/** Sorts checkout URLs by host: the shop, a payment gateway, another host, or not https at all. */
public final class StatusParser {
    public static final String PRIMARY_HOST = "shop.example";
    public static final List<String> GATEWAY_HOSTS = List.of("pay.example", "gateway.example");

    private StatusParser() {
    }

    public static ParsedStatus parse(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        if (!"https".equals(uri.getScheme()) || host == null || StringUtils.isBlank(host)) {
            return new ParsedStatus(HostKind.INSECURE_OR_INVALID, host);
        }
        if (host.equals(PRIMARY_HOST)) {
            return new ParsedStatus(HostKind.PRIMARY_HOST, host);
        }
        return new ParsedStatus(GATEWAY_HOSTS.contains(host) ? HostKind.PAYMENT_GATEWAY : HostKind.UNVERIFIED_HOST, host);
    }

    /** The shop and the payment gateways, over https. */
    public static boolean isTrustedUrl(String url) {
        HostKind kind = parse(url).kind;
        return kind == HostKind.PRIMARY_HOST || kind == HostKind.PAYMENT_GATEWAY;
    }
}
