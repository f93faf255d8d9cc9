/*
 * Receives one request's outcome; its single method lets callers pass a lambda.
 */
package talvelio.network;

import cz.msebera.android.httpclient.Header;

/** The answer of ApiClient.fetch; body is "" when the request failed. */
public interface FetchCallback {
    void onResponse(int status, Header[] headers, String body);
}
