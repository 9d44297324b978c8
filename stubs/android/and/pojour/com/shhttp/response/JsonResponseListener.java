/*
 * Replacement for the HTTP library's JSON listener (the library itself is not served):
 * the answer of a request made with SHHttpUtils, given on the main thread.
 */
package and.pojour.com.shhttp.response;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonResponseListener {
    /** A 2xx answer: its body as an object, or as an array when it is one. */
    void onSuccess(int statusCode, JSONObject response, JSONArray rawResponse);

    /** Any other answer with its status and body, or status 0 and the error text when none came. */
    void onFailed(int statusCode, String errorMsg);
}
