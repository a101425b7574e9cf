/*
 * Wraps the app's calls to a remote JSON API for comments, accounts, likes, moods, avatars and
 * view counts; each call runs asynchronously and answers through one of the four listener
 * interfaces declared at the end. Many operations exist twice: one version builds a fresh
 * AsyncHttpClient and stores it in the shared static client field, and a *UsingVolley twin fills
 * the mParams map and queues a request on VolleyDownloader. Most account replies share one
 * envelope: a top-level result value is parsed again as an object carrying error, errorCode and
 * message, where code 0 means success and any other code becomes text through Result. On success,
 * methods write credentials, user state and profile fields through AppValuesManager, or store
 * comments through DBHelper, before they notify the listener. The like, comment and logout calls
 * send the username and password read back from AppValuesManager, and those values are stored by
 * the login, registration and verification calls.
 */
package ir.velvotia.banifilm.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.CommentDBModel;
import ir.velvotia.banifilm.model.CommentObject;
import ir.velvotia.banifilm.model.MoodModel;
import ir.velvotia.banifilm.model.OneCommentObject;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.MultiPartRequest;
import ir.velvotia.banifilm.utils.Result;
import ir.velvotia.banifilm.utils.VolleyDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no user data of its own apart from the last Volley form map. The static comment fetches
 * and ReplyCommentPost can be called without an instance; the instance methods share mParams
 * through whichever instance the caller uses.
 */
public class UserInfo {
    /**
     * Used by every async-http method, static or not, and replaced by a fresh client on each call.
     * A request already sent keeps its own response handler, so overwriting the field while that
     * request is in flight does not cancel it. Each method reads the field only right after it
     * assigns it.
     */
    private static AsyncHttpClient client;
    /**
     * Holds the form fields for the Volley request built by the latest *UsingVolley call on this
     * instance. Each call assigns a new HashMap and hands that map to its own request, so a later
     * call replaces the field without touching the map an earlier request already holds.
     */
    Map<String, String> mParams;

