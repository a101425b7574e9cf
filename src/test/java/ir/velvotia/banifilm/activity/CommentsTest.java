/*
 * Tests the comment screen and UserInfo's comment calls in Robolectric against Stub's server. It
 * covers posting, replying, deleting, paging online and offline, the login prompt, and comment
 * votes and moods called with no screen. openFromArticle caches the latest-news list, opens the
 * article for the wanted post and follows its comments button, so CommentsActivity gets the intent
 * the app builds. Rows are rendered through the list adapter's getView and checked there, in
 * DBHelper and in the request log. Calls made without a screen report through listeners that
 * append to a list, and each step waits for that list to grow before the next call.
 */
package ir.velvotia.banifilm.activity;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.CommentDBModel;
import ir.velvotia.banifilm.model.MoodModel;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.network.UserInfo;

/**
 * Comments of a post: read, post, reply, delete (J9-J12), and the calls with no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends Stub {

    /**
     * Application context shared by the network calls, the database and the connectivity service.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();



    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The comments screen as the article's comments button opens it. */
    private CommentsActivity openFromArticle(int post) throws Exception {
        // The list must be cached under latest before the article opens, because the intent names
        // that category.
        TempDataNetwork.getLastNews(ctx, "latest");
        await(() -> TempDataNetwork.items.get("latest") != null);
        // current_data is the position in that list, 114 minus the post. That relies on the list
        // running 114, 113, 112 and so on, so post 111 sits at position 3.
        Intent open = new Intent(ctx, ArticleShowActivity.class).putExtra("cat", "latest").putExtra("count", 10)
                .putExtra("current_data", 114 - post);
        ArticleShowActivity article = Robolectric.buildActivity(ArticleShowActivity.class, open).setup().get();
        final View[] button = new View[1];
        // The button exists only once the page fragment has its view; the assignment inside the
        // lambda keeps it.
        await(() -> (button[0] = article.findViewById(R.id.comments)) != null);
        button[0].performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        assertEquals(post, comments.getIntExtra("post_id", 0));
        return Robolectric.buildActivity(CommentsActivity.class, comments).setup().get();
    }

    private static ListView list(CommentsActivity a) {
        return (ListView) a.findViewById(R.id.lvComments);
    }

    private static View row(CommentsActivity a, int i) {
        // Builds a fresh row with no view to reuse. Clicks on its buttons still act on that item,
        // as the reply and delete steps rely on.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(CommentsActivity a, String text) {
        ((EditText) a.findViewById(R.id.etComment)).setText(text);
        a.findViewById(R.id.btSend).performClick();
    }

    @Test
    public void postReplyAndDeleteOwnComment() throws Exception {
        Stub.loggedIn(ctx, "commenter");
        final CommentsActivity screen = openFromArticle(114);
        // A comment of two spaces is refused on the field, so whitespace alone counts as empty.
        send(screen, "  ");
        assertEquals(screen.getString(R.string.error_fill_comment), ((EditText) screen.findViewById(R.id.etComment)).getError().toString());

        send(screen, "فیلم خوبی بود");
        await(() -> list(screen).getAdapter().getCount() == 1);
        assertEquals("فیلم خوبی بود", text(row(screen, 0), R.id.tvComment));

        row(screen, 0).findViewById(R.id.reply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.etReply)).setText("موافقم");
        reply.findViewById(R.id.btSendReply).performClick();
        await(() -> !reply.isShowing());

        // Reopened with the same intent so both comments load again. The newest, the reply, comes
        // first and quotes its parent's text.
        final CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, screen.getIntent()).setup().get();
        await(() -> list(again).getAdapter().getCount() == 2);
        View newest = row(again, 0);
        assertEquals("موافقم", text(newest, R.id.tvComment));
        assertEquals("فیلم خوبی بود", text(newest, R.id.tvParentText));

        // both deleted one after the other, before either answer comes
        View older = row(again, 1);
        // Two deletes are confirmed back to back from their own rows before idle lets the answers
        // run. Afterwards the list and the stored comments for post 114 are empty, and the log
        // holds a trash request.
        newest.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        older.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        await(() -> list(again).getAdapter().getCount() == 0);
        assertEquals(0, DBHelper.getInstance(ctx).selectLastComments(114).size());
        assertTrue(Stub.server().contains("POST media.example/wp-json/v2/posts/trashcomment"));
    }

    /** Scrolls to the end of the list and waits for it to hold count comments. */
    private static void pageDown(CommentsActivity a, int count) throws Exception {
        // Selecting the last row is what asks for the next page.
        list(a).setSelection(list(a).getAdapter().getCount() - 1);
        await(() -> list(a).getAdapter().getCount() == count);
    }

    @Test
    public void offlinePagesHoldTopLevelCommentsAndAReplyKeepsItsParent() throws Exception {
        Stub.loggedIn(ctx, "quoter");
        final List<String> sent = new ArrayList<>();
        UserInfo.UserListener done = new UserInfo.UserListener() {
            public void onError(String message) {
                sent.add(message);
            }

            public void onDone() {
                sent.add("sent");
            }
        };
        // a comment before the parent, so that the parent's id is not 1; then ten newer ones
        // that put the reply and its parent on the second page
        for (int i = 0; i < 13; i++) {
            if (i == 2) {
                final int[] parent = new int[1];
                // Page 1 of post 111 starts with its newest comment, which at i=2 is the parent
                // posted at i=1, so the reply targets that id.
                UserInfo.getComments(ctx, 111, 1, new UserInfo.CommentListener() {
                    public void onError(String message) {
                    }

                    public void onDone(ArrayList<CommentDBModel> comments) {
                        parent[0] = comments.get(0).getId();
                    }
                });
                await(() -> parent[0] > 0);
                UserInfo.ReplyCommentPost(ctx, parent[0], "پاسخ", done);
            } else
                new UserInfo().CommentPost(ctx, 111, i == 1 ? "نظر اصلی" : "نظر " + i, done);
            // n is copied into a final local because the lambda cannot read the changing loop
            // variable.
            final int n = i + 1;
            await(() -> sent.size() == n);
        }
        CommentsActivity online = openFromArticle(111);
        // Newest first: items 0 to 9 are i=12 down to 3. Page two then adds the reply at 10, the
        // parent at 11 and the first comment at 12, 13 rows in all.
        await(() -> list(online).getAdapter().getCount() == 10);
        pageDown(online, 13);
        CommentDBModel reply = (CommentDBModel) list(online).getAdapter().getItem(10);
        assertEquals("پاسخ", reply.getComment());

        // With no active network from here on, the next screen can show only what was stored.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the stored reply keeps its parent's id, so its quote finds the parent offline
        CommentDBModel parent = (CommentDBModel) list(online).getAdapter().getItem(11);
        assertEquals(parent.getId(), DBHelper.getInstance(ctx).selectOneCommentModel(reply.getId()).getComment_parent());
        CommentsActivity offline = Robolectric.buildActivity(CommentsActivity.class, online.getIntent()).setup().get();
        await(() -> list(offline).getAdapter().getCount() == 10);
        // like the first page, the next one offline holds top-level comments only
        pageDown(offline, 12);
        assertEquals("نظر اصلی", text(row(offline, 10), R.id.tvComment));
    }

    @Test
    public void loggedOutSendingAsksToLogIn() throws Exception {
        // Not logged in: sending shows an alert whose message asks the user to log in.
        CommentsActivity screen = openFromArticle(113);
        send(screen, "سلام");
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.error_login_content),
                ((TextView) login.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void commentVotesAndPostMoodWorkWhenCalled() throws Exception {
        Stub.loggedIn(ctx, "voter");
        final List<Object> got = new ArrayList<>();
        new UserInfo().CommentPost(ctx, 112, "نظر", new UserInfo.UserListener() {
            public void onError(String message) {
                got.add(message);
            }

            public void onDone() {
                got.add("sent");
            }
        });
        // The comment has to exist before the listing can return it as the first item of page 1.
        await(() -> got.size() == 1);
        UserInfo.getComments(ctx, 112, 1, new UserInfo.CommentListener() {
            public void onError(String message) {
                got.add(message);
            }

            public void onDone(ArrayList<CommentDBModel> comments) {
                got.add(comments.get(0));
            }
        });
        await(() -> got.size() == 2);
        // The comment id comes from the listing, since the post listener reports none.
        int comment = ((CommentDBModel) got.get(1)).getId();
        UserInfo.UserLikeListener votes = new UserInfo.UserLikeListener() {
            public void onError(String message) {
                got.add(message);
            }

            public void onDone(JSONObject result) {
                got.add(result.optString("total_likes") + "/" + result.optString("total_dislikes"));
            }
        };
        new UserInfo().LikeComment(ctx, comment, votes);
        await(() -> got.size() == 3);
        // A like then a dislike from the same user moves the vote, so 1/0 becomes 0/1 rather than
        // 1/1.
        assertEquals("1/0", got.get(2));
        new UserInfo().DislikeComment(ctx, comment, votes);
        await(() -> got.size() == 4);
        assertEquals("0/1", got.get(3));

        // The mood call takes the username and password directly; the result counts one happy vote
        // and echoes the user's own mood.
        new UserInfo().SendUserMoodUsingVolley(ctx, "voter", "secret", 112, "happy", new UserInfo.UserMoodListener() {
            public void onError(String message) {
                got.add(message);
            }

            public void onDone(MoodModel mood) {
                got.add(mood);
            }
        });
        await(() -> got.size() == 5);
        assertEquals(1, ((MoodModel) got.get(4)).getHappy());
        assertEquals("happy", ((MoodModel) got.get(4)).getUser_mood());
    }
}
