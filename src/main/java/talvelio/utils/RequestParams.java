/*
 * Builds fresh maps on each call: the report form's subject, message and email fields, and an
 * Accept header asking for JSON.
 */
package talvelio.utils;

import java.util.HashMap;

/** Form fields and headers of the report request. */
public class RequestParams {
    public static HashMap<String, String> buildParams(String subject, String message, String email) {
        HashMap<String, String> params = new HashMap<>();
        // HashMap accepts null values, so a missing field is stored as null rather than rejected.
        params.put("subject", subject);
        params.put("message", message);
        params.put("email", email);
        return params;
    }

    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
