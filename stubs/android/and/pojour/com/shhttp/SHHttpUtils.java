/*
 * Replacement for the HTTP library's entry point (the library itself is not served):
 * a small request builder that hands the work on to OkHttp.
 */
package and.pojour.com.shhttp;

import and.pojour.com.shhttp.response.JsonResponseListener;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds GET or POST requests on one shared OkHttpClient, which setOkHttpClient replaces, and
 * delivers each answer on the main thread. A POST sends params as form fields, or an empty form
 * when params is null, and a GET ignores params. A 2xx body that parses as a JSON object or array
 * goes to onSuccess. Any other answer goes to onFailed with its code and body, and a network error
 * goes there with status 0.
 */
public class SHHttpUtils {
    private static final SHHttpUtils sInstance = new SHHttpUtils();
    private static OkHttpClient sClient = new OkHttpClient();

    public static SHHttpUtils getInstance() {
        return sInstance;
    }

    public static void setOkHttpClient(OkHttpClient client) {
        sClient = client;
    }

    public RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private Map<String, String> params;
        private String url;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        /** Form fields of a POST. */
        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public void enqueue(final JsonResponseListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            Request.Builder request = new Request.Builder().url(url);
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> field : params.entrySet()) {
                        form.add(field.getKey(), field.getValue());
                    }
                }
                request.post(form.build());
            }
            sClient.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(0, String.valueOf(e));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    final String body = response.body().string();
                    Object json = null;
                    try {
                        json = response.isSuccessful() ? new JSONTokener(body).nextValue() : null;
                    } catch (JSONException ignored) {
                    }
                    final Object value = json;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (value instanceof JSONObject) {
                                listener.onSuccess(code, (JSONObject) value, null);
                            } else if (value instanceof JSONArray) {
                                listener.onSuccess(code, null, (JSONArray) value);
                            } else {
                                listener.onFailed(code, body);
                            }
                        }
                    });
                }
            });
        }
    }
}
