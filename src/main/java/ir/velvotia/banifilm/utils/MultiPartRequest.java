/*
 * Builds a multipart/form-data body in memory, with one part for each form field, then one part
 * named "file" holding the file's bytes, then the closing boundary. The content type and the body
 * use the same boundary, and the reply is decoded as in MyStringRequest.
 */
package ir.velvotia.banifilm.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ir.velvotia.banifilm.network.MyStringRequest;

/**
 * A Volley POST of multipart/form-data: the string fields, then the file as the part "file";
 * the reply is read as MyStringRequest reads it.
 */
public class MultiPartRequest extends MyStringRequest {

    /**
     * Fixed once when the class loads, so every request in the process shares it; no field value
     * or file byte may contain it, or the parts would split in the wrong place.
     */
    private static final String BOUNDARY = "----banifilm" + System.currentTimeMillis();
    private final File file;
    private final String fileName;
    private final Map<String, String> headers;

    /**
     * @param fileName the name the file is sent under; null sends its own name
     */
    public MultiPartRequest(String url, File file, String fileName, Map<String, String> fields,
                            Response.Listener<String> listener, Response.ErrorListener errorListener,
                            Map<String, String> headers) {
        super(Method.POST, url, listener, errorListener, fields);
        this.file = file;
        // With a null name, the file's own last path segment is used; for example, /sdcard/a.jpg
        // is sent as a.jpg.
        this.fileName = fileName != null ? fileName : file.getName();
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An empty map rather than null is returned when no headers were given.
        return headers != null ? headers : new HashMap<String, String>();
    }

    @Override
    public String getBodyContentType() {
        // This boundary must match the one written in getBody, or the server cannot find the
        // parts.
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // getParams returns the fields map passed to the constructor; each field becomes a
            // delimiter line, a Content-Disposition line, a blank line and the value, all UTF-8.
            if (getParams() != null) {
                for (Map.Entry<String, String> field : getParams().entrySet()) {
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // The whole file is copied into the in-memory body, so a large file takes that much
            // memory before sending.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of file, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            } finally {
                in.close();
            }
            // The final delimiter ends with "--" to mark the end of the last part.
            body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so a missing or unreadable file is reported
            // as one.
            throw new AuthFailureError("cannot read " + file, e);
        }
        return body.toByteArray();
    }
}