    /**
     * Fetches one page of a post's comments, stores them through DBHelper and hands the stored
     * rows to the listener. The same offset goes into the path and into insertComments, so the
     * database layer receives the paging value the server saw.
     */
    public static void getComments(final Context ctx, final int p_id, final int offset, final CommentListener listener) {
        // Guests, and logged-in users whose stored name is null or empty, send the literal segment
        // /null, so the path keeps the same shape for every user.
        String username = "/null";
        // The state is compared with the Login constant, so users in the Register or Logout state
        // also fall back to /null.
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login){
            // Both tests are needed: the null test guards the equalsIgnoreCase call, and the empty
            // test keeps a blank name from producing a bare slash segment.
            if (AppValuesManager.getUsername(ctx) != null && !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
                username = "/" + AppValuesManager.getUsername(ctx);
            }
        }
        // Example: p_id 42, offset 20 and a logged-in user u1 give a path ending in
        // postid/42/comments/20/u1/, followed by a timestamp query. The current time in
        // milliseconds gives each request a distinct URL, so a cache keyed by URL cannot return an
        // older page.
        String url = "http://media.example/wp-json/v2/postid/" + p_id + "/comments/" + offset+username+"/?timestamp=" + System.currentTimeMillis();
        // A new client replaces the shared static field; the timeout and user agent are set before
        // get so that this request carries them.
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        // get returns at once. The outcome arrives later in exactly one of the two handler methods
        // below.
        client.get(ctx, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body leaves str null, and Gson returns null for null input instead of
                // throwing, so the listener then receives an empty list.
                String str = null;
                if (responseBody != null) {
                    // The bytes are decoded with the platform default charset.
                    str = new String(responseBody);
                }

                CommentObject cms;
                // Catching Exception, rather than only Gson's syntax error, also turns any failure
                // inside insertComments into the error_server message instead of an uncaught crash
                // in the callback.
                try {
                    // Gson maps the JSON onto CommentObject; it skips unknown keys, and absent
                    // keys keep their default values.
                    cms = new Gson().fromJson(str, CommentObject.class);
                    ArrayList<CommentDBModel> arr = new ArrayList<>();

                    // Only a non-empty array reaches the database. A null object, a missing array
                    // or zero comments leave arr as the empty list created above, and the listener
                    // still receives onDone.
                    if (cms != null && cms.getComments() != null && cms.getComments().length > 0) {
                        // The listener receives the list that insertComments returns, not the
                        // parsed array, so the content and order of that list come from DBHelper.
                        arr = DBHelper.getInstance(ctx).insertComments(cms, offset);
                    }

                    // ctx is final, and here it is checked only to guard the callback. The same
                    // listener-and-context guard precedes every listener call in this file.
                    if (listener != null && ctx != null) {
                        listener.onDone(arr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        // error_server covers both a parse or storage failure here and a transport
                        // failure below, so the caller cannot tell the two apart by the message.
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Connection failures and replies with a status of 300 or above arrive here. The
                // status and body are ignored, and the listener gets the generic server error
                // text.
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });

    }

    /**
     * Fetches a single comment by id, with the same username segment and timestamp rules as
     * getComments, and stores it through insertOneComment.
     */
    public static void getOneComment(final Context ctx, final int c_id, final CommentListener listener) {
        String username = "/null";
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login){
            if (AppValuesManager.getUsername(ctx) != null && !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
                username = "/" + AppValuesManager.getUsername(ctx);
            }
        }
        // Example: c_id 7 for logged-in user u1 makes the path end in comment/7/u1/ before the
        // timestamp query; a guest gets comment/7/null/.
        String url = "http://media.example/wp-json/v2/comment/" + c_id+username+"/?timestamp=" + System.currentTimeMillis();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.get(ctx, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                OneCommentObject cms;
                try {
                    // The single-comment reply is mapped onto OneCommentObject, a different model
                    // class from the one used for the paged replies.
                    cms = new Gson().fromJson(str, OneCommentObject.class);
                    ArrayList<CommentDBModel> arr = new ArrayList<>();

                    // Unlike the page fetch, no length test applies here: any non-null comments
                    // value goes to insertOneComment, and the list it returns reaches onDone.
                    if (cms != null && cms.getComments() != null) {
                        arr = DBHelper.getInstance(ctx).insertOneComment(cms);
                    }

                    if (listener != null && ctx != null) {
                        // If the reply had no comments, arr is still the empty list, and the
                        // caller receives that list rather than an error.
                        listener.onDone(arr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });

    }

    /**
     * Pages the replies under comment c_id. Each reply page is parsed as a CommentObject and
     * stored through insertComments with its offset, exactly as post comments are.
     */
    public static void getReplyComments(final Context ctx, final int c_id, final int offset, final CommentListener listener) {
        String username = "/null";
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login){
            if (AppValuesManager.getUsername(ctx) != null && !AppValuesManager.getUsername(ctx).equalsIgnoreCase("")) {
                username = "/" + AppValuesManager.getUsername(ctx);
            }
        }
        // Example: c_id 7, offset 0 and a guest user give comment/reply/7/0/null/ plus the
        // timestamp query.
        String url = "http://media.example/wp-json/v2/comment/reply/" + c_id + "/" + offset+username+"/?timestamp=" + System.currentTimeMillis();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.get(ctx, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                CommentObject cms;
                try {
                    cms = new Gson().fromJson(str, CommentObject.class);
                    ArrayList<CommentDBModel> arr = new ArrayList<>();

                    if (cms != null && cms.getComments() != null && cms.getComments().length > 0) {
                        // Reply rows are stored through the same insertComments call as post
                        // comments, so both kinds land in the database through one path.
                        arr = DBHelper.getInstance(ctx).insertComments(cms, offset);
                    }

                    if (listener != null && ctx != null) {
                        listener.onDone(arr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    // Any failure status or connection error gives the same generic text as in
                    // getComments.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });

    }

    /**
     * Volley version of getComments. It sends no username segment, so the path is always
     * postid/{p_id}/comments/{offset}/ with the timestamp, and the reply arrives already parsed as
     * a JSONObject.
     */
    public static void getCommentsUsingVolley(final Context ctx, final int p_id, final int offset, final CommentListener listener) {
        String url = "http://media.example/wp-json/v2/postid/" + p_id + "/comments/" + offset+"/?timestamp=" + System.currentTimeMillis();

        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("devuser"," volley succeded : ");


                        String str = null;
                        if (response != null) {
                            // The parsed object is turned back into text so that the same Gson
                            // mapping as getComments can build the CommentObject.
                            str = response.toString();
                        }
                        CommentObject cms;
                        try {
                            cms = new Gson().fromJson(str, CommentObject.class);
                            ArrayList<CommentDBModel> arr = new ArrayList<>();

                            if (cms != null && cms.getComments() != null && cms.getComments().length > 0) {
                                // The storing and the empty-list rule are the same as in
                                // getComments: only a non-empty array is inserted.
                                arr = DBHelper.getInstance(ctx).insertComments(cms, offset);
                            }

                            if (listener != null && ctx != null) {
                                listener.onDone(arr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                // A Gson or storage failure gives error_server here too, the same
                                // text the error listener uses.
                                listener.onError(ctx.getString(R.string.error_server));
                            }
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null && ctx != null) {
                            listener.onError(ctx.getString(R.string.error_server));
                        }
                    }
                });

        // Adding the request to the shared queue is what starts it; the method returns before any
        // callback runs.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);

    }

    /**
     * Creates an account from a username, mobile number and password. On success it saves all
     * three locally, sets the user state to Register and raises the confirm-login flag;
     * VerifyLoginUser is the call that later lowers that flag and switches the state to Login.
     */
    public void RegisterUser(final Context ctx, String username, final String mobile, final String password, final UserListener listener) {

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        String url = "http://media.example/wp-json/v2/user/register";

        // The three values go out as form fields in the POST body.
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);
        params.add("mobile", mobile);

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {


                    // The reply is an envelope: the result value is read as text and parsed again
                    // as an object. getString returns the JSON text of a nested object, so this
                    // works whether result arrives as an object or as a quoted JSON string.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    // error and message are read only so that a reply missing either of them
                    // throws JSONException and goes to the catch branch; the decision rests on
                    // errorCode alone.
                    Boolean error = objDetail.getBoolean("error");
                    int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    // Example: an inner errorCode of 0 stores the account and calls onDone; 14
                    // clears the stored name and password and reports the text Result gives for
                    // 14; any other code only reports its text.
                    switch (errorCode) {
                        case 0:
                            // The flag, the state and the credentials are written before onDone,
                            // so the listener, and any screen it opens, can read the new values at
                            // once.
                            AppValuesManager.setHasConfirmLogin(ctx, true);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                            AppValuesManager.setUserPass(ctx,password);
                            AppValuesManager.setUsername(ctx, username);
                            AppValuesManager.setUserMobile(ctx, mobile);
                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        case 14:

                            // Code 14 still raises the confirm-login flag and sets the Register
                            // state, but it leaves the stored username and password null.
                            AppValuesManager.setHasConfirmLogin(ctx, true);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                            AppValuesManager.setUsername(ctx, null);
                            AppValuesManager.setUserPass(ctx, null);

                            // A fresh Result is built from ctx each time a message is needed; its
                            // parse turns the numeric code into the text passed to the listener.
                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }

                            break;

                        // Case 16 has no break. After it stores the flag and state and clears the
                        // credentials, it runs on into default, so the listener also receives the
                        // parsed text for 16.
                        case 16:

                            AppValuesManager.setHasConfirmLogin(ctx, true);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                            AppValuesManager.setUsername(ctx, null);
                            AppValuesManager.setUserPass(ctx, null);

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    // A reply that is not the expected envelope, or that lacks any of the four
                    // fields read above, reports error_code. In this method, error_server comes
                    // only from the transport failure path.
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of RegisterUser that posts the same three fields. It differs in two ways:
     * code 16 keeps the submitted username and password instead of clearing them, and the error
     * listener reads the body of a 400 reply.
     */
    public void RegisterUserUsingVolley(final Context ctx, String username, final String mobile, final String password, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/register";

        // This map is handed to MyStringRequest as its last argument below.
        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",password);
        mParams.put("mobile",mobile);

        // The response arrives as text; the same envelope parsing as in RegisterUser follows.
        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("devuser"," volley succeded : ");


                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {


                            // A body that is not JSON, or that lacks one of the four fields, ends
                            // in the catch with error_code.
                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                // Code 0 stores exactly what RegisterUser stores on success,
                                // including the mobile number.
                                case 0:
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUserPass(ctx,password);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserMobile(ctx, mobile);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                case 14:

                                    // Code 14 clears the credentials and moves the account to the
                                    // Register state, the same as the async-http version.
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUsername(ctx, null);
                                    AppValuesManager.setUserPass(ctx, null);

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }

                                    break;

                                case 16:

                                    // Here case 16 stores the submitted username and password,
                                    // then falls into default. The caller still gets the error
                                    // text, and the credentials stay stored.
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserPass(ctx, password);

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String str = null;
                // networkResponse is null for failures without an HTTP reply, such as a timeout or
                // a lost connection; the else branch below handles that case.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null){
                    switch(response.statusCode){
                        // Only status 400 is treated specially: its body is read as the same
                        // envelope that a success reply carries.
                        case 400: {
                            str = new String(response.data);

                            // Each field is read on its own so a missing one does not stop the rest; a reply
                            // without a readable errorCode counts as a server error
                            JSONObject objMain = null;
                            try {
                                objMain = new JSONObject(str);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result = null;
                            try {
                                // Trace for a body such as "oops": the parse above fails and
                                // objMain stays null. This getString then throws a
                                // NullPointerException, which the broad catch absorbs, so result
                                // and objDetail stay null and every later read fails the same way.
                                result = objMain.getString("result");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONObject objDetail = null;
                            try {
                                objDetail = new JSONObject(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                objDetail.getBoolean("error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // -1 matches no case in the switch below, so it is the value that
                            // reaches default when the code could not be read.
                            int errorCode = -1;
                            try {
                                errorCode = objDetail.getInt("errorCode");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                objDetail.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                // A 400 reply can still carry code 0. It is then treated as a
                                // successful registration, with the same stores and onDone call as
                                // the success listener.
                                case 0:
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUserPass(ctx,password);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserMobile(ctx, mobile);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                case 14:

                                    // Code 14 on a 400 reply clears the credentials exactly as it
                                    // does on a success reply.
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUsername(ctx, null);
                                    AppValuesManager.setUserPass(ctx, null);

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }

                                    break;

                                case 16:

                                    // Unlike the success listener, case 16 here ends with its own
                                    // break after reporting the parsed text, so it never reaches
                                    // default.
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserPass(ctx, password);

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }

                                    break;

                                // In this branch, default sends error_server instead of a parsed
                                // message, so an unknown code on a 400 reply reads like a
                                // transport failure.
                                default:

                                    if (listener != null && ctx != null) {
                                        listener.onError(ctx.getString(R.string.error_server));
                                    }
                                    break;

                            }
                            // This break leaves the status switch. Without it, the 400 case would
                            // run on into the default status case and call the listener a second
                            // time.
                            break;
                        }

                        default:
                            // Statuses other than 400 are not parsed at all.
                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_server));
                            }
                            break;
                    }
                }else{
                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_server));
                    }
                }
            }
        }, mParams);

        // The request starts once it is queued; mParams already holds this call's form fields.
        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }


    /**
     * Logs in with a username and password. On code 0 it saves the credentials with state Login
     * and lowers both confirm flags, then fetches the avatar and the profile before reporting
     * success. Codes 14 and 16 put the account back into the Register state.
     */
    public void LoginUser(final Context ctx, String username, final String password, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/login";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        // Only the username and password are sent; no mobile number is needed to log in.
        params.add("username", username);
        params.add("password", password);

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // The envelope parsing is the same as in RegisterUser; a malformed reply
                    // reports error_code.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    // Example: code 0 calls getAvatar, then GetProfileUser, then onDone; code 14
                    // clears the credentials and reports its text; code 16 keeps them and reports
                    // its text; any other code only reports.
                    switch (errorCode) {
                        case 0:
                            // The state and credentials are stored before the follow-up requests
                            // start, so they are in place even if the avatar or profile request
                            // fails.
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);
                            AppValuesManager.setUsername(ctx, username);
                            AppValuesManager.setUserPass(ctx, password);
                            // Clears both flags that RegisterUser and ForgetPasswordUser raise.
                            AppValuesManager.setHasConfirmLogin(ctx, false);
                            AppValuesManager.setHasConfirmForgetPass(ctx, false);

                            // Login completes whether or not the avatar could be fetched
                            getAvatar(ctx, username, new UserListener() {
                                @Override
                                public void onDone() {
                                    // GetProfileUser runs with a null listener, so its outcome is
                                    // never reported here. onDone is called right after that
                                    // request starts, so the profile fields may not yet hold the
                                    // fetched values when the caller's listener runs.
                                    GetProfileUser(ctx, username, password, null);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                }

                                @Override
                                public void onError(String code) {
                                    // Takes the same two steps as onDone above, so the caller
                                    // cannot tell whether the avatar was stored.
                                    GetProfileUser(ctx, username, password, null);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                }
                            });

                            break;

                        case 14:

                            // Code 14 on login moves the stored state back to Register, raises the
                            // confirm-login flag, clears the credentials and reports the parsed
                            // text.
                            AppValuesManager.setHasConfirmLogin(ctx, true);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                            AppValuesManager.setUsername(ctx, null);
                            AppValuesManager.setUserPass(ctx, null);

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }

                            break;

                        case 16:

                            // Code 16 stores the submitted credentials under the Register state.
                            // Having no break, it continues into default and reports its text.
                            AppValuesManager.setHasConfirmLogin(ctx, true);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                            AppValuesManager.setUsername(ctx, username);
                            AppValuesManager.setUserPass(ctx, password);

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        // An unreadable reply gives error_code; the login state written by an
                        // earlier session is left as it was.
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    // A transport failure also leaves the stored state untouched.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of LoginUser. On code 0 it skips the avatar fetch and starts GetProfileUser,
     * the async-http version, before calling onDone.
     */
    public void LoginUserUsingVolley(final Context ctx, String username, final String password, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/login";

        // The form holds only the username and password, as in LoginUser.
        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",password);

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = response;
                        // A null response skips parsing, and neither listener method is called.
                        if (str != null) {

                            try {

                                JSONObject objMain = new JSONObject(str);
                                String result = objMain.getString("result");
                                JSONObject objDetail = new JSONObject(result);
                                Boolean error = objDetail.getBoolean("error");
                                int errorCode = objDetail.getInt("errorCode");
                                String message = objDetail.getString("message");
                                String strMessage;
                                Result r;
                                switch (errorCode) {
                                    case 0:
                                        // Code 0 stores the same state, credentials and flags as
                                        // LoginUser. No avatar is fetched, so any stored avatar
                                        // stays as it was.
                                        AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);
                                        AppValuesManager.setUsername(ctx, username);
                                        AppValuesManager.setUserPass(ctx, password);
                                        AppValuesManager.setHasConfirmLogin(ctx, false);
                                        AppValuesManager.setHasConfirmForgetPass(ctx, false);
                                        // As in LoginUser, the profile fetch has no listener, and
                                        // onDone does not wait for it to finish.
                                        GetProfileUser(ctx, username, password, null);
                                        if (listener != null && ctx != null) {
                                            listener.onDone();
                                        }
                                        break;

                                    case 14:

                                        // Codes 14 and 16 follow LoginUser exactly, including the
                                        // fall-through from 16 into default.
                                        AppValuesManager.setHasConfirmLogin(ctx, true);
                                        AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                        AppValuesManager.setUsername(ctx, null);
                                        AppValuesManager.setUserPass(ctx, null);

                                        r = new Result(ctx);
                                        strMessage = r.parse(errorCode);

                                        if (listener != null && ctx != null) {
                                            listener.onError(strMessage);
                                        }

                                        break;

                                    case 16:

                                        AppValuesManager.setHasConfirmLogin(ctx, true);
                                        AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                        AppValuesManager.setUsername(ctx, username);
                                        AppValuesManager.setUserPass(ctx, password);

                                    default:

                                        r = new Result(ctx);
                                        strMessage = r.parse(errorCode);

                                        if (listener != null && ctx != null) {
                                            listener.onError(strMessage);
                                        }
                                        break;

                                }

                            } catch (JSONException e) {
                                // A malformed envelope gives error_code; the success branch has
                                // not run, so nothing was stored.
                                e.printStackTrace();

                                if (listener != null && ctx != null) {
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }

                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure gives error_server. Unlike the registration twin, this version
                // does not read login error bodies.
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Posts a username and password to the server's newpin path. Code 0 sets the Register state,
     * raises the confirm-login flag and stores the pair; code 12 clears the stored pair after the
     * message is built.
     */
    public void NewVerifyRegisterUser(final Context ctx, String username, final String password, final UserListener listener) {

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        String url = "http://media.example/wp-json/v2/user/newpin";

        RequestParams params = new RequestParams();
        // Unlike RegisterUser, no mobile number is sent.
        params.add("username", username);
        params.add("password", password);

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // The same envelope is expected; the four reads make a missing field fall into
                    // the catch.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        // Code 0 matches RegisterUser's success stores, except that the mobile
                        // number is not written.
                        case 0:
                            AppValuesManager.setHasConfirmLogin(ctx, true);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                            AppValuesManager.setUserPass(ctx, password);
                            AppValuesManager.setUsername(ctx, username);

                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            // Code 12 is the only non-zero code that changes local state here: it
                            // clears the stored username and password, and the listener then
                            // receives the message computed above.
                            if (errorCode == 12) {
                                AppValuesManager.setUserPass(ctx, null);
                                AppValuesManager.setUsername(ctx, null);
                            }

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        // A malformed reply gives error_code and leaves the stored credentials
                        // unchanged.
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of NewVerifyRegisterUser with the same form fields and the same handling of
     * codes 0 and 12.
     */
    public void NewVerifyRegisterUserUsingVolley(final Context ctx, String username, final String password, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/newpin";

        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",password);

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            // The same envelope parsing is used; a missing field gives error_code.
                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // The stores on success match the async-http version in
                                    // content and order.
                                    AppValuesManager.setHasConfirmLogin(ctx, true);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Register);
                                    AppValuesManager.setUserPass(ctx, password);
                                    AppValuesManager.setUsername(ctx, username);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    // Clears the stored pair only for code 12, after the text is
                                    // computed.
                                    if (errorCode == 12) {
                                        AppValuesManager.setUserPass(ctx, null);
                                        AppValuesManager.setUsername(ctx, null);
                                    }

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure gives the generic server text; bodies are not read.
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }


    /**
     * Changes the password, authenticating with the username and currentPass. Only code 0 replaces
     * the stored password with newPass, so a rejected change leaves the old password in place for
     * later calls.
     */
    public void ChangePasswordUser(final Context ctx, final String username, final String currentPass, final String newPass, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/password/change";
        RequestParams params = new RequestParams();
        // password carries the current value and new_password carries the replacement.
        params.add("new_password", newPass);
        params.add("username", username);
        params.add("password", currentPass);


        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // Same envelope as the other account calls; an unreadable reply reports
                    // error_code and leaves the stored password unchanged.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // Only the stored password changes; the stored username is not
                            // touched.
                            AppValuesManager.setUserPass(ctx, newPass);
                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            // Any non-zero code is turned into text by Result, with no
                            // code-specific local changes.
                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of ChangePasswordUser that sends the same three fields.
     */
    public void ChangePasswordUserUsingVolley(final Context ctx, String username, final String currentPass, final String newPass, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/password/change";

        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",currentPass);
        mParams.put("new_password",newPass);

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            // The envelope parsing matches ChangePasswordUser.
                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // newPass is final, so this inner listener can read it when
                                    // the reply arrives.
                                    AppValuesManager.setUserPass(ctx, newPass);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures report error_server, and the stored password stays as it was.
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Sends the full profile. age and gender go to the server, but on success only the username,
     * password, bio, email, first name and last name are stored locally.
     */
    public void UpdateProfileUser(final Context ctx, String username, final String password, final String fname, String lname, String bio, final String email, int age, String gender, final UserListener listener) {

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        String url = "http://media.example/wp-json/v2/user/setprofile";

        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);
        params.add("first_name", fname);
        params.add("last_name", lname);
        params.add("bio", bio);
        params.add("email", email);
        // age is sent as its decimal text; for example, 30 becomes "30".
        params.add("age", String.valueOf(age));
        params.add("gender", gender);

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // The reply is parsed with the same envelope rules as the other account calls.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // These fields are stored only after code 0; a failed update leaves
                            // every local profile field untouched.
                            AppValuesManager.setUsername(ctx, username);
                            AppValuesManager.setUserPass(ctx, password);
                            AppValuesManager.setUserBio(ctx, bio);
                            AppValuesManager.setUserEmail(ctx, email);
                            AppValuesManager.setUserFname(ctx, fname);
                            AppValuesManager.setUserLname(ctx, lname);
                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            // Any non-zero code is reported through Result and nothing is stored.
                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version that posts to a different path from UpdateProfileUser and leaves age and
     * gender out of the form; the local stores on success are the same.
     */
    public void UpdateProfileUserUsingVolley(final Context ctx, String username, final String password, final String fname, String lname, String bio, final String email, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/profile";

        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",password);
        mParams.put("first_name",fname);
        mParams.put("last_name",lname);
        mParams.put("bio",bio);
        mParams.put("email",email);

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            // Same envelope handling as UpdateProfileUser.
                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // The six values are written in the same order as in the
                                    // async-http version.
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserPass(ctx, password);
                                    AppValuesManager.setUserBio(ctx, bio);
                                    AppValuesManager.setUserEmail(ctx, email);
                                    AppValuesManager.setUserFname(ctx, fname);
                                    AppValuesManager.setUserLname(ctx, lname);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    // Failures report error_server and leave the local profile as it was.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Downloads the profile for a username and password. On code 0 it stores the id, credentials,
     * mobile number, bio, email and names, then sets the profile flag. LoginUser and
     * LoginUserUsingVolley call it with a null listener.
     */
    public void GetProfileUser(final Context ctx, String username, final String password, final UserListener listener) {

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        String url = "http://media.example/wp-json/v2/user/getprofile";

        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // The profile fields sit inside the same inner object as errorCode.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    // No message field is read in the profile replies, so a reply without one is
                    // accepted here, unlike in the other account calls.
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:

                            // The id is first read as an int inside its own try, so a failure
                            // there only logs; it is read again below as a string.
                            try {
                                int id = objDetail.getInt("id");
                                AppValuesManager.setUserId(ctx, id);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            AppValuesManager.setUsername(ctx, username);
                            AppValuesManager.setUserPass(ctx, password);


                            // Each getString throws JSONException when its field is missing, which
                            // jumps to the catch and reports error_code. Values stored before the
                            // missing field, such as the username and password above, stay stored,
                            // and the profile flag is not set.
                            final String user_id = objDetail.getString("id");
                            final String email = objDetail.getString("email");
                            final String first_name = objDetail.getString("first_name");
                            final String last_name = objDetail.getString("last_name");
                            final String bio = objDetail.getString("bio");
                            final String mobile = objDetail.getString("mobile");

                            // Integer.valueOf parses the id text, so "57" becomes 57, and this
                            // overwrites the value stored by the first read.
                            AppValuesManager.setUserId(ctx, Integer.valueOf(user_id));
                            AppValuesManager.setUserMobile(ctx, mobile);

                            AppValuesManager.setUserBio(ctx, bio);
                            AppValuesManager.setUserEmail(ctx, email);
                            AppValuesManager.setUserFname(ctx, first_name);
                            AppValuesManager.setUserLname(ctx, last_name);
                            // The flag is set only after every field is stored, so it turns true
                            // only once a full profile has been saved here; LogOutUser resets it
                            // to false.
                            AppValuesManager.setProfile(ctx, true);
                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            // A non-zero code reports text from Result; the profile fields stay as
                            // they were.
                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    // A transport failure is silent when the caller passed no listener, as the
                    // login methods do.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });

    }

    /**
     * GET version of GetProfileUser. It uses the same parsing and stores, puts the credentials in
     * the URL instead of a form body, and passes null in place of the parameter map.
     */
    public void GetProfileUserUsingVolley(final Context ctx, String username, final String password, final UserListener listener) {
        // Both credentials are passed through Uri.encode before they go into the query string; for
        // example, a username "a b" is sent as a%20b.
        String url = "http://media.example/wp-json/v2/user/profile/?username="+Uri.encode(username)+"&password="+Uri.encode(password);

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:

                                    // As in GetProfileUser, the id is read twice, first as an int
                                    // inside its own try and then as a string.
                                    try {
                                        int id = objDetail.getInt("id");
                                        AppValuesManager.setUserId(ctx, id);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserPass(ctx, password);


                                    // A missing field here also leaves the credentials stored,
                                    // leaves the profile flag unset and reports error_code.
                                    final String user_id = objDetail.getString("id");
                                    final String email = objDetail.getString("email");
                                    final String first_name = objDetail.getString("first_name");
                                    final String last_name = objDetail.getString("last_name");
                                    final String bio = objDetail.getString("bio");
                                    final String mobile = objDetail.getString("mobile");

                                    AppValuesManager.setUserId(ctx, Integer.valueOf(user_id));
                                    AppValuesManager.setUserMobile(ctx, mobile);

                                    AppValuesManager.setUserBio(ctx, bio);
                                    AppValuesManager.setUserEmail(ctx, email);
                                    AppValuesManager.setUserFname(ctx, first_name);
                                    AppValuesManager.setUserLname(ctx, last_name);
                                    // The profile flag is raised last, after every field has been
                                    // written.
                                    AppValuesManager.setProfile(ctx, true);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                // A malformed reply gives error_code; nothing after the failing
                                // read is stored.
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, null);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Likes a post using the stored username and password. On code 0 the listener receives the
     * inner result object itself, so the caller reads whatever that object holds.
     */
    public void LikePost(final Context ctx, int postID, final UserLikeListener listener) {
        String url = "http://media.example/wp-json/v2/posts/like";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        // The credentials come from AppValuesManager, not from parameters, so the values sent are
        // whatever a previous login, registration or verification stored; LogOutUser sets both to
        // null.
        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));
        params.add("id", String.valueOf(postID));

        // Unlike the login and registration calls, this post call passes no Context.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // The envelope is parsed before the code is checked; a reply missing error or
                    // message ends in error_code.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            if (listener != null && ctx != null) {
                                // objDetail is the parsed inner object, so it also carries
                                // errorCode and message alongside any other fields.
                                listener.onDone(objDetail);
                            }
                            break;

                        default:

                            // A rejected like reports the text from Result; nothing is stored
                            // locally either way.
                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of LikePost. It puts the post id in the path rather than in the form, and
     * uses a UserListener, so success carries no result object.
     */
    public void LikePostUsingVolley(final Context ctx, int postID, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/posts/"+postID+"/like";

        mParams = new HashMap<>();
        // The stored credentials are sent as form fields; the post id travels only in the URL.
        mParams.put("username",AppValuesManager.getUsername(ctx));
        mParams.put("password",AppValuesManager.getUserPass(ctx));

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // Success is only signalled; the inner object is parsed but
                                    // not handed on.
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Same flow as LikePost against the dislike path, and it also hands the inner result object to
     * onDone.
     */
    public void disLikePost(final Context ctx, int postID, final UserLikeListener listener) {
        String url = "http://media.example/wp-json/v2/posts/dislike";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));
        // The post id goes in the form field id, as it does for likes.
        params.add("id", String.valueOf(postID));

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            if (listener != null && ctx != null) {
                                // The caller receives the inner result object, just as in
                                // LikePost.
                                listener.onDone(objDetail);
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Same shape as LikePostUsingVolley, sent to the post's unlike path with the stored
     * credentials.
     */
    public void unLikePostUsingVolley(final Context ctx, int postID, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/posts/"+postID+"/unlike";

        mParams = new HashMap<>();
        // Only the credentials are in the form; postID is already part of the path.
        mParams.put("username",AppValuesManager.getUsername(ctx));
        mParams.put("password",AppValuesManager.getUserPass(ctx));

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // Success carries no data, only the onDone signal.
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Likes a comment by id, sent as comment_id. As in LikePost, onDone receives the inner result
     * object.
     */
    public void LikeComment(final Context ctx, int commentID, final UserLikeListener listener) {
        String url = "http://media.example/wp-json/v2/comments/like";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));
        // Comment ids go under comment_id, while post ids in the like calls go under id.
        params.add("comment_id", String.valueOf(commentID));

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            if (listener != null && ctx != null) {
                                // Nothing is written to DBHelper here, so any like count kept
                                // locally changes only on a later fetch of the comments.
                                listener.onDone(objDetail);
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Same as LikeComment against the comment dislike path, handing the inner result object to
     * onDone.
     */
    public void DislikeComment(final Context ctx, int commentID, final UserLikeListener listener) {
        String url = "http://media.example/wp-json/v2/comments/dislike";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));
        params.add("comment_id", String.valueOf(commentID));

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            if (listener != null && ctx != null) {
                                // The inner result object goes to the caller unchanged.
                                listener.onDone(objDetail);
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Posts text as a new comment on postID with the stored credentials. Success only notifies and
     * writes nothing locally, so the local comment list changes only when a later fetch such as
     * getComments stores new rows.
     */
    public void CommentPost(final Context ctx, int postID, String text, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/posts/sendcomment";
        RequestParams params = new RequestParams();
        // The post id is sent in the form here, while the Volley version puts it in the path.
        params.add("id", String.valueOf(postID));
        params.add("text", text);
        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // No comment id is read from the reply, so the caller cannot refer to
                            // the new comment without fetching again.
                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of CommentPost with the post id in the path and the text and credentials in
     * the form.
     */
    public void CommentPostUsingVolley(final Context ctx, int postID, final String text, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/posts/"+postID+"/comment";

        mParams = new HashMap<>();
        // text is final, so the listener could read it, although only the form map uses it.
        mParams.put("text",text);
        mParams.put("username",AppValuesManager.getUsername(ctx));
        mParams.put("password",AppValuesManager.getUserPass(ctx));

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // As in CommentPost, success changes no local data.
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Static, unlike CommentPost, so it can be called without an instance; it still overwrites the
     * shared static client field. It replies to commentID with text, and new replies reach the
     * database only through a later fetch such as getReplyComments.
     */
    public static void ReplyCommentPost(final Context ctx, int commentID, String text, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/posts/replycomment";
        RequestParams params = new RequestParams();
        // The parent comment is sent under comment_id, and the reply body under text.
        params.add("comment_id", String.valueOf(commentID));
        params.add("text", text);
        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            if (listener != null && ctx != null) {
                                // Success only notifies; nothing is inserted into DBHelper.
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Logs out on the server with the stored credentials. Only on code 0 does it set the Logout
     * state, clear every stored profile field and credential, reset the id to 0 and set the
     * profile flag to false; after any failure the local session stays as it was.
     */
    public void LogOutUser(final Context ctx, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/logout";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        // These values are read before the request is sent and are cleared only after the server
        // confirms.
        params.add("username", AppValuesManager.getUsername(ctx));
        params.add("password", AppValuesManager.getUserPass(ctx));

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // The Logout state is written first, so a state check made while the
                            // remaining fields are being cleared already sees a logged-out user.
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Logout);
                            AppValuesManager.setUserLname(ctx, null);
                            AppValuesManager.setUserFname(ctx, null);
                            AppValuesManager.setUserEmail(ctx, null);
                            AppValuesManager.setUserAvatar(ctx, null);
                            AppValuesManager.setUserBio(ctx, null);
                            AppValuesManager.setUserMobile(ctx, null);
                            AppValuesManager.setUsername(ctx, null);
                            AppValuesManager.setUserPass(ctx, null);
                            // 0 is the id written on logout; GetProfileUser replaces it on the
                            // next successful profile fetch.
                            AppValuesManager.setUserId(ctx, 0);
                            AppValuesManager.setProfile(ctx, false);

                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                // With a non-zero code, the user stays logged in locally.
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    // A transport failure also keeps the local session.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of LogOutUser with the same credentials and the same local reset on code 0.
     */
    public void LogOutUserUsingVolley(final Context ctx, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/logout";
        mParams = new HashMap<>();
        // The credentials are read once, when the method is called, and the form map keeps those
        // values even if they change before the request is sent.
        mParams.put("username", AppValuesManager.getUsername(ctx));
        mParams.put("password", AppValuesManager.getUserPass(ctx));
        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // The clearing matches LogOutUser field for field.
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Logout);
                                    AppValuesManager.setUserLname(ctx, null);
                                    AppValuesManager.setUserFname(ctx, null);
                                    AppValuesManager.setUserEmail(ctx, null);
                                    AppValuesManager.setUserAvatar(ctx, null);
                                    AppValuesManager.setUserBio(ctx, null);
                                    AppValuesManager.setUserMobile(ctx, null);
                                    AppValuesManager.setUsername(ctx, null);
                                    AppValuesManager.setUserPass(ctx, null);
                                    AppValuesManager.setUserId(ctx, 0);
                                    AppValuesManager.setProfile(ctx, false);

                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        // A rejected logout keeps every stored field.
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Starts a password reset for a mobile number. On code 0 it raises the forget-password confirm
     * flag and stores the mobile number; VerifyPasswordUser and a successful LoginUser clear that
     * flag again.
     */
    public void ForgetPasswordUser(final Context ctx, final String mobile, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/forgot";
        RequestParams params = new RequestParams();
        // The mobile number is the only field sent; no credentials are involved.
        params.add("mobile", mobile);

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // The flag is raised and the mobile stored only after code 0, so a
                            // rejected number leaves both as they were.
                            AppValuesManager.setHasConfirmForgetPass(ctx, true);
                            AppValuesManager.setUserMobile(ctx, mobile);

                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            // Any non-zero code reports its Result text.
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of ForgetPasswordUser that posts the same single field.
     */
    public void ForgetPasswordUserUsingVolley(final Context ctx, final String mobile, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/forgot";
        mParams = new HashMap<>();
        // mobile is final, so the success listener can store the same value that was sent.
        mParams.put("mobile", mobile);
        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // The flag and mobile stores are the same as in the async-http
                                    // version.
                                    AppValuesManager.setHasConfirmForgetPass(ctx, true);
                                    AppValuesManager.setUserMobile(ctx, mobile);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Completes a reset by sending the username, confirmCode and newPass. Success logs the user in
     * locally: the pair is stored under state Login and both confirm flags are cleared, with no
     * separate LoginUser call.
     */
    public void VerifyPasswordUser(final Context ctx, final String username, final String confirmCode, final String newPass, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/password/forgot/verify";
        RequestParams params = new RequestParams();
        params.add("username", username);
        // The new password is sent under the field name password, next to the code.
        params.add("password", newPass);
        params.add("code", confirmCode);
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // Both flags go false, so neither a pending reset nor a pending
                            // registration confirmation stays recorded after this point.
                            AppValuesManager.setHasConfirmForgetPass(ctx, false);
                            AppValuesManager.setHasConfirmLogin(ctx, false);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);
                            AppValuesManager.setUsername(ctx, username);
                            // newPass becomes the stored password that the like, comment and
                            // logout calls send later.
                            AppValuesManager.setUserPass(ctx, newPass);

                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            // A wrong or expired code, or any other non-zero code, is reported
                            // through Result, and nothing is stored.
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of VerifyPasswordUser with the same three form fields.
     */
    public void VerifyPasswordUserUsingVolley(final Context ctx, final String username, final String confirmCode, final String newPass, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/password/forgot/verify";

        mParams = new HashMap<>();
        // As in the async-http version, the new password goes under password.
        mParams.put("username", username);
        mParams.put("password", newPass);
        mParams.put("code", confirmCode);
        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // The local login on success matches VerifyPasswordUser.
                                    AppValuesManager.setHasConfirmForgetPass(ctx, false);
                                    AppValuesManager.setHasConfirmLogin(ctx, false);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setUserPass(ctx, newPass);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Submits confirmCode together with the username and password. Code 0 stores the pair, lowers
     * the confirm-login flag that RegisterUser raises and sets the Login state.
     */
    public void VerifyLoginUser(final Context ctx, final String username, final String password, final String confirmCode, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/verify";
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);
        // The code travels under code, the same field name that VerifyPasswordUser uses.
        params.add("code", confirmCode);
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // The credentials are stored before the flag and state change, and all
                            // four writes finish before onDone.
                            AppValuesManager.setUserPass(ctx, password);
                            AppValuesManager.setUsername(ctx, username);
                            AppValuesManager.setHasConfirmLogin(ctx, false);
                            AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);

                            if (listener != null && ctx != null) {
                                listener.onDone();
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            // A rejected code leaves the Register state and the raised flag in
                            // place.
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of VerifyLoginUser with the same form fields and stores.
     */
    public void VerifyLoginUserUsingVolley(final Context ctx, final String username, final String password, final String confirmCode, final UserListener listener) {

        String url = "http://media.example/wp-json/v2/user/verify";

        mParams = new HashMap<>();
        // The form fields match the async-http version.
        mParams.put("username", username);
        mParams.put("password", password);
        mParams.put("code", confirmCode);
        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // The stores are in the same order as in VerifyLoginUser.
                                    AppValuesManager.setUserPass(ctx, password);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setHasConfirmLogin(ctx, false);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);

                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Looks up the avatar for a username and sends no password. Unlike the other account calls,
     * the reply carries avatar at the top level, with no result envelope and no errorCode.
     */
    public void getAvatar(final Context ctx, String username, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/getavatar";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        // Only the username goes in the form.
        params.add("username", username);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    JSONObject objMain = new JSONObject(str);
                    String avatar = objMain.getString("avatar");
                    // An empty avatar leaves the stored value as it was, yet onDone still fires. A
                    // missing avatar key throws and reports error_code, which LoginUser handles
                    // the same way as success.
                    if (!avatar.equals("")) {
                        AppValuesManager.setUserAvatar(ctx, avatar);
                    }
                    if (listener != null && ctx != null) {
                        listener.onDone();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    // A transport failure reports error_server; through LoginUser it still ends in
                    // onDone.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * GET version of getAvatar with the username in the query, passed through Uri.encode. It reads
     * the reply only when the listener and ctx are both set, so without a listener the avatar is
     * not stored either.
     */
    public void getAvatarUsingVolley(final Context ctx, String username, final UserListener listener) {
        String url = "http://media.example/wp-json/v2/user/avatar/?username="+Uri.encode(username);

        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                if (response != null && listener != null && ctx != null) {
                    // The parsed object is turned into text and parsed again before avatar is
                    // read.
                    String str = response.toString();
                    try {


                        JSONObject objMain = new JSONObject(str);
                        String avatar = objMain.getString("avatar");
                        // As in getAvatar, an empty value is not stored, and onDone still follows.
                        if (!avatar.equals("")) {
                            AppValuesManager.setUserAvatar(ctx, avatar);
                        }
                        if (listener != null && ctx != null) {
                            listener.onDone();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (listener != null && ctx != null) {
                            listener.onError(ctx.getString(R.string.error_code));
                        }
                    }
                }

            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure with a body produces a VolleyError built from that body, used only as
                // a marker: the text passed to onError is the toString of the original error, not
                // the body.
                VolleyError volleyError = null;
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    volleyError = new VolleyError(new String(error.networkResponse.data));
                }
                if (volleyError != null) {
                    if (listener != null && ctx != null) {
                        String str = new String(error.toString());
                        listener.onError(str);
                    }
                } else if (listener != null && ctx != null) {
                    // Failures without a body get the generic server text.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);

    }

    /**
     * Uploads an image file as the form part file, together with the credentials.
     * RequestParams.put with a File declares FileNotFoundException, which this method passes on,
     * so a missing file fails at the call before any request is sent.
     */
    public void setAvatar(final Context ctx, String username, String password, File file, final UserListener listener)
            throws FileNotFoundException {
        String url = "http://media.example/wp-json/v2/user/setavatar";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        params.add("username", username);
        params.add("password", password);
        // put, not add, is used for the file, because add takes only string values.
        params.put("file", file);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                try {

                    // The upload reply uses the usual envelope, with avatar inside the inner
                    // object.
                    JSONObject objMain = new JSONObject(str);
                    String result = objMain.getString("result");
                    JSONObject objDetail = new JSONObject(result);
                    Boolean error = objDetail.getBoolean("error");
                    final int errorCode = objDetail.getInt("errorCode");
                    String message = objDetail.getString("message");
                    String strMessage;
                    Result r;
                    switch (errorCode) {
                        case 0:
                            // onDone fires only for a non-empty avatar value; an empty one is not
                            // stored, and neither listener method is called. A missing avatar key
                            // lands in this inner catch and reports error_avatar instead of
                            // error_code.
                            try {
                                String avatar = objDetail.getString("avatar");
                                if (!avatar.equals("")) {
                                    AppValuesManager.setUserAvatar(ctx, avatar);
                                }
                                if (listener != null && ctx != null && !avatar.equals("")) {
                                    listener.onDone();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if (listener != null && ctx != null) {
                                    listener.onError(ctx.getString(R.string.error_avatar));
                                }
                            }
                            break;

                        default:

                            r = new Result(ctx);
                            // A rejected upload reports its Result text and changes no stored
                            // field.
                            strMessage = r.parse(errorCode);

                            if (listener != null && ctx != null) {
                                listener.onError(strMessage);
                            }
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null && ctx != null) {
                        listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley upload through MultiPartRequest. On code 0 it also stores the username and password,
     * lowers the confirm-login flag and sets the Login state, then stores the returned avatar
     * text.
     */
    public void setAvatarUsingVolley(final Context ctx, String username, String password, File file, final UserListener listener)
            throws FileNotFoundException {
        String url = "http://media.example/wp-json/v2/user/avatar";

        mParams = new HashMap<>();
        // The credentials go in the map; the file is handed to MultiPartRequest separately.
        mParams.put("username", username);
        mParams.put("password", password);

        MultiPartRequest jsObjRequest = new MultiPartRequest(url, file, null, mParams,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // Unlike setAvatar, a successful upload here also rewrites the
                                    // credentials and the login state.
                                    AppValuesManager.setUserPass(ctx, password);
                                    AppValuesManager.setUsername(ctx, username);
                                    AppValuesManager.setHasConfirmLogin(ctx, false);
                                    AppValuesManager.setUserState(ctx, AppValuesManager.userStates.Login);
                                    // A missing avatar throws JSONException after the credentials
                                    // and state above are already saved, so the caller receives
                                    // error_code while those stores stay in place.
                                    AppValuesManager.setUserAvatar(ctx, objDetail.getString("avatar"));
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    // Non-zero codes report the Result text and store nothing.
                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }

                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && ctx != null) {
                    // Every Volley failure gives error_server.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Reports a view of postID. When the server answers with a success status, it records the view
     * locally by calling updateViewPost with the post id and 1; failures are silent, and there is
     * no listener.
     */
    public void sendViewPost(final Context ctx, final int postID) {
        String username = null;
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login) {
            username = AppValuesManager.getUsername(ctx);
        }

        // For a guest, username stays null and string concatenation writes the text null, so post
        // 42 gives a path ending in count/42/null. A logged-in user with a null stored name gives
        // the same path. Unlike the comment fetches, no timestamp is appended.
        String url = "http://media.example/wp-json/v2/count/" + postID + "/" + username;

        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is ignored; any success status is enough to update the local row.
                DBHelper.getInstance(ctx).updateViewPost(postID, 1);

            }

            // Failures are dropped with no retry and no callback, so a missed view leaves the
            // local count unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Volley version of sendViewPost. Because the request is a MyJsonObjectRequest, the local
     * update runs from the JSON listener, and the error listener ignores every failure.
     */
    public void sendViewPostUsingVolley(final Context ctx, final int postID) {
        String username = null;
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login) {
            username = AppValuesManager.getUsername(ctx);
        }

        // Same path rule as sendViewPost: a guest produces the text null in the last segment.
        String url = "http://media.example/wp-json/v2/count/" + postID + "/" + username;
        MyJsonObjectRequest jsObjRequest = new MyJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The parsed response is not read; reaching this listener is what triggers
                        // the update.
                        DBHelper.getInstance(ctx).updateViewPost(postID, 1);

                    }


                }, new Response.ErrorListener() {

            // Like onFailure in sendViewPost, this drops the error with no callback.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);
    }

    /**
     * Deletes a comment on the server with the stored credentials and removes it from the local
     * database. Only comment_id is sent; the post is not named in the form.
     */
    public void deleteComment(final Context ctx, final int postID, final int commentID, final UserListener listener) {
        // The credentials are read here, and the form carries them with the comment id.
        String username = AppValuesManager.getUsername(ctx);
        String password = AppValuesManager.getUserPass(ctx);
        String url = "http://media.example/wp-json/v2/posts/trashcomment";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30);
        client.setUserAgent("banifilm");

        params.add("username", username);
        params.add("password", password);
        params.add("comment_id", String.valueOf(commentID));

        client.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                // With a null body nothing happens at all: there is no local delete and no
                // callback.
                if (responseBody != null) {
                    str = new String(responseBody);

                    try {

                        JSONObject objMain = new JSONObject(str);
                        String result = objMain.getString("result");
                        JSONObject objDetail = new JSONObject(result);
                        Boolean error = objDetail.getBoolean("error");
                        final int errorCode = objDetail.getInt("errorCode");
                        String message = objDetail.getString("message");
                        String strMessage;
                        Result r;
                        switch (errorCode) {
                            case 0:
                                // On code 0 the local row is deleted before the listener hears
                                // onDone.
                                DBHelper.getInstance(ctx).deleteComment(commentID);
                                if (listener != null && ctx != null) {
                                    listener.onDone();
                                }
                                break;

                            default:

                                r = new Result(ctx);
                                // A non-zero code reports its Result text; the delete after the
                                // catch still runs.
                                strMessage = r.parse(errorCode);

                                if (listener != null && ctx != null) {
                                    listener.onError(strMessage);
                                }
                                break;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (listener != null && ctx != null) {
                            listener.onError(ctx.getString(R.string.error_code));
                        }
                    }
                    // This delete runs after the switch and the catch whenever a body arrived, so
                    // the local row is removed even when the server returned an error code or
                    // unreadable text. On code 0 it repeats the delete inside the switch for the
                    // same id.
                    DBHelper.getInstance(ctx).deleteComment(commentID);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null && ctx != null) {
                    // A transport failure leaves the local row in place, because no delete runs on
                    // this path.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Volley version of deleteComment. It puts postID in the path, sends the comment id as id
     * rather than comment_id, and runs the same local delete after the parse.
     */
    public void deleteCommentUsingVolley(final Context ctx, final int postID, final int commentID, final UserListener listener) {
        String username = AppValuesManager.getUsername(ctx);
        String password = AppValuesManager.getUserPass(ctx);
        String url = "http://media.example/wp-json/v2/posts/"+postID+"/trashcomment";

        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",password);
        // Concatenating with an empty string turns the int into its decimal text, so 15 becomes
        // "15".
        mParams.put("id",""+commentID);

        MyStringRequest jsObjRequest = new MyStringRequest( Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String str = null;
                        if (response != null) {
                            str = response.toString();
                        }

                        try {

                            JSONObject objMain = new JSONObject(str);
                            String result = objMain.getString("result");
                            JSONObject objDetail = new JSONObject(result);
                            Boolean error = objDetail.getBoolean("error");
                            final int errorCode = objDetail.getInt("errorCode");
                            String message = objDetail.getString("message");
                            String strMessage;
                            Result r;
                            switch (errorCode) {
                                case 0:
                                    // Code 0 deletes the row before calling onDone, as the
                                    // async-http version does.
                                    DBHelper.getInstance(ctx).deleteComment(commentID);
                                    if (listener != null && ctx != null) {
                                        listener.onDone();
                                    }
                                    break;

                                default:

                                    r = new Result(ctx);
                                    strMessage = r.parse(errorCode);

                                    if (listener != null && ctx != null) {
                                        listener.onError(strMessage);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (listener != null && ctx != null) {
                                listener.onError(ctx.getString(R.string.error_code));
                            }
                        }
                        // This runs after the try, whether the parse succeeded, failed with
                        // JSONException or carried a non-zero code; on code 0 it repeats the
                        // delete above.
                        DBHelper.getInstance(ctx).deleteComment(commentID);
                    }

                },       new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley failures give error_server, and the local row stays.
                if (listener != null && ctx != null) {
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);

    }

    /**
     * Posts the user's mood for post p_id and returns the five counters and the user's own mood as
     * a MoodModel. In this reply the counters sit at the top level, next to the result envelope.
     */
    public void SendUserMoodUsingVolley(final Context ctx, String username, String password, int p_id, String mood, final UserMoodListener listener) {
        String url = "http://media.example/wp-json/v2/posts/mood";
        mParams = new HashMap<>();
        mParams.put("username",username);
        mParams.put("password",password);
        mParams.put("id",String.valueOf(p_id));
        // mood is sent as the given string, with no local check of its value.
        mParams.put("mood",mood);

        MyStringRequest jsObjRequest = new MyStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        // A null response skips parsing, and neither listener method is called.
                        String str = response;
                        if (str != null) {

                            try {

                                JSONObject objMain = new JSONObject(str);
                                // All five counts and user_mood are read before result, so a
                                // missing counter reports error_code even when the envelope would
                                // have signalled success.
                                int happy = objMain.getInt("happy");
                                int shocked = objMain.getInt("shocked");
                                int sad = objMain.getInt("sad");
                                int angry = objMain.getInt("angry");
                                int bored = objMain.getInt("bored");
                                String user_mood = objMain.getString("user_mood");

                                String result = objMain.getString("result");
                                JSONObject objDetail = new JSONObject(result);
                                Boolean error = objDetail.getBoolean("error");
                                final int errorCode = objDetail.getInt("errorCode");
                                String message = objDetail.getString("message");
                                switch (errorCode) {
                                    case 0:
                                        // This local MoodModel shadows the String parameter of the
                                        // same name inside the listener; it carries the counts
                                        // read above.
                                        MoodModel mood = new MoodModel();
                                        mood.setSad(sad);
                                        mood.setAngry(angry);
                                        mood.setShocked(shocked);
                                        mood.setHappy(happy);
                                        mood.setBored(bored);
                                        mood.setUser_mood(user_mood);
                                        if (listener != null && ctx != null){
                                            // The model is built fresh for each reply, and nothing
                                            // is stored locally.
                                            listener.onDone(mood);
                                        }
                                        break;

                                    default:

                                        if (listener != null && ctx != null) {
                                            // Non-zero codes pass an empty string rather than text
                                            // from Result, so onError receives "".
                                            listener.onError("");
                                        }

                                        break;

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (listener != null && ctx != null) {
                                    // A malformed reply, including one missing any counter, gives
                                    // error_code.
                                    listener.onError(ctx.getString(R.string.error_code));
                                }
                            }

                        }

                    }


                },  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
             if (listener != null && ctx != null) {
                    // Every Volley failure gives error_server.
                    listener.onError(ctx.getString(R.string.error_server));
                }
            }
        }, mParams);

        VolleyDownloader.getInstance(ctx).addToRequestQueue(jsObjRequest);


    }

    /**
     * Receives either the rows DBHelper returned after storing a page of comments or a single
     * comment, or a display message on failure.
     */
    public static interface CommentListener {
        public void onError(String message);

        /**
         * The list can be empty when the reply held no comments; it is never null on this path.
         */
        public void onDone(ArrayList<CommentDBModel> comments);
    }

    /**
     * Used by the account, comment-posting, Volley like, avatar and delete calls. onError gets
     * text from Result or a string resource, and onDone carries nothing, so any data the call
     * stored has to be read back from AppValuesManager.
     */
    public static interface UserListener {
        public void onError(String message);

        public void onDone();
    }

    /**
     * Used by the async-http like and dislike calls for posts and comments; onDone receives the
     * inner result object of the reply.
     */
    public static interface UserLikeListener {
        public void onError(String message);

        public void onDone(JSONObject result);
    }

    /**
     * Used only by SendUserMoodUsingVolley; onError receives an empty string for non-zero codes.
     */
    public static interface UserMoodListener {
        public void onError(String message);

        public void onDone(MoodModel mood);
    }

}
