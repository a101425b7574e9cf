/*
 * Fetches news-portal data over HTTP and hands it to caller-supplied listeners, in most cases
 * after passing it through DBHelper. Each endpoint has a Volley variant and an AsyncHttpClient
 * variant. The Volley variant queues a MyJsonObjectRequest on VolleyDownloader's queue.
 * getLatestNews, getNewsByCategory, getBreakNews and getShortNews choose between the two from
 * Consts.iMustUseVolley, while getCategory, getPopularNews and getOneNews use AsyncHttpClient
 * directly. In both variants the reply text is parsed by Gson into a model, stored or converted by
 * DBHelper where applicable, and passed to onSuccess or onDone; failures reach onError as a
 * message string. Each AsyncHttpClient call overwrites the one shared static client field.
 */
package ir.velvotia.banifilm.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.BreakingNewsModel;
import ir.velvotia.banifilm.model.CategoryDBModel;
import ir.velvotia.banifilm.model.LatestNewsWebModel;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.model.NewsWebModel;
import ir.velvotia.banifilm.model.OneNewsWebModel;
import ir.velvotia.banifilm.network.model.listeners.GetBreakNewsInterface;
import ir.velvotia.banifilm.network.model.listeners.GetCategoryInterface;
import ir.velvotia.banifilm.network.model.listeners.GetCategoryNewsInterface;
import ir.velvotia.banifilm.network.model.listeners.GetLatestNewsInterface;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponse;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponseValues;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.VolleyDownloader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Every member is static, so callers use these methods without creating an instance, and the only
 * shared state is the client field.
 */
public class NetworkController {
    /**
     * Each non-Volley method assigns a new AsyncHttpClient here, so the field only ever points at
     * the client created by the most recent such call; reassigning it does not by itself touch
     * requests started on earlier clients.
     */
    private static AsyncHttpClient client;

