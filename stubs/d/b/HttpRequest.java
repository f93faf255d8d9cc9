// Stand-in for the request library's sender (not served): one form request off the main thread,
// reported to the StatusCallback on the main thread.
package d.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import status.callback.StatusCallback;

public class HttpRequest {
    public enum Method { GET, POST }

    public HttpRequest(Context context, final Method method, final String url, final Map<String, String> params,
                       final Map<String, String> headers, final int requestId, boolean z, final StatusCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet())
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                boolean post = method == Method.POST;
                HttpURLConnection c = (HttpURLConnection) new URL(post ? url : url + (url.contains("?") ? "&" : "?") + form).openConnection();
                for (Map.Entry<String, String> e : headers.entrySet())
                    c.setRequestProperty(e.getKey(), e.getValue());
                if (post) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(form.toString().getBytes("UTF-8"));
                }
                final int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                Scanner s = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
                final String body = s != null && s.hasNext() ? s.next() : "";
                main.post(() -> {
                    if (code < 400)
                        callback.onMessage(requestId, 0, body);
                    else
                        callback.onError(requestId, code, body, null);
                });
            } catch (final Exception e) {
                main.post(() -> callback.onError(requestId, -1, e.getMessage(), e));
            }
        }).start();
    }
}
