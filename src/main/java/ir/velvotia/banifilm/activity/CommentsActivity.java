/*
 * Shows one post's comments in a list that grows a page at a time as the user scrolls to its end,
 * and lets a logged-in user send a new comment. load() fetches the current page from the server
 * when online, or from the database when offline, and show() merges the result. The flags loading
 * and isDone stop the scroll listener from asking twice or asking past the end. After a comment is
 * sent, paging restarts at page 1 and the list is rebuilt.
 */
package ir.velvotia.banifilm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import ir.velvotia.banifilm.IViewParentCommentClick;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.list.AdapterCommentsList;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.CommentDBModel;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

/**
 * The comments of one post (extras "post_id" and "post_name"), 10 a page from the server or from
 * the database offline, and a form to send a comment.
 */
public class CommentsActivity extends ParentToolbarActivity implements IViewParentCommentClick {

    /**
     * Backing list shared with the adapter. It is changed in place and never replaced, so
     * notifyDataSetChanged shows the changes.
     */
    private final ArrayList<CommentDBModel> comments = new ArrayList<CommentDBModel>();
    private AdapterCommentsList adapter;
    private ListView lvComments;
    private ProgressBar prg;
    private int postId;
    /**
     * Page number of the next load, starting at 1. On page 1, show() replaces the list instead of
     * appending to it.
     */
    private int page = 1;
    /**
     * loading stays true from load() until show() runs. isDone is set when the last page held
     * fewer than 10 comments.
     */
    private boolean loading, isDone;

    @Override
    protected int getContentView() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("post_name"));
        setSupportActionBar(toolbar);
        // 0 when the extra is missing.
        postId = getIntent().getIntExtra("post_id", 0);
        prg = (ProgressBar) findViewById(R.id.prg);
        lvComments = (ListView) findViewById(R.id.lvComments);
        adapter = new AdapterCommentsList(this, comments, this);
        lvComments.setAdapter(adapter);
        lvComments.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires only when the list is non-empty, its last row is visible, no load is
                // running and the last page was full. For example, first 5 + visible 5 == total 10
                // loads page 2.
                if (total > 0 && first + visible == total && !loading && !isDone) {
                    page++;
                    load();
                }
            }
        });
        final EditText etComment = (EditText) findViewById(R.id.etComment);
        findViewById(R.id.btSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etComment.getText().toString().trim();
                // Login is checked before the text, so a logged-out user is sent to log in even
                // when the comment is empty.
                if (AppValuesManager.getUserState(CommentsActivity.this) != AppValuesManager.userStates.Login)
                    showGoLoginDialog();
                else if (text.length() == 0) {
                    etComment.setError(getString(R.string.error_fill_comment));
                    etComment.requestFocus();
                } else
                    send(etComment, text);
            }
        });
        load();
    }

    private void send(final EditText etComment, String text) {
        final Button btSend = (Button) findViewById(R.id.btSend);
        // Disabled until the server answers, so further taps cannot send the comment again in the
        // meantime.
        btSend.setEnabled(false);
        new UserInfo().CommentPost(this, postId, text, new UserInfo.UserListener() {
            @Override
            public void onDone() {
                btSend.setEnabled(true);
                etComment.setText("");
                Toast.makeText(CommentsActivity.this, R.string.send_comment, Toast.LENGTH_LONG).show();
                // Restarts paging at page 1, so show() clears the list and the first page is
                // fetched again.
                page = 1;
                isDone = false;
                load();
            }

            @Override
            public void onError(String message) {
                btSend.setEnabled(true);
                Toast.makeText(CommentsActivity.this, R.string.not_send_comment, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void load() {
        loading = true;
        prg.setVisibility(View.VISIBLE);
        if (Utils.isConnected(this)) {
            UserInfo.getComments(this, postId, page, new UserInfo.CommentListener() {
                @Override
                public void onDone(ArrayList<CommentDBModel> list) {
                    show(list);
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_LONG).show();
                    // An empty list still runs show(), which hides the progress bar and clears
                    // loading. Because it holds fewer than 10 comments, it also sets isDone.
                    show(new ArrayList<CommentDBModel>());
                }
            });
        } else if (page == 1) {
            show(DBHelper.getInstance(this).selectLastComments(postId));
        } else {
            // Offline pages after the first continue from the id of the last comment shown.
            show(DBHelper.getInstance(this).selectMoreLastComments(postId, comments.get(comments.size() - 1).getId()));
        }
    }

    private void show(ArrayList<CommentDBModel> list) {
        if (page == 1)
            comments.clear();
        comments.addAll(list);
        adapter.notifyDataSetChanged();
        // A page of fewer than 10 comments is taken as the last one.
        isDone = list.size() < 10;
        loading = false;
        prg.setVisibility(View.GONE);
    }

    private void showGoLoginDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.error_login_title).setMessage(R.string.error_login_content)
                .setPositiveButton(R.string.accept_login_now, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        startActivity(new Intent(CommentsActivity.this, LoginRegisterActivity.class));
                    }
                }).setNegativeButton(R.string.cancle_login_now, null).show();
    }

    @Override
    public void onParentCommentClick(int parentPosition) {
        // parentPosition is used directly as a list row index.
        lvComments.setSelection(parentPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
