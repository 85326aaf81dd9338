package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Loads what a data spec names into the media cache under the spec's key (id 1: the whole
 * resource from position 0). The content length is stored as soon as the response tells it, or at
 * the end of the stream. Bytes written before a failure stay in the cache as a partial span; the
 * caller decides whether to keep them.
 */
public final class MediaDownloadTask {
    public final int id;
    public final Context context;
    public final DataSpec spec;

    public MediaDownloadTask(int id, Context context, DataSpec spec) {
        this.id = id;
        this.context = context;
        this.spec = spec;
    }

    public final void cache() throws IOException {
        SimpleCache cache = MediaCacheManager.INSTANCE.getCache(context);
        HttpURLConnection connection = (HttpURLConnection) new URL(spec.uri.toString()).openConnection();
        try {
            for (Map.Entry<String, String> header : spec.httpRequestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            long contentLength = connection.getContentLengthLong();
            if (contentLength >= 0L) {
                cache.applyContentMetadataMutations(spec.key, new MetadataMutations(1).set(contentLength, CacheMetadata.CONTENT_LENGTH));
            }
            File file = cache.startFile(spec.key, spec.position);
            long written = 0L;
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, read);
                    written += read;
                }
            } finally {
                cache.commitFile(file);
            }
            if (contentLength < 0L) {
                cache.applyContentMetadataMutations(spec.key, new MetadataMutations(1).set(written, CacheMetadata.CONTENT_LENGTH));
            }
        } finally {
            connection.disconnect();
        }
    }
}
