/*
 * Binds comments to list rows and handles each row's actions: deleting one's own comment,
 * replying, and showing the comment that a reply answers. getView fills a recycled row from the
 * comment at its position and attaches click handlers that capture that position. A parent lookup
 * first searches the loaded list and hands a hit to the listener; otherwise it fetches the comment
 * over the network or reads it from DBHelper and shows it in a dialog. Delete and reply go through
 * UserInfo, whose callbacks update the list or the reply dialog.
 */
package ir.velvotia.banifilm.adapter.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.velvotia.banifilm.IViewParentCommentClick;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.LoginRegisterActivity;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.CommentDBModel;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.date.PersianCalendar;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.TransformationType;

import java.util.ArrayList;

public class AdapterCommentsList extends BaseAdapter {

	/**
	 * The list is held by reference from the caller, and successful deletes remove entries from
	 * this same list.
	 */
	ArrayList<CommentDBModel> comments = new ArrayList<CommentDBModel>();
	Activity ctx;
	private LayoutInflater li;
	/**
	 * Receives the row index of a parent comment when that parent is already loaded here.
	 */
	IViewParentCommentClick listener;

	public AdapterCommentsList(Activity ctx, ArrayList<CommentDBModel> comments, IViewParentCommentClick listener) {
		this.comments = comments;
		this.ctx = ctx;
		// The inflater is fetched once, so getView can reuse it for every new row.
		li = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(final int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Row ids are the comments' own ids, not their positions.
		return comments.get(position).getId();
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder stored in its tag.
		if (v == null) {
			v = li.inflate(R.layout.list_item_comments, null);
			holder = new ViewHolder();

			holder.tvName = (TextView) v.findViewById(R.id.tvName);
			holder.tvComment = (TextView) v.findViewById(R.id.tvComment);
			holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
			holder.imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
			holder.prg = (ProgressBar) v.findViewById(R.id.prg);
			holder.tvDelete = (TextView) v.findViewById(R.id.tvDelete);
			holder.tvReply = (TextView) v.findViewById(R.id.reply);
			holder.llParent = (LinearLayout) v.findViewById(R.id.llParent);
			holder.tvParentText = (TextView) v.findViewById(R.id.tvParentText);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final CommentDBModel item = comments.get(position);
		String name;
		// The display name falls back to the username when the author is null or only whitespace.
		if (item.getAuthor() != null && !item.getAuthor().trim().equalsIgnoreCase(""))
			name = item.getAuthor();
		else
			name = item.getUsername();
		holder.tvName.setText(name);
		holder.tvComment.setText(item.getComment());
		String date = PersianCalendar.dateCnverterWithOutWroteAt(ctx, item.getDate());
		// The stored date must contain a space, or index 1 throws. For a value "D T" the row shows
		// the converted date, then " - ", then T.
		holder.tvDate.setText(date + " - " + item.getDate().split(" ")[1]);
		// The avatar is loaded as a circle, with ic_user as fallback, only when it is set and is
		// not the string "false". Otherwise the default icon is set and the spinner hidden, which
		// also clears what a recycled row showed before.
		if (item.getAvatar() != null && !item.getAvatar().equalsIgnoreCase("") && !item.getAvatar().equalsIgnoreCase("false")) {
			ImageDownloader.loadWithTransformation(ctx, item.getAvatar(), holder.imgAvatar, holder.prg, R.drawable.ic_user, TransformationType.FULLY_CIRCLED_IMAGE);
		} else {
			holder.imgAvatar.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_user));
			holder.prg.setVisibility(View.GONE);
		}

		// Delete shows only for a logged-in user whose stored username matches the comment's
		// username, ignoring case.
		if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login && AppValuesManager.getUsername(ctx).equalsIgnoreCase(item.getUsername())) {
			holder.tvDelete.setVisibility(View.VISIBLE);
		} else {
			holder.tvDelete.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind, so a recycled row acts on its current position
		// and not the one it was first built for.
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete needs a connection; without one, only a no-connection toast appears.
				if (Utils.isConnected(ctx))
					showAlertDeleteDialog(position);
				else
					Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_LONG).show();

			}
		});

		holder.tvReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyComment(ctx, position);

			}
		});

		// Replies, marked by comment_parent above zero, get a gray background. Others are reset to
		// transparent because rows are recycled.
		if (item.getComment_parent() > 0) {
			holder.llParent.setBackgroundColor(ctx.getResources().getColor(R.color.gray));
		} else {
			holder.llParent.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
		}

		// The quoted parent text shows only when it is non-empty after trimming and is not the
		// literal "null".
		if (item.getParent_say() != null && !item.getParent_say().equalsIgnoreCase("") && !item.getParent_say().equalsIgnoreCase("null") && item.getParent_say().trim().length() > 0) {
			holder.tvParentText.setText(item.getParent_say().trim());
			holder.tvParentText.setVisibility(View.VISIBLE);
		} else {
			holder.tvParentText.setVisibility(View.GONE);
		}

		holder.tvParentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resolution order: a match in the loaded list goes to the listener. Otherwise the
				// comment is fetched over the network when connected, or read from the local
				// database when offline, with a toast if the database has no row.
				if (item.getComment_parent() > 0) {
					int parentPos = parentExist(item.getComment_parent());
					if (parentPos > -1) {
						listener.onParentCommentClick(parentPos);
					} else {
						if (Utils.isConnected(ctx)) {
							getParentCommentFromNet(ctx, item.getComment_parent());
						} else {
							CommentDBModel cm = DBHelper.getInstance(ctx).selectOneCommentModel(item.getComment_parent());
							if (cm != null)
								showParentCommentDialog(cm);
							else
								Toast.makeText(ctx, ctx.getString(R.string.no_connection), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

		return v;
	}

	/**
	 * Shows the first comment returned in a dialog, so an empty result would throw at get(0).
	 * Error codes are shown as toast text.
	 */
	private void getParentCommentFromNet(final Activity ctx, int comment_parent) {
		UserInfo.getOneComment(ctx, comment_parent, new UserInfo.CommentListener() {

			@Override
			public void onDone(ArrayList<CommentDBModel> arr) {
				CommentDBModel cm = arr.get(0);
				showParentCommentDialog(cm);
			}

			@Override
			public void onError(String code) {
				Toast.makeText(ctx, code, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The dialog title follows the same author-or-username rule as getView.
	 */
	private void showParentCommentDialog(CommentDBModel cm) {
		String name;
		if (cm.getAuthor() != null && !cm.getAuthor().trim().equalsIgnoreCase(""))
			name = cm.getAuthor();
		else
			name = cm.getUsername();
		new AlertDialog.Builder(ctx).setTitle(name).setMessage(cm.getComment()).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Linear search for the first comment whose id equals comment_parent, returning its index or
	 * -1 when absent. For example, ids [5, 9, 12] with 9 give 1.
	 */
	private int parentExist(int comment_parent) {
		int currentPos = -1;
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getId() == comment_parent) {
				currentPos = i;
				break;
			}
		}
		return currentPos;
	}

	/**
	 * Opens a reply dialog for the comment at position; the reply is posted against that comment's
	 * id.
	 */
	private void replyComment(final Activity ctx, final int position) {

		final Dialog dReply = new Dialog(ctx);
		dReply.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dReply.setContentView(R.layout.dialog_reply_comment);

		// Copies the window's current attributes and changes only the size, so the dialog spans
		// the full width and wraps its height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window dialogWindow = dReply.getWindow();
		lp.copyFrom(dialogWindow.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		final EditText etReply = (EditText) dReply.findViewById(R.id.etReply);
		final Button btSendReply = (Button) dReply.findViewById(R.id.btSendReply);
		final ProgressBar prgSendReply = (ProgressBar) dReply.findViewById(R.id.prgSendReply);

		btSendReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Login is checked at send time; logged-out users get the login prompt instead of
				// a request.
				if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login) {
					// Blank or whitespace-only text is rejected with an error on the field, and no
					// request is made.
					if (etReply.getText().toString().trim() != null && !etReply.getText().toString().trim().equalsIgnoreCase("") && etReply.getText().toString().trim().length() > 0) {
						// The button is disabled and the spinner shown while the post runs, which
						// blocks repeat sends. Both callbacks restore them, and only success
						// closes the dialog.
						btSendReply.setEnabled(false);
						prgSendReply.setVisibility(View.VISIBLE);
						// The comment is read from the list at click time, so the list must still
						// hold this position then.
						UserInfo.ReplyCommentPost(ctx, comments.get(position).getId(), etReply.getText().toString().trim(), new UserInfo.UserListener() {

							@Override
							public void onDone() {
								dReply.dismiss();
								btSendReply.setEnabled(true);
								prgSendReply.setVisibility(View.GONE);
								Toast.makeText(ctx, R.string.send_comment, Toast.LENGTH_LONG).show();
							}

							@Override
							public void onError(String code) {
								btSendReply.setEnabled(true);
								prgSendReply.setVisibility(View.GONE);
								Toast.makeText(ctx, R.string.not_send_comment, Toast.LENGTH_LONG).show();
							}
						});
					} else {
						etReply.setError(ctx.getResources().getString(R.string.error_fill_comment));
						etReply.requestFocus();
					}
				} else {
					showGoLoginDialog(btSendReply, prgSendReply);
				}
			}
		});
		dReply.show();
	}

	/**
	 * Every way out of this prompt, whether cancel, accept or decline, re-enables the send button
	 * and hides the spinner. Accept also opens LoginRegisterActivity.
	 */
	private void showGoLoginDialog(final Button btSendReply, final ProgressBar prgSendReply) {
		new AlertDialog.Builder(ctx).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				btSendReply.setEnabled(true);
				prgSendReply.setVisibility(View.GONE);
			}
		}).setPositiveButton(R.string.accept_login_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btSendReply.setEnabled(true);
				prgSendReply.setVisibility(View.GONE);
				Intent i = new Intent(ctx, LoginRegisterActivity.class);
				ctx.startActivity(i);
			}
		}).setNegativeButton(R.string.cancle_login_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btSendReply.setEnabled(true);
				prgSendReply.setVisibility(View.GONE);
			}
		}).setMessage(R.string.error_login_content).setTitle(R.string.error_login_title).show();
	}

	private void showAlertDeleteDialog(final int position) {
		// Only Yes sends the request; No and cancel just close the dialog.
		new AlertDialog.Builder(ctx).setCancelable(true).setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendDeleteCommentRequest(position);
			}
		}).setNegativeButton(R.string.strNo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).setTitle(R.string.delete_comment).setMessage(R.string.delete_comment_text).show();
	}

	/**
	 * Sends post id and comment id. On success it removes that comment, wherever it now stands,
	 * and refreshes the list.
	 */
	private void sendDeleteCommentRequest(final int position) {
		// The item is captured before the request, so the callback removes this object rather than
		// whatever sits at the index by then.
		final CommentDBModel item = comments.get(position);
		new UserInfo().deleteComment(ctx, item.getPost_id(), item.getId(), new UserInfo.UserListener() {

			@Override
			public void onDone() {
				comments.remove(item);
				notifyDataSetChanged();
				Toast.makeText(ctx, R.string.delete_comment_successful, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(String code) {
				// On failure the returned code is shown as toast text and the list is left
				// unchanged.
				Toast.makeText(ctx, code, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Caches one row's child views; getView stores it in the row's tag.
	 */
	private static class ViewHolder {
		public TextView tvName, tvComment, tvDate, tvDelete, tvReply, tvParentText;
		public ImageView imgAvatar;
		public ProgressBar prg;
		public LinearLayout llParent;
	}
}
