/*
 * Carries its own form fields for the body and decodes the reply, falling back to UTF-8 when no
 * charset is named.
 */
package ir.velvotia.banifilm.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A StringRequest that posts the given form fields and reads the reply as UTF-8 when the server
 * names no charset.
 */
public class MyStringRequest extends StringRequest {

    /**
     * Volley form-encodes this map into the body of a POST or PUT; a null or empty map sends no
     * body.
     */
    private final Map<String, String> params;

    public MyStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with "UTF-8" only when the header
            // names none.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // For a charset this platform does not support, the reply is left to StringRequest's
            // own parsing.
            return super.parseNetworkResponse(response);
        }
    }
}