    /**
     * Downloads the category list with Volley, replaces the stored categories with the downloaded
     * ones, then passes the parsed GetCategoryResponse to the listener. If the response is null,
     * or if listener or ctx is null, the success path delivers nothing at all.
     */
    public static void getCategoryUsingVolley(final Context ctx, final GetCategoryInterface listener) {
        // GET with a null request body; the reply arrives in onResponse as a JSONObject.
        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, "http://newsportal.example/wp-json/v2/categories",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("NetworkController", " volley succeded : ");
                        if (response != null) {
                            try {
                                // Both checks are needed because ctx feeds DBHelper.getInstance
                                // and getString, and listener receives the result; when either is
                                // null the reply is dropped without any callback.
                                if (listener != null && ctx != null) {
                                    // The JSONObject is serialized back to text so that Gson can
                                    // map it onto GetCategoryResponse.
                                    String jsonString = response.toString();
                                    try {
                                        GetCategoryResponse m = new Gson().fromJson(jsonString, GetCategoryResponse.class);
                                        // Parsing runs before deleteAllCategories, so a reply Gson
                                        // cannot parse throws first and the clearing step never
                                        // runs. Once parsing succeeds, clearing comes before the
                                        // loop, so each reply's categories are inserted after the
                                        // old ones are removed: a reply with 3 categories leads to
                                        // 3 insertCategory calls after one clear.
                                        DBHelper.getInstance(ctx).deleteAllCategories();
                                        for (GetCategoryResponseValues t1 : m.getCategories()) {
                                            CategoryDBModel inst = new CategoryDBModel();
                                            inst.setCount(t1.getCount());
                                            inst.setDescription(t1.getDescription());
                                            // The server's term_id is what becomes the stored id,
                                            // not any other field of the reply.
                                            inst.setId(t1.getTerm_id());
                                            inst.setName(t1.getName());
                                            inst.setSlug(t1.getSlug());
                                            // An exception from one insert stops the loop; rows
                                            // inserted before it stay in place and the listener
                                            // gets error_server instead of onSuccess.
                                            DBHelper.getInstance(ctx).insertCategory(inst);
                                        }
                                        Log.d("NetworkController", "model filled : ");
                                        // onSuccess is called inside the try, so an exception
                                        // thrown by the listener's own onSuccess is caught below
                                        // and followed by an onError call for the same request.
                                        listener.onSuccess(m);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (listener != null && ctx != null) {
                                            // Parse failures, database failures and listener
                                            // exceptions from the block above all report the
                                            // generic error_server text.
                                            listener.onError(ctx.getString(R.string.error_server));
                                        }
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null && ctx != null) {
                                    // Only exceptions that escape the inner catch land here, such
                                    // as one thrown while the inner catch reports its error; these
                                    // report error_code instead.
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null) {
                        if (listener != null && ctx != null) {
                            // VolleyError.toString() yields the exception class name followed by
                            // its detail message, so the listener gets that text rather than a
                            // localized string.
                            String message = error.toString();
                            listener.onError(message);
                        }
                    } else {
                        if (listener != null && ctx != null) {
                            // With no error object the localized error_server text is used.
                            listener.onError(ctx.getString(R.string.error_server));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (listener != null && ctx != null) {
                        // If reporting the error itself throws, one more onError with error_server
                        // is attempted; an exception from that second call leaves the callback.
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }
            }
        }
        );
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Same download and category replacement as getCategoryUsingVolley, but through
     * AsyncHttpClient, which delivers the body as raw bytes. It never reads Consts.iMustUseVolley,
     * so callers wanting Volley call the other method directly.
     */
    public static void getCategory(final Context ctx, final GetCategoryInterface listener) {
        // A new client per call replaces whatever an earlier call stored in the shared field.
        client = new AsyncHttpClient();
        // Timeout and user agent must be set on every new client, since nothing carries over from
        // the previous instance.
        client.setTimeout(30);
        client.setUserAgent("newsportal");
        // ctx is handed to get() so the library can associate the request with that Context.
        client.get(ctx, "http://newsportal.example/wp-json/v2/categories", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // This empty instance is overwritten by Gson's result before it is read.
                GetCategoryResponse m = new GetCategoryResponse();
                // A null body on a success callback produces no listener call at all.
                if (response != null) {
                    try {
                        if (listener != null && ctx != null) {
                            // new String(byte[]) decodes the body with the platform default
                            // charset.
                            String jsonString = new String(response);
                            try {
                                m = new Gson().fromJson(jsonString, GetCategoryResponse.class);
                                DBHelper.getInstance(ctx).deleteAllCategories();
                                for (GetCategoryResponseValues t1 : m.getCategories()) {
                                    CategoryDBModel inst = new CategoryDBModel();
                                    inst.setCount(t1.getCount());
                                    inst.setDescription(t1.getDescription());
                                    inst.setId(t1.getTerm_id());
                                    inst.setName(t1.getName());
                                    inst.setSlug(t1.getSlug());
                                    DBHelper.getInstance(ctx).insertCategory(inst);
                                }
                                listener.onSuccess(m);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // The enclosing check already guarantees listener and ctx are
                                // non-null here.
                                listener.onError(ctx.getString(R.string.error_server));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null && ctx != null) {
                            // error_code is reserved for exceptions escaping the inner handler, as
                            // in the Volley variant.
                            listener.onError(ctx.getString(R.string.error_code));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                try {
                    if (errorResponse != null) {
                        if (listener != null && ctx != null) {
                            // The raw error body text becomes the message as-is; statusCode,
                            // headers and the Throwable are not used.
                            String message = new String(errorResponse);
                            listener.onError(message);
                        }
                    } else {
                        if (listener != null && ctx != null) {
                            // A failure that carries no body falls back to error_server.
                            listener.onError(ctx.getString(R.string.error_server));
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions while reporting the failure are only printed; no second onError
                    // follows, unlike the Volley variant.
                    ex.printStackTrace();
                }

            }


        });
    }


    /**
     * Fetches one page of the latest-news feed with Volley, stores it through insertLatestNews and
     * passes the list DBHelper returns to the listener. offset is inserted into the path exactly
     * as given.
     */
    public static void getLatestNewsUsingVolley(final Context ctx, String offset, final GetLatestNewsInterface listener) {
        // Default path segment when no usable username exists; it is the literal text null, so a
        // logged-out request path contains /null/.
        String username = "/null";
        // The username replaces the default only when the state is Login and the stored name is
        // non-null and non-empty.
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                && AppValuesManager.getUsername(ctx) != null &&
                !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
            //user logged in and has username
            username = "/" + AppValuesManager.getUsername(ctx);
        }
        // For offset 20 and a logged-out user this builds .../latest/20/null/?timestamp=<current
        // millis>; logged in as reader it becomes .../latest/20/reader/?timestamp=<current
        // millis>. The timestamp makes each request URL distinct, so a cache keyed on the URL
        // cannot answer with an earlier reply.
        String catUrl = "http://newsportal.example/wp-json/v2/latest/" + offset + username + "/?timestamp=" + System.currentTimeMillis();

        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, catUrl,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("NetworkController", " volley succeded : ");
                        if (response != null) {
                            try {
                                if (listener != null && ctx != null) {
                                    String jsonString = response.toString();
                                    try {

                                        LatestNewsWebModel m = new Gson().fromJson(jsonString, LatestNewsWebModel.class);
                                        Log.d("NetworkController", "model filled : ");
                                        // false is the flag value used for latest news; the
                                        // popular-news methods call the same method with true. The
                                        // listener receives DBHelper's list, not the raw web
                                        // model.
                                        ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertLatestNews(m, false);
                                        listener.onSuccess(list);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Parse and database failures report error_server on this
                                        // path.
                                        listener.onError(ctx.getString(R.string.error_server));
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null && ctx != null) {
                                    // Reached only by exceptions escaping the inner catch; these
                                    // report error_code.
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Message rules match the category request: the VolleyError text when present,
                // otherwise error_server.
                if (error != null) {
                    if (listener != null && ctx != null) {
                        String message = error.toString();
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }
        );
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * When Consts.iMustUseVolley is set, the whole call is delegated to getLatestNewsUsingVolley;
     * otherwise the same URL is built and fetched with AsyncHttpClient and fed to the same
     * DBHelper call, so the flag changes only the transport.
     */
    public static void getLatestNews(final Context ctx, String offset, final GetLatestNewsInterface listener) {
        if (Consts.iMustUseVolley) {
            getLatestNewsUsingVolley(ctx, offset, listener);
        } else {

            // Same username rule as the Volley path, so both transports hit the same URL for the
            // same user.
            String username = "/null";
            if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                    && AppValuesManager.getUsername(ctx) != null &&
                    !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
                //user logged in and has username
                username = "/" + AppValuesManager.getUsername(ctx);
            }
            // Replaces the shared client with a fresh one carrying the timeout and user agent.
            client = new AsyncHttpClient();
            client.setTimeout(30);
            client.setUserAgent("newsportal");

            // Identical URL shape to the Volley variant, including the timestamp query.
            String catUrl = "http://newsportal.example/wp-json/v2/latest/" + offset + username + "/?timestamp=" + System.currentTimeMillis();
            client.get(ctx, catUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // A null body on success produces no callback.
                    if (response != null) {
                        if (listener != null && ctx != null) {
                            String jsonString = new String(response);
                            try {
                                LatestNewsWebModel m = new Gson().fromJson(jsonString, LatestNewsWebModel.class);

                                ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertLatestNews(m, false);
                                listener.onSuccess(list);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null && ctx != null) {
                                    // Here a parse or database failure reports error_code, whereas
                                    // the Volley path reports error_server for the same failure.
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        if (listener != null && ctx != null) {
                            String message = new String(errorResponse);
                            // The server's error body text is passed through unchanged as the
                            // message.
                            listener.onError(message);
                        }
                    } else {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }


            });
        }
    }


    /**
     * Fetches one page of news for category id with Volley, stores it through insertCategoryNews
     * and passes the returned list to the listener.
     */
    public static void getNewsByCategoryUsingVolley(final Context ctx,int id,String offset, final GetCategoryNewsInterface listener) {
        String username = "/null";
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                && AppValuesManager.getUsername(ctx) != null &&
                !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
            //user logged in and has username
            username = "/" + AppValuesManager.getUsername(ctx);
        }
        // For id 5, offset 0 and a logged-out user this builds .../category/5/0/null, with no
        // trailing slash or timestamp query; getNewsByCategory's own URL appends
        // /?timestamp=<millis> after the same segments.
        String catUrl = "http://newsportal.example/wp-json/v2/category/" + id + "/" + offset+username;

        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, catUrl,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("NetworkController", " volley succeded : ");
                        if (response != null) {
                            try {
                                if (listener != null && ctx != null) {
                                    String jsonString = response.toString();

                                    try {

                                        NewsWebModel m = new Gson().fromJson(jsonString, NewsWebModel.class);
                                        Log.d("NetworkController", "model filled : ");
                                        // insertCategoryNews both stores the page and supplies the
                                        // list handed to the listener.
                                        ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertCategoryNews(m);
                                        listener.onSuccess(list);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Parse and database failures report error_server.
                                        listener.onError(ctx.getString(R.string.error_server));
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null && ctx != null) {
                                    // Only exceptions escaping the inner catch report error_code
                                    // here.
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (listener != null && ctx != null) {
                        String message = error.toString();
                        // The VolleyError text is forwarded as the message.
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }
        );
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }
    /**
     * Delegates to getNewsByCategoryUsingVolley when Consts.iMustUseVolley is set; otherwise
     * fetches the same category page with AsyncHttpClient and stores it through
     * insertCategoryNews.
     */
    public static void getNewsByCategory(final Context ctx, int id, String offset, final GetCategoryNewsInterface listener) {
        if (Consts.iMustUseVolley) {
            getNewsByCategoryUsingVolley(ctx, id, offset, listener);
        } else {

            String username = "/null";
            if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                    && AppValuesManager.getUsername(ctx) != null &&
                    !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
                //user logged in and has username
                username = "/" + AppValuesManager.getUsername(ctx);
            }
            // Fresh client per call, overwriting the shared field.
            client = new AsyncHttpClient();
            client.setTimeout(30);
            client.setUserAgent("newsportal");

            // For id 5, offset 0 and a logged-out user this builds
            // .../category/5/0/null/?timestamp=<current millis>.
            String catUrl = "http://newsportal.example/wp-json/v2/category/" + id + "/" + offset + username + "/?timestamp=" + System.currentTimeMillis();
            client.get(ctx, catUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (response != null) {
                        // ctx must be non-null on this path, because only listener is tested
                        // before DBHelper.getInstance(ctx) and ctx.getString run.
                        if (listener != null) {
                            String jsonString = new String(response);
                            try {
                                NewsWebModel m = new Gson().fromJson(jsonString, NewsWebModel.class);

                                ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertCategoryNews(m);
                                listener.onSuccess(list);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse and database failures report error_code on this path.
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        if (listener != null) {
                            String message = new String(errorResponse);
                            // The error body text is passed through unchanged.
                            listener.onError(message);
                        }
                    } else {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }


            });
        }
    }


    /**
     * Fetches one page from the this_week_popular endpoint with Volley and stores it through
     * insertLatestNews with the flag set to true, passing the returned list on. It reuses
     * GetLatestNewsInterface, so listeners for latest and popular news share one type.
     */
    public static void getPopularNewsUsingVolley(final Context ctx, String offset, final GetLatestNewsInterface listener) {
        String username = "/null";
        // The username segment is added only when the state is Login and the stored name is
        // non-null and non-empty, the same outcome as the other methods.
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                && AppValuesManager.getUsername(ctx) != null &&
                !AppValuesManager.getUsername(ctx).equalsIgnoreCase("") &&
                !AppValuesManager.getUsername(ctx).isEmpty()) {
            //user logged in and has username
            username = "/" + AppValuesManager.getUsername(ctx);
        }
        // For offset 0 and a logged-out user this builds
        // .../this_week_popular/0/null/?timestamp=<current millis>.
        String catUrl = "http://newsportal.example/wp-json/v2/this_week_popular/" + offset + username + "/?timestamp=" + System.currentTimeMillis();
        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, catUrl,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("NetworkController", " volley succeded : ");
                        if (response != null) {
                            // Only listener is tested, so ctx must be non-null for the DBHelper
                            // and getString calls below.
                            if (listener != null) {
                                String jsonString = response.toString();
                                try {

                                    LatestNewsWebModel m = new Gson().fromJson(jsonString, LatestNewsWebModel.class);

                                    // true is the flag value for popular news; the latest-news
                                    // methods pass false to the same method.
                                    ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertLatestNews(m, true);
                                    listener.onSuccess(list);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Parse and database failures report error_server.
                                    listener.onError(ctx.getString(R.string.error_server));
                                }

                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (listener != null) {
                        String message = error.toString();
                        // The VolleyError text is forwarded as the message.
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }
        );
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * AsyncHttpClient form of the popular-news request. It never reads Consts.iMustUseVolley, so
     * it always uses this transport.
     */
    public static void getPopularNews(final Context ctx, String offset, final GetLatestNewsInterface listener) {
        String username = "/null";
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                && AppValuesManager.getUsername(ctx) != null &&
                !AppValuesManager.getUsername(ctx).equalsIgnoreCase("") &&
                !AppValuesManager.getUsername(ctx).isEmpty()) {
            //user logged in and has username
            username = "/" + AppValuesManager.getUsername(ctx);
        }
        // Fresh client per call, overwriting the shared field.
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("newsportal");
        // Same URL shape as the Volley variant, including the timestamp query.
        String catUrl = "http://newsportal.example/wp-json/v2/this_week_popular/" + offset + username + "/?timestamp=" + System.currentTimeMillis();
        client.get(ctx, catUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (response != null) {
                    // ctx must be non-null here as well, since only listener is tested.
                    if (listener != null) {
                        String jsonString = new String(response);
                        try {

                            LatestNewsWebModel m = new Gson().fromJson(jsonString, LatestNewsWebModel.class);

                            // true again marks the popular-news mode of insertLatestNews.
                            ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertLatestNews(m, true);
                            listener.onSuccess(list);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Parse and database failures report error_server, matching the Volley
                            // variant.
                            listener.onError(ctx.getString(R.string.error_server));
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                if (errorResponse != null) {
                    if (listener != null) {
                        String message = new String(errorResponse);
                        // The error body text is passed through unchanged.
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }


        });
    }


    /**
     * Fetches the breaking-news endpoint with Volley and passes the parsed BreakingNewsModel
     * straight to the listener; nothing is written through DBHelper.
     */
    public static void getBreakNewsUsingVolley(final Context ctx, final GetBreakNewsInterface listener) {
        // The path segment after breaking is fixed; no offset, username or timestamp is sent.
        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, "http://newsportal.example/wp-json/v2/breaking/171",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (listener != null && ctx != null) {
                                String jsonString = response.toString();
                                try {
                                    BreakingNewsModel m = new Gson().fromJson(jsonString, BreakingNewsModel.class);
                                    // onSuccess sits inside the try, so an exception from the
                                    // listener is reported back to it through onError.
                                    listener.onSuccess(m);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Parse failures report error_server.
                                    listener.onError(ctx.getString(R.string.error_server));
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (listener != null && ctx != null) {
                        String message = error.toString();
                        // The VolleyError text is forwarded as the message.
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }
        );
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Delegates to getBreakNewsUsingVolley when Consts.iMustUseVolley is set; otherwise requests
     * the same fixed URL through AsyncHttpClient.
     */
    public static void getBreakNews(final Context ctx, final GetBreakNewsInterface listener) {
        if(Consts.iMustUseVolley)
        {
            getBreakNewsUsingVolley(ctx,listener);
        }else{
            // Fresh client per call, overwriting the shared field.
            client = new AsyncHttpClient();
            client.setTimeout(30);
            client.setUserAgent("newsportal");
            client.get(ctx, "http://newsportal.example/wp-json/v2/breaking/171", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (response != null) {
                        if (listener != null && ctx != null) {
                            String jsonString = new String(response);
                            try {
                                // The body is parsed into the same BreakingNewsModel as on the
                                // Volley path.
                                BreakingNewsModel m = new Gson().fromJson(jsonString, BreakingNewsModel.class);
                                listener.onSuccess(m);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Parse failures report error_server.
                                listener.onError(ctx.getString(R.string.error_server));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        if (listener != null && ctx != null) {
                            String message = new String(errorResponse);
                            // The error body text is passed through unchanged.
                            listener.onError(message);
                        }
                    } else {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }


            });
        }
    }

    /**
     * Same flow as getBreakNewsUsingVolley against the short endpoint, reusing BreakingNewsModel
     * and GetBreakNewsInterface for the reply; nothing is stored through DBHelper.
     */
    public static void getShortNewsUsingVolley(final Context ctx,final GetBreakNewsInterface listener) {
        // Fixed path with no offset, username or timestamp.
        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET,"http://newsportal.example/wp-json/v2/short/180",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (listener != null && ctx != null) {
                                String jsonString = response.toString();
                                try {
                                    BreakingNewsModel m = new Gson().fromJson(jsonString, BreakingNewsModel.class);
                                    // An exception from the listener's onSuccess is caught below
                                    // and reported through onError.
                                    listener.onSuccess(m);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Parse failures report error_server.
                                    listener.onError(ctx.getString(R.string.error_server));
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (listener != null && ctx != null) {
                        String message = error.toString();
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }
        );
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Delegates to getShortNewsUsingVolley when Consts.iMustUseVolley is set; otherwise fetches
     * the same fixed URL through AsyncHttpClient.
     */
    public static void getShortNews(final Context ctx,  final GetBreakNewsInterface listener) {
        if(Consts.iMustUseVolley)
        {
            getShortNewsUsingVolley(ctx,listener);
        }else{
            // Fresh client per call, overwriting the shared field.
            client = new AsyncHttpClient();
            client.setTimeout(30);
            client.setUserAgent("newsportal");
            client.get(ctx, "http://newsportal.example/wp-json/v2/short/180", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (response != null) {
                        if (listener != null && ctx != null) {
                            String jsonString = new String(response);
                            try {
                                // Parsed into BreakingNewsModel, as on the Volley path.
                                BreakingNewsModel m = new Gson().fromJson(jsonString, BreakingNewsModel.class);
                                listener.onSuccess(m);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Parse failures report error_server.
                                listener.onError(ctx.getString(R.string.error_server));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        if (listener != null && ctx != null) {
                            String message = new String(errorResponse);
                            // The error body text is passed through unchanged.
                            listener.onError(message);
                        }
                    } else {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }


            });
        }
    }



    /**
     * Fetches a single post by newsId with Volley, converts it through insertOneNewsResultArray
     * and passes the resulting list to PostListener.onDone. Its URL carries no username segment,
     * unlike getOneNews.
     */
    public static void getOneNewsUsingVolley(final Context ctx, int newsId, final PostListener listener) {
        // For newsId 42 this builds .../post/42.
        String catUrl = "http://newsportal.example/wp-json/v2/post/" + newsId;

        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, catUrl,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (listener != null && ctx != null) {
                                String jsonString = response.toString();
                                try {
                                    OneNewsWebModel m = new Gson().fromJson(jsonString, OneNewsWebModel.class);

                                    // The single post comes back from DBHelper as an ArrayList,
                                    // which is the type PostListener.onDone expects.
                                    ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertOneNewsResultArray(m);
                                    listener.onDone(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parse and database failures, and exceptions thrown by onDone
                                    // itself, report error_code.
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (listener != null && ctx != null) {
                        // The message is the VolleyError text copied into a new String.
                        String message = new String(error.toString());
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }
        );
        // 30000 ms initial timeout, one retry and the default backoff multiplier of 1: the first
        // attempt may wait 30000 ms, and the single retry waits 30000 + 30000 × 1 = 60000 ms
        // before the error listener is called.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Add the request to the RequestQueue.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Fetches a single post through AsyncHttpClient, without consulting Consts.iMustUseVolley. The
     * URL includes the username segment, so the Volley and non-Volley forms request different
     * paths.
     */
    public static void getOneNews(final Context ctx, int newsId, final PostListener listener) {
        String username = "/null";
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login
                && AppValuesManager.getUsername(ctx) != null &&
                !AppValuesManager.getUsername(ctx).equalsIgnoreCase("") &&
                !AppValuesManager.getUsername(ctx).isEmpty()) {
            //user logged in and has username
            username = "/" + AppValuesManager.getUsername(ctx);
        }
        // Fresh client per call, overwriting the shared field.
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("newsportal");
        // For newsId 42 and a logged-out user this builds .../post/42/null; logged in as reader it
        // builds .../post/42/reader.
        String catUrl = "http://newsportal.example/wp-json/v2/post/" + newsId + username;
        client.get(ctx, catUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (response != null) {
                    if (listener != null && ctx != null) {
                        // The body is decoded with the platform default charset before Gson parses
                        // it.
                        String jsonString = new String(response);
                        try {
                            OneNewsWebModel m = new Gson().fromJson(jsonString, OneNewsWebModel.class);
                            // Conversion and storage go through the same DBHelper method as the
                            // Volley path.
                            ArrayList<NewsListModel> list = DBHelper.getInstance(ctx).insertOneNewsResultArray(m);
                            listener.onDone(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse, database and onDone failures report error_code.
                            listener.onError(ctx.getString(R.string.error_code));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                if (errorResponse != null) {
                    if (listener != null && ctx != null) {
                        String message = new String(errorResponse);
                        // The error body text is passed through unchanged.
                        listener.onError(message);
                    }
                } else {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }


        });
    }

    /**
     * Callback pair for the single-post requests. onDone receives the list built by
     * insertOneNewsResultArray. onError receives the server's error body, a VolleyError's text or
     * a localized resource string. Because onDone is called inside a try, an exception it throws
     * leads to an onError call for the same request.
     */
    public interface PostListener {
        void onDone(ArrayList<NewsListModel> networks);

        void onError(String errorMessage);
    }

}
