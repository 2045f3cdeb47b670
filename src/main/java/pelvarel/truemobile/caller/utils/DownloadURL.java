package pelvarel.truemobile.caller.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET. Call it off the main thread.
 */
public class DownloadURL {
    /**
     * The response body of a GET to url, read as UTF-8.
     */
    public String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // For an error status HttpURLConnection throws an IOException here, so no error body
            // is read.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are all collected before decoding, so a character split between two reads
            // stays whole.
            return out.toString("UTF-8");
        } finally {
            // Runs whether the read finished or threw.
            connection.disconnect();
        }
    }
}
