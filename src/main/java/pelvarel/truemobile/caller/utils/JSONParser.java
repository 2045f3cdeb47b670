package pelvarel.truemobile.caller.utils;

import java.io.IOException;

/**
 * Fetches a JSON document by HTTP GET. Call it off the main thread.
 */
public class JSONParser {
    /**
     * The response body, or null when the request fails.
     */
    public String getJSONFromUrl(String url) {
        try {
            return new DownloadURL().readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
