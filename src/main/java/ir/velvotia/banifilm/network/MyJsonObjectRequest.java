/*
 * Parses the reply body as a JSONObject itself, so that the charset falls back to UTF-8 rather
 * than the base class's default.
 */
package ir.velvotia.banifilm.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A JsonObjectRequest that reads the reply as UTF-8 when the server names no charset, so Persian
 * text arrives intact.
 */
public class MyJsonObjectRequest extends JsonObjectRequest {

    public MyJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset takes the charset from the Content-Type header and uses "UTF-8" only
            // when that header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders builds the cache entry from the reply's headers, so Volley's cache
            // still follows them.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset or malformed JSON is returned as a ParseError, which Volley hands
            // to the error listener instead of throwing.
            return Response.error(new ParseError(e));
        }
    }
}
