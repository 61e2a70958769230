package pru.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends a JSONObject as the request body and hands the reply, any JSON object, to the listener.
 */
public class CustomJSONObjectRequest extends JsonObjectRequest {

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Adds nothing to JsonObjectRequest: a reply that is not a JSON object goes to
        // errorListener.
        super(method, url, jsonRequest, listener, errorListener);
    }
}
