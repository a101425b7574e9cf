/*
 * Runs one HTTP GET or POST on an AsyncTask worker thread, hands a 200 response body to a listener
 * as a raw stream, and reports the outcome through listener callbacks. The constructor stores the
 * target, method and listener and then calls execute, so creating an instance starts the request
 * and each instance runs once. doInBackground records a result code and an optional exception in
 * fields. onPostExecute later reads them on the main thread and calls one of
 * onNoInternetConnection, onServerError, onDone or onCodeError. The listener's onStream is the
 * only callback that runs on the worker thread.
 */
package ir.velvotia.karinautils.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import ir.velvotia.karinautils.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The Boolean result is true only when the listener's onStream accepted a 200 response, but
 * onPostExecute ignores it and dispatches on communicatorResultCode instead.
 */
public class StreamCommunicator extends AsyncTask<List<BasicNameValuePair>, Integer, Boolean> {

    StreamCommunicationType method;

    private final String tag = this.getClass().getSimpleName();
    private Context context;
    /**
     * Numeric codes for each outcome. Timeouts thrown by the HTTP client land in the catch block
     * of doInBackground and are recorded as CodeError.
     */
    private enum enumStreamCommunicatorResultCode {
        InternetConnectionError(-3), ConnectionTimeOutError(-2),
        CodeError(-1), ServerError(0), Done(1);
        private int value;
        enumStreamCommunicatorResultCode(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Enum constants are shared singletons, so changing a value here changes it for every user
         * and also changes what fromInt matches.
         */
        public void setValue(int value) {
            this.value = value;
        }
        public int getText()
        {
            return value;
        }
        /**
         * Linear search over the constants by numeric value; it returns null when no constant
         * carries that value, e.g. fromInt(5).
         */
        public static enumStreamCommunicatorResultCode fromInt(int value) {
            for(enumStreamCommunicatorResultCode me : values()) {
                if(value == me.getValue()) {
                    return me;
                }
            }
            return null;
        }
    }
    /**
     * Assigned on every path through doInBackground and read in onPostExecute; AsyncTask makes
     * values written in the background visible to onPostExecute.
     */
    enumStreamCommunicatorResultCode communicatorResultCode;
    /**
     * Passed to onServerError or onCodeError; it can be null, e.g. when every attempt reached
     * onStream and onStream returned false.
     */
    Exception exception;
    private StreamCommunicatorListener listener;
    private String url;
    /**
     * Attempt budget for the loop in doInBackground. It is decremented once per try and never
     * reset, so 3 allows at most three requests for this instance.
     */
    private int attempt=3;
    /**
     * AsyncTask requires execute to be called on the main thread, so this constructor must run
     * there too; postParams may be null and arrives as params[0].
     */
    public StreamCommunicator( Context context ,  String url,StreamCommunicationType method, List<BasicNameValuePair> postParams, StreamCommunicatorListener listener) {
        Log.i(tag, "Constructor!");
        //------------
        this.context = context;
        this.listener = listener;
        //------------
        communicatorResultCode = null;
        exception = null;
        //------------
        this.url = url;
        this.method = method;
        //-------------
        execute(postParams);
    }

    /**
     * Stream communication (pre exe)
     */
    @Override
    protected void onPreExecute() {
        Log.i(tag, "onPreExecute!");
        //-------------
        if(listener!=null)listener.onPreExecute();
        //-------------
        super.onPreExecute();
    }

