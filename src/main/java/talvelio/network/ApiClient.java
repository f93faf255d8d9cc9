/*
 * Sends every GET through one lazily created, shared AsyncHttpClient and hands each result to a
 * FetchCallback as status, headers and a body that is never null. On success the body passes
 * through; on failure whatever the server sent is dropped and an empty string is passed, so
 * callers tell failures apart by the status code.
 */
package talvelio.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** The app's GET requests on one AsyncHttpClient; answers arrive on the calling (main) thread. */
public class ApiClient {
    private static ApiClient instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    private ApiClient() {
        // At most one retry per failed request.
        client.setMaxRetriesAndTimeout(1, 200);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    /** Goes through the JVM's http.proxyHost/http.proxyPort when set; a failure answers with "". */
    public void fetch(String url, final FetchCallback callback) {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && !proxyHost.isEmpty())
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                callback.onResponse(status, headers, body == null ? "" : body);
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                callback.onResponse(status, headers, "");
            }
        });
    }
}
