package unnamed;

import com.obrario.pendargah.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Reads what an http or https URL holds. Id 0 (read) answers the body as text, in the charset the
 * response names or UTF-8. Id 1 (fetch) answers a map with the body's bytes and its mime type. A
 * URL that is not http or https, or a response outside 2xx, fails.
 */
public final class UrlFetchTask implements Callable<Object> {
    public final MainActivity activity;
    public final String url;
    public final int id;

    public UrlFetchTask(MainActivity activity, String url, int id) {
        this.activity = activity;
        this.url = url;
        this.id = id;
    }

    @Override
    public final Object call() throws IOException {
        if (!Results.isValidUrl(url)) {
            throw new IOException("unsupported url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(StringUtils.trim(url).toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] chunk = new byte[8192];
                for (int read; (read = input.read(chunk)) != -1; ) {
                    body.write(chunk, 0, read);
                }
            }
            String type = connection.getContentType();
            if (id == 1) {
                return MapFactory.mapOf(new KeyValuePair("bytes", body.toByteArray()),
                        new KeyValuePair("mime", type != null ? StringUtils.trim(type.split(";")[0]).toString() : ""));
            }
            Charset charset = StandardCharsets.UTF_8;
            for (String part : type != null ? type.split(";") : new String[0]) {
                String parameter = StringUtils.trim(part).toString();
                if (parameter.toLowerCase().startsWith("charset=")) {
                    charset = Charset.forName(parameter.substring(8).replace("\"", ""));
                }
            }
            return body.toString(charset.name());
        } finally {
            connection.disconnect();
        }
    }
}