    /**
     * Stream communication (do) :: params[0] = request parameters, may be null
     */
    @Override
    protected Boolean doInBackground(List<BasicNameValuePair>... params) {
        Log.i(tag, "doInBackground!");
        boolean isDone = false;
        // The catch wraps the whole retry loop, so any thrown error, including a timeout, ends
        // every remaining attempt at once instead of retrying.
        try {
            // If user connect to the network, it will try to commnucate to
            // network
            if (Utils.isConnected(context)) {
                // retry until the stream is handled or the attempts run out
                while ((attempt > 0) && (!isDone)) {
                    // Decrementing first means a server error or a false onStream still uses up
                    // one attempt before the next loop check.
                    attempt--;
                    // Send request to server
                    HttpClient httpClient = new DefaultHttpClient();
                    // A fresh client is built for each attempt; only the user agent is customized
                    // on it.
                    httpClient.getParams().setParameter("http.useragent", "VelvoTia");
                    HttpResponse response;
                    //-------------------------------------------------------- Post
                    if(method == StreamCommunicationType.post) {
                        // POST sends params[0] as a UTF-8 form-encoded body; with null params no
                        // entity is set.
                        HttpPost httpPost = new HttpPost(url);
                        // Needed to send post parameters
                        if (params[0] != null)
                            httpPost.setEntity(new UrlEncodedFormEntity(params[0], "UTF-8"));
                        HttpParams httpParameters = httpPost.getParams();
                        // Both timeouts are in milliseconds: 10 seconds to connect and 10 seconds
                        // of socket inactivity while reading.
                        int timeoutConnection = 10000;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        int timeoutSocket = 10000;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                        response = httpClient.execute(httpPost);
                    }
                    //-------------------------------------------------------- Get
                    else{
                        HttpGet httpGet;
                        // GET appends the query built by convertPostParamsToGetParams, which
                        // starts with '?', so url must not already carry a query.
                        if (params[0] != null)
                             httpGet = new HttpGet( url  + convertPostParamsToGetParams(params[0]) );
                        else
                            httpGet = new HttpGet( url );
                        HttpParams httpParameters = httpGet.getParams();
                        int timeoutConnection = 10000;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        int timeoutSocket = 10000;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                        response = httpClient.execute(httpGet);
                    }
                    // Status Line status Code is 200 or not, if 200, data is downloaded
                    StatusLine statusLine = response.getStatusLine();
                    // Only exactly 200 counts as success. Any other status, e.g. 204 or 500,
                    // becomes ServerError and the loop tries again while attempts remain.
                    if (statusLine.getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        // Gets response
                        InputStream content = entity.getContent();
                        // The listener must consume the stream inside onStream on this worker
                        // thread. With no listener, isDone stays false, so the result is CodeError
                        // and the request is repeated.
                        if (listener != null)
                            isDone = listener.onStream(content);
                        if(isDone)
                            communicatorResultCode = enumStreamCommunicatorResultCode.Done;
                        else
                            communicatorResultCode = enumStreamCommunicatorResultCode.CodeError;

                    } else {
                        // Otherwise CommunicatedResultCode.ServerError
                        Log.d("JSON", "Failed to download file");
                        communicatorResultCode = enumStreamCommunicatorResultCode.ServerError;
                        // The status line text becomes the exception message handed to
                        // onServerError.
                        exception = new Exception(statusLine.toString());
                        continue;
                    }
                }

            } else {
                // Without a connection no request is made, isDone stays false and the attempt
                // budget is untouched.
                communicatorResultCode = enumStreamCommunicatorResultCode.InternetConnectionError;
            }
        } catch (Exception e) {
            Log.d(tag, "AdsCommunicator Error: " + e.getLocalizedMessage());
            communicatorResultCode = enumStreamCommunicatorResultCode.CodeError;
            exception = e;
        }
        return isDone;
    }

    /**
     * Builds a query suffix in which the first pair starts with '?' and later pairs with '&'.
     * Values pass through Utils.encodeURL, but names are inserted unchanged. For example,
     * [(a,1),(b,2)] yields '?a=1&b=2' when encoding leaves those digits alone, and an empty list
     * yields "".
     */
    private String convertPostParamsToGetParams(List<BasicNameValuePair> nameValuePairs) {
        String result = "";

        try {
            for (BasicNameValuePair nameValuePair : nameValuePairs) {
                if(TextUtils.isEmpty(result))
                    result += String.format("?%s=%s", nameValuePair.getName(), Utils.encodeURL(nameValuePair.getValue()));
                else
                    result += String.format("&%s=%s", nameValuePair.getName(), Utils.encodeURL(nameValuePair.getValue()));
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure, the pairs appended so far are returned, so the query can be
            // partial.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stream communication (progress)
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        Log.i(tag, "onProgressUpdate!");
        //-------------
        if(listener!=null)listener.onProgressUpdate(progress);
        //-------------
        super.onProgressUpdate(progress);
    }

    /**
     * Stream communication (post exe)
     */
    @Override
    protected void onPostExecute(Boolean isDone) {
        Log.i(tag, "onPostExecute!");
        //-------------
        if(listener!= null) {
            // Every path in doInBackground assigns communicatorResultCode, so it holds one of the
            // four handled cases when this switch runs.
            switch (communicatorResultCode) {
                case InternetConnectionError:
                    listener.onNoInternetConnection();
                    break;
                case ServerError:
                    listener.onServerError(exception);
                    break;
                case Done:
                    listener.onDone();
                    break;
                case CodeError:
                    listener.onCodeError(exception);
                    break;
            }
        }
        //------------
        super.onPostExecute(isDone);
    }

    /**
     * Stream communication (on cancelled)
     */
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so a cancelled request
        // gets onCancelled and none of the result callbacks.
        Log.i(tag, "onCancelled!");
        //---------------
        if(listener != null)
            listener.onCancelled();
        //---------------
        super.onCancelled();
    }

    public enum StreamCommunicationType
    {
        post,
        get
    }

    public interface StreamCommunicatorListener {

        void onPreExecute();

        void onProgressUpdate(Integer... progress);

        void onNoInternetConnection();

        void onCancelled();

        void onDone();

        /**
         * Called on the worker thread with the body of a 200 response. Return true once it is
         * handled, or false to record CodeError and retry.
         */
        boolean onStream(InputStream stream);

        void onCodeError(Exception exception);

        void onServerError(Exception exception);
    }

}
