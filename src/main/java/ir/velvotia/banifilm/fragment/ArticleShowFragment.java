/*
 * Shows one stored news post: onCreateView loads the post by id from DBHelper and, when it exists,
 * builds the ad banner, header image and gallery buttons, title and edit time, paragraph rows,
 * share and favorite tools, comment count and like/dislike controls. Every builder reads the
 * shared fields v (the inflated root) and p (the post), so they run only after both are set. The
 * single onClick routes taps to gallery or comment screens, to a favorite toggle in the database,
 * or to like/dislike requests. Each like/dislike reply updates p, the cached list entry in
 * TempDataNetwork at cat_name and p_position, the database rows and the on-screen counters
 * together.
 */
package ir.velvotia.banifilm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brivetec.appsettings.AppSettings;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ArticleShowActivity;
import ir.velvotia.banifilm.activity.CommentsActivity;
import ir.velvotia.banifilm.activity.ImagesGalleyActivity;
import ir.velvotia.banifilm.activity.LoginRegisterActivity;
import ir.velvotia.banifilm.activity.VideosArchiveActivity;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.NewsDBModel;
import ir.velvotia.banifilm.network.Consts;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppRoot;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.KarinaNetworkImageView;
import ir.velvotia.banifilm.utils.MyScrollview;
import ir.velvotia.banifilm.utils.VolleyDownloader;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.date.PersianCalendar;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.widgets.CustomTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link ArticleShowFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ArticleShowFragment extends Fragment implements View.OnClickListener {

    /**
     * Banner whose zone id is assigned in initialAds, either at once on tablets or on the first
     * downward scroll.
     */
    AdsView adsView;
    /**
     * Text views used as icon buttons; the active state is shown by coloring them green and the
     * inactive one by gray.
     */
    private TextView
            imgFav,
            tvLike,
            tvCommentCont, tvLikeCount, tvDislikeCount,
            tvComments, tvShare, tvDislike;
    /**
     * Spinners shown while a like or dislike request is in flight, hidden again on reply, on error
     * or when the login dialog closes.
     */
    ProgressBar prgLike, prgDislike;
    private LinearLayout llContent;
    /**
     * One text view per paragraph built by initialContent, kept in display order.
     */
    ArrayList<TextView> tvs;


    private ImageView img;
    /**
     * Inflater kept from onCreateView so initialContent can inflate one row per paragraph.
     */
    private LayoutInflater minflator;
    private TextView tvTitle;
    TextView tvDate;
    private FloatingActionButton tvVideo, tvImage;
    /**
     * Scroll view whose scroll events can trigger the ad banner; it is looked up in initialAds.
     */
    MyScrollview sc;
    /**
     * Key into TempDataNetwork.items; together with p_position it locates this post's cached list
     * entry, which like/dislike replies update.
     */
    private String cat_name;

    /**
     * The system recreates fragments through this no-argument constructor, so all inputs travel in
     * the arguments bundle set by newInstance.
     */
    public ArticleShowFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ArticleShowFragment.
     */
    public static ArticleShowFragment newInstance(int item_id, int pos, String cat_name) {
        // Stores the post id, its index in the cached list and the category key under "item_id",
        // "pos" and "cat_name", the keys onCreateView reads back.
        ArticleShowFragment fragment = new ArticleShowFragment();
        Bundle args = new Bundle();
        args.putInt("item_id", item_id);
        args.putInt("pos", pos);
        args.putString("cat_name", cat_name);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the three argument values under separate keys; onCreateView prefers these
        // whenever savedInstanceState is non-null. This reads getArguments, so the fragment must
        // have been built with newInstance.
        outState.putInt("savedStateItem", getArguments().getInt("item_id"));
        outState.putInt("savedStatePos", getArguments().getInt("pos"));
        outState.putString("savedCategoryName", getArguments().getString("cat_name"));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Host activity captured in onCreateView and used for every database, settings, toast and
     * intent call.
     */
    private Context ctx;
    private FrameLayout frmInner;
    private ProgressBar prg;
    /**
     * Mirrors the database favorite flag; set in initialTools and flipped by each tap on the
     * favorite button.
     */
    private boolean isFavorite;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object across configuration changes, so its fields survive while the
        // view is inflated again.
        setRetainInstance(true);
        ctx = getActivity();
        minflator = inflater;
        final Bundle args = getArguments();
        // Reset on every view creation; initialAds and its scroll listener assign the ad zone only
        // while this is false.
        isShowingAds = false;

        // A stored night-mode value of 1 selects the dark layout; initialContent repeats the same
        // check for each paragraph row.
        if (AppValuesManager.getNightMode(ctx) == 1)
            v = inflater.inflate(R.layout.fragment_show_article_dark_main, null);
        else
            v = inflater.inflate(R.layout.fragment_show_article_main, null);
        final int id;
        // First creation reads the arguments bundle; recreation reads the saved-state keys written
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            id = args.getInt("item_id");
            p_position = args.getInt("pos");
            cat_name = (args.getString("cat_name"));
        } else {
            id = savedInstanceState.getInt("savedStateItem");
            p_position = savedInstanceState.getInt("savedStatePos");
            cat_name = savedInstanceState.getString("savedCategoryName");
        }

        p =
                DBHelper.getInstance(ctx).selectOneNewsModel(id);
        // When no post is found for the id, p is null, every builder is skipped and the bare
        // layout is returned.
        if (p != null) {

            // initialAds runs before the others because it also looks up the scroll view sc; the
            // rest of the builders do not depend on one another.
            initialAds();

            initialImageNews();

            initialDetailsNaws();

            initialContent();

            initialTools();

            initialComment();

            initialLike();

            // The flag lives on ArticleShowActivity, so once one fragment has set it, later
            // fragments skip showAnimation; showAnimation further checks the stored tutorial
            // preference before showing anything.
            if (!ArticleShowActivity.showTutorialFragment) {
                showAnimation();
                ArticleShowActivity.showTutorialFragment = true;
            }
        }

        return v;
    }

    /**
     * Colors the like button green when the stored post is liked and the dislike button green when
     * it is disliked, and shows both counts from p. The liked field ends as p.getLiked(), except
     * that a disliked post forces it to false.
     */
    private void initialLike() {

        tvLike = (TextView) v.findViewById(R.id.like);
        liked = p.getLiked();
        if (p.getLiked()) {
            tvLike.setTextColor(getResources().getColor(R.color.green));
            liked = true;
        } else {
            tvLike.setTextColor(getResources().getColor(R.color.gray));
            liked = false;
        }
        tvLikeCount = (TextView) v.findViewById(R.id.likeCount);
        tvLikeCount.setText(String.valueOf(p.getLike_count()));
        prgLike = (ProgressBar) v.findViewById(R.id.prgLike);
        prgLike.setVisibility(View.GONE);
        tvLike.setOnClickListener(this);

        tvDislike = (TextView) v.findViewById(R.id.dislike);
        liked = p.getLiked();
        if (p.getDisliked()) {
            tvDislike.setTextColor(getResources().getColor(R.color.green));
            liked = false;
        } else {
            tvDislike.setTextColor(getResources().getColor(R.color.gray));
        }
        tvDislikeCount = (TextView) v.findViewById(R.id.dislikeCount);
        tvDislikeCount.setText(String.valueOf(p.getDislike_count()));
        prgDislike = (ProgressBar) v.findViewById(R.id.prgDislike);
        prgDislike.setVisibility(View.GONE);
        tvDislike.setOnClickListener(this);
    }

    /**
     * Shows the stored comment count; a tap on the comments button is handled by onClick, which
     * opens CommentsActivity.
     */
    private void initialComment() {
        tvComments = (TextView) v.findViewById(R.id.comments);
        tvComments.setOnClickListener(this);
        tvCommentCont = (TextView) v.findViewById(R.id.commentCount);
        tvCommentCont.setText(String.valueOf(p.getComment_count()));
    }

    /**
     * isFavorite returns a count; any value above zero marks the post as favorite and turns the
     * star green. Otherwise the layout's own color is left in place.
     */
    private void initialTools() {

        tvShare = (TextView) v.findViewById(R.id.share);
        imgFav = (TextView) v.findViewById(R.id.fav);
        tvShare.setOnClickListener(this);
        imgFav.setOnClickListener(this);
        isFavorite = false;
        if (DBHelper.getInstance(ctx).isFavorite(p.getId()) > 0) {
            imgFav.setTextColor(getResources().getColor(R.color.green));
            isFavorite = true;
        } else
            isFavorite = false;
    }

    /**
     * Splits the content on CRLF into one row per piece. For example "A\r\nB\r\n\r\nC" yields rows
     * "A", "B", an empty row and "C", while trailing line breaks add no rows because String.split
     * drops trailing empty strings. Content without CRLF becomes a single row.
     */
    private void initialContent() {

        llContent = (LinearLayout) v.findViewById(R.id.llContent);
        String[] strContents;
        if (p.getContent().contains("\r\n"))
            strContents = p.getContent().split("\r\n");
        else
            strContents = new String[]{p.getContent()};
        tvs = new ArrayList<>();
        for (int i = 0; i < strContents.length; i++) {
            View itemView;
            if (AppValuesManager.getNightMode(ctx) == 1)
                itemView = minflator.inflate(R.layout.list_item_content_dark, null);
            else
                itemView = minflator.inflate(R.layout.list_item_content, null);

            CustomTextView tvContent =
                    (CustomTextView) itemView.findViewById(R.id.tvContent);
            tvContent.setText(strContents[i]);
            // Text size comes from the "currentFontSize" setting, 14 when it was never stored, and
            // the views are kept in tvs.
            tvContent.setTextSize(AppSettings.getFloat(ctx, "currentFontSize", Float.valueOf(14.0F)));
            tvs.add(tvContent);
            llContent.addView(itemView);
        }
    }

    /**
     * Fills the title and a line made of the last-edit label, the hour and minute of the modified
     * value, a dash, and the date converted by PersianCalendar.
     */
    private void initialDetailsNaws() {
        if (DBHelper.getInstance(ctx).isRead(p.getId()) > 0) {

        }
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(p.getTitle());
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        // The date line uses the Yekan typeface from FontFace.
        tvDate.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        String strDate = PersianCalendar.dateCnverterWithOutWroteAt(ctx, p.getModified());
        // The modified value must contain a space followed by a colon-separated time, otherwise
        // indexing throws here. For example, a second token of "14:05:30" shows as "14:05".
        String[] strTime = p.getModified().split(" ")[1].split(":");
        tvDate.setText(
                getString(R.string.last_edit) + " " + strTime[0] + ":" + strTime[1] + " - " + strDate);
    }

    /**
     * Builds the header image inside frmInner, shows the gallery buttons that apply, and starts
     * loading the header picture.
     */
    private void initialImageNews() {
        prg = (ProgressBar) v.findViewById(R.id.prg);
        frmInner = (FrameLayout) v.findViewById(R.id.frmInner);
        // A KarinaNetworkImageView is needed when Volley is used, because the Volley branch below
        // casts img to that type.
        if (Consts.iMustUseVolley)
            img = new KarinaNetworkImageView(ctx);
        else
            img = new ImageView(ctx);
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A tap on the header opens the video gallery when the post has any video, the image
        // gallery when it has any image, and does nothing otherwise.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (p.isHasVideo() > 0)
                    showVideoGallery();
                else if (p.isHasImage() > 0)
                    showImageGallery();
            }
        });
        frmInner.addView(img);
        tvImage = (FloatingActionButton) v.findViewById(R.id.tvImage);
        tvVideo = (FloatingActionButton) v.findViewById(R.id.tvVideo);
        // The image button needs more than one image, while the header tap opens images when there
        // is at least one. For example, with isHasImage equal to 1 the button is hidden but
        // tapping the header still opens the image gallery.
        if (p.isHasImage() > 1)
            tvImage.setVisibility(View.VISIBLE);
        else
            tvImage.setVisibility(View.GONE);
        if (p.isHasVideo() > 0)
            tvVideo.setVisibility(View.VISIBLE);
        else
            tvVideo.setVisibility(View.GONE);
        tvImage.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        // Any exception thrown while choosing or starting the image load is printed and ignored,
        // so the rest of the post still displays.
        try {
            // A non-blank thumbnail URL is loaded into img, through Volley when img is a
            // KarinaNetworkImageView. Without one, the cover of the first video is used, or the
            // first image when the post has no video.
            if (p.getThumb() != null && !p.getThumb().equalsIgnoreCase("") && p.getThumb().trim().length() > 0) {
                // Clears any earlier bitmap so a recycled view does not show the previous picture
                // while the new one loads.
                img.setImageBitmap(null);
                if (Consts.iMustUseVolley)
                    VolleyDownloader.loadUsingVolley(VolleyDownloader.getInstance(ctx).getImageLoader()
                            , p.getThumb(), (KarinaNetworkImageView) img, prg, R.mipmap.ic_launcher);
                else
                    ImageDownloader.load(getActivity().getApplicationContext(), p.getThumb(), img, prg, R.mipmap.ic_launcher);
            } else {
                if (p.isHasVideo() > 0)
                    ImageDownloader.load(getActivity().getApplicationContext(), DBHelper.getInstance(ctx).
                            selectVideosPost(p.getId()).get(0).getCover(), img, prg, R.mipmap.ic_launcher);
                else
                    ImageDownloader.load(getActivity().getApplicationContext(), DBHelper.getInstance(ctx).
                            selectImagesPost(p.getId()).get(0).getImage(), img, prg, R.mipmap.ic_launcher);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Root view inflated in onCreateView; every builder finds its widgets inside it.
     */
    View v;
    /**
     * Post loaded from DBHelper for the requested id; null when the id is not stored.
     */
    NewsDBModel p;
    /**
     * Index of this post inside the TempDataNetwork list for cat_name.
     */
    private int p_position;
    private boolean isShowingAds;

    /**
     * On tablets the ad zone is assigned as soon as the view is built. On phones it is assigned on
     * a scroll event whose new vertical offset t exceeds the old one, such as oldt 0 and t 40. It
     * is assigned again on each later downward scroll while isShowingAds stays false.
     */
    private void initialAds() {

        adsView =
                (AdsView) v.findViewById(R.id.adsView);
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (!isShowingAds)
            if (tabletSize)
                adsView.setZoneId(getResources().getInteger(R.integer.zone_id_banifilm_post));

        sc = (MyScrollview) v.findViewById(R.id.sc);
        sc.setOnScrollViewListener(new MyScrollview.OnScrollViewListener() {
                                       @Override
                                       public void onScrollChanged(MyScrollview v, int l, int t, int oldl, int oldt) {
                                           if (!isShowingAds) {
                                               if (oldt < t)
                                                   adsView.setZoneId(getResources().getInteger(R.integer.zone_id_banifilm_post));
                                           }
                                       }
                                   }
        );
    }

    // Clears the private child fragment manager through reflection once detached.
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // A missing field or denied access is rethrown as a RuntimeException, so detach fails
            // loudly instead of continuing with the old manager.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows the tutorial overlay only while the stored preference is false. While it is visible,
     * the main layout and scroll view are disabled. A tap hides it, stores the preference so later
     * posts skip it, and enables both views again.
     */
    private void showAnimation() {
        if (!(AppValuesManager.getShowNewsTutorial(ctx))) {
            final LinearLayout llAnim = (LinearLayout) v.findViewById(R.id.llAnim);
            llAnim.setVisibility(View.VISIBLE);
            final LinearLayout llMain = (LinearLayout) v.findViewById(R.id.llMain);
            llMain.setEnabled(false);
            // This local ScrollView shadows the field sc and refers to the same view id.
            final ScrollView sc = (ScrollView) v.findViewById(R.id.sc);
            sc.setEnabled(false);
            llAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAnim.setVisibility(View.GONE);
                    AppValuesManager.setShowNewsTutorial(ctx, true);
                    llMain.setEnabled(true);
                    sc.setEnabled(true);
                }
            });

        }
    }

    /**
     * Single handler for every button whose listener is this fragment, dispatched on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvVideoImage:
            case R.id.img:
                // Same preference as the header tap: video first, otherwise images. Unlike the
                // header, this branch opens the image gallery even when the post has no images.
                if (p.isHasVideo() > 0)
                    showVideoGallery();
                else
                    showImageGallery();
                break;
            case R.id.tvVideo:
                showVideoGallery();
                break;
            case R.id.tvImage:
                showImageGallery();
                break;

            case R.id.comments:
                showComments();
                break;
            // Does nothing when the post is already liked. Otherwise, with a connection, it shows
            // the spinner and disables the button until the reply arrives or the login dialog
            // closes; without one it only shows a toast.
            case R.id.like:
                if (!p.getLiked()) {
                    if (Utils.isConnected(ctx)) {
                        prgLike.setVisibility(View.VISIBLE);
                        tvLike.setEnabled(false);
                        sendLike();
                    } else {
                        Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_LONG).show();
                    }

                }
                break;
            // Mirrors the like branch: an already disliked post ignores the tap.
            case R.id.dislike:
                if (!p.getDisliked()) {
                    if (Utils.isConnected(ctx)) {
                        prgDislike.setVisibility(View.VISIBLE);
                        tvDislike.setEnabled(false);
                        sendDislike();
                    } else {
                        Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_LONG).show();
                    }

                }
                break;
            // Logs a share event labeled with the title, then shares text made of the title, the
            // post URL and the app's signature line. The image Uri is null, so only text is
            // shared.
            case R.id.share:
                AppRoot application = new AppRoot();
                Tracker mTracker = application.getTracker(ctx);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction("share_news")
                        .setLabel(p.getTitle())
                        .build());
                Uri bmpUri = null;
                utility.share(ctx, "", p.getTitle() + "\n " + p.getURL() + "\n " + getString(R.string.from_banifilm), bmpUri);

                break;
            // Writes 0 or 1 to the favorite column, flips isFavorite, recolors the star and
            // confirms with a toast.
            case R.id.fav:
                if (isFavorite) {
                    DBHelper.getInstance(ctx).updateFavoritePost(p.getId(), 0);
                    isFavorite = false;
                    imgFav.setTextColor(getResources().getColor(R.color.gray));
                    Toast.makeText(ctx, R.string.remove_favorite, Toast.LENGTH_LONG).show();
                } else {
                    DBHelper.getInstance(ctx).updateFavoritePost(p.getId(), 1);
                    isFavorite = true;
                    imgFav.setTextColor(getResources().getColor(R.color.green));
                    Toast.makeText(ctx, R.string.add_favorite, Toast.LENGTH_LONG).show();
                }
            default:
                break;
        }
    }

    /**
     * Analytics action names; the dislike path reports EVENT_ACTION_UNLIKE.
     */
    private final String EVENT_ACTION_LIKE = "like";
    private final String EVENT_ACTION_UNLIKE = "unlike";
    private final String EVENT_ACTION_COMMENT = "view_comment";

    /**
     * Requires a logged-in user, otherwise it shows the login dialog. Connectivity is checked
     * again here and a dialog is shown when it is missing; only when both checks pass is the event
     * logged and the request sent.
     */
    private void sendDislike() {
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login) {
            if (Utils.isConnected(ctx)) {
                AppRoot application = new AppRoot();
                Tracker mTracker = application.getTracker(ctx);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction(EVENT_ACTION_UNLIKE)
                        .setLabel(p.getTitle())
                        .build());

                sendDislikeServer();
            } else {
                Utils.showNoInternetConnectionDialog(ctx, false);
            }
        } else
            showGoLoginDialog();
    }

    /**
     * Same checks and order as sendDislike, logging EVENT_ACTION_LIKE and calling sendLikeServer.
     */
    private void sendLike() {
        if (AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login) {
            if (Utils.isConnected(ctx)) {
                AppRoot application = new AppRoot();
                Tracker mTracker = application.getTracker(ctx);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction(EVENT_ACTION_LIKE)
                        .setLabel(p.getTitle())
                        .build());

                sendLikeServer();
            } else {
                Utils.showNoInternetConnectionDialog(ctx, false);
            }
        } else
            showGoLoginDialog();
    }

    /**
     * Every way out of this dialog, whether cancel, accept or decline, hides both spinners and
     * enables both buttons, because the caller disabled one of them before asking. Accepting also
     * opens LoginRegisterActivity.
     */
    private void showGoLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        prgLike.setVisibility(View.GONE);
                        tvLike.setEnabled(true);
                        prgDislike.setVisibility(View.GONE);
                        tvDislike.setEnabled(true);

                    }
                })
                .setPositiveButton(R.string.accept_login_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prgLike.setVisibility(View.GONE);
                        tvLike.setEnabled(true);
                        prgDislike.setVisibility(View.GONE);
                        tvDislike.setEnabled(true);

                        Intent i = new Intent(ctx, LoginRegisterActivity.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton(R.string.cancle_login_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prgLike.setVisibility(View.GONE);
                        tvLike.setEnabled(true);
                        prgDislike.setVisibility(View.GONE);
                        tvDislike.setEnabled(true);

                    }
                })
                .setMessage(R.string.error_login_content).setTitle(R.string.error_login_title)
                .show();
    }

    /**
     * Sends the dislike for this post id. The reply carries the server's totals and flags for both
     * reactions, and those replace all local like and dislike state.
     */
    private void sendDislikeServer() {
        new UserInfo().disLikePost(
                ctx,
                p.getId(),
                new UserInfo.UserLikeListener() {
                    @Override
                    public void onDone(JSONObject objDetail) {
                        // getActivity is null once the fragment is detached, so a late reply then
                        // changes nothing.
                        if (getActivity() != null) {
                            prgDislike.setVisibility(View.GONE);
                            tvDislike.setEnabled(true);

                            // Each field is parsed on its own; a missing field leaves that count
                            // at 0 or that flag false. For example, "total_likes" "12",
                            // "total_dislikes" "3", "userliked" "0" and "userdisliked" "1" show 12
                            // and 3 with the dislike button green and the like button gray.
                            int total_dislikes;
                            try {
                                total_dislikes = Integer.valueOf(objDetail.getString("total_dislikes"));
                            } catch (JSONException e) {
                                total_dislikes = 0;
                                e.printStackTrace();
                            }
                            int total_likes;
                            try {
                                total_likes = Integer.valueOf(objDetail.getString("total_likes"));
                            } catch (JSONException e) {
                                total_likes = 0;
                                e.printStackTrace();
                            }
                            boolean userliked;
                            try {
                                userliked = Integer.valueOf(objDetail.getString("userliked")) > 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                userliked = false;
                            }

                            boolean userdisliked;
                            try {
                                userdisliked = Integer.valueOf(objDetail.getString("userdisliked")) > 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                userdisliked = false;
                            }
                            // The same values go to p, to the cached list entry and to the
                            // database, so the list screen, a later reload and this view agree.
                            // This needs TempDataNetwork.items to hold cat_name with an entry at
                            // p_position.
                            p.setDislike_count(total_dislikes);
                            p.setDisliked(userdisliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setDisliked(userdisliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setDislike_count(total_dislikes);
                            p.setLike_count(total_likes);
                            p.setLiked(userliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setLiked(userliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setLike_count(total_likes);
                            DBHelper.getInstance(ctx).updateLikePost(p.getId(), userliked ? 1 : 0, total_likes);
                            DBHelper.getInstance(ctx).updateDislikePost(p.getId(), userdisliked ? 1 : 0, total_dislikes);
                            liked = userliked;
                            tvLikeCount.setText(String.valueOf(total_likes));
                            tvDislikeCount.setText(String.valueOf(total_dislikes));
                            // A liked post wins: like turns green and dislike gray. Otherwise
                            // dislike is green only when the server reports it as disliked.
                            try {
                                if (userliked) {
                                    tvLike.setTextColor(getResources().getColor(R.color.green));
                                    tvDislike.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    tvLike.setTextColor(getResources().getColor(R.color.gray));
                                    tvDislike.setTextColor(getResources().getColor(userdisliked ? R.color.green : R.color.gray));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (getActivity() != null)
                                Toast.makeText(ctx, R.string.dislike_send, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(String code) {
                        if (getActivity() != null) {
                            prgDislike.setVisibility(View.GONE);
                            tvDislike.setEnabled(true);
                            if (getActivity() != null)
                                Toast.makeText(ctx, code, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same reply handling as sendDislikeServer but through LikePost, ending with the like
     * confirmation toast; on error it restores the like button instead.
     */
    private void sendLikeServer() {
        new UserInfo().LikePost(
                ctx,
                p.getId(),
                new UserInfo.UserLikeListener() {
                    @Override
                    public void onDone(JSONObject objDetail) {
                        if (getActivity() != null) {

                            prgLike.setVisibility(View.GONE);
                            tvLike.setEnabled(true);

                            int total_dislikes;
                            try {
                                total_dislikes = Integer.valueOf(objDetail.getString("total_dislikes"));
                            } catch (JSONException e) {
                                total_dislikes = 0;
                                e.printStackTrace();
                            }
                            int total_likes;
                            try {
                                total_likes = Integer.valueOf(objDetail.getString("total_likes"));
                            } catch (JSONException e) {
                                total_likes = 0;
                                e.printStackTrace();
                            }
                            boolean userliked;
                            try {
                                userliked = Integer.valueOf(objDetail.getString("userliked")) > 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                userliked = false;
                            }
                            boolean userdisliked;
                            try {
                                userdisliked = Integer.valueOf(objDetail.getString("userdisliked")) > 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                userdisliked = false;
                            }
                            p.setDislike_count(total_dislikes);
                            p.setDisliked(userdisliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setDisliked(userdisliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setDislike_count(total_dislikes);
                            p.setLike_count(total_likes);
                            p.setLiked(userliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setLiked(userliked);
                            TempDataNetwork.items.get(cat_name).
                                    get(p_position).setLike_count(total_likes);
                            DBHelper.getInstance(ctx).updateLikePost(p.getId(), userliked ? 1 : 0, total_likes);
                            DBHelper.getInstance(ctx).updateDislikePost(p.getId(), userdisliked ? 1 : 0, total_dislikes);
                            liked = userliked;
                            tvLikeCount.setText(String.valueOf(total_likes));
                            tvDislikeCount.setText(String.valueOf(total_dislikes));
                            try {
                                if (userliked) {
                                    tvLike.setTextColor(getResources().getColor(R.color.green));
                                    tvDislike.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    tvLike.setTextColor(getResources().getColor(R.color.gray));
                                    tvDislike.setTextColor(getResources().getColor(userdisliked ? R.color.green : R.color.gray));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (getActivity() != null)
                                Toast.makeText(ctx, R.string.like_send, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(String code) {
                        if (getActivity() != null) {
                            prgLike.setVisibility(View.GONE);
                            tvLike.setEnabled(true);
                            if (ctx != null)
                                Toast.makeText(ctx, code, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Tracks whether the user likes the post; set from the stored post in initialLike and from the
     * server's userliked value after each reply.
     */
    private boolean liked = false;

    /**
     * Passes the post id, its title and whether any comments exist; for example a comment count of
     * 0 sends has_comment false. The analytics event is sent after the activity is started.
     */
    private void showComments() {
        Intent i = new Intent(ctx, CommentsActivity.class);
        i.putExtra("post_id", p.getId());
        i.putExtra("post_name", p.getTitle());
        i.putExtra("has_comment", p.getComment_count() > 0);
        startActivity(i);
        AppRoot application = new AppRoot();
        Tracker mTracker = application.getTracker(ctx);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction(EVENT_ACTION_COMMENT)
                .setLabel(p.getTitle())
                .build());
    }

    /**
     * Opens the video list for this post under the "id" extra and logs a video_click event labeled
     * with the title.
     */
    private void showVideoGallery() {
        Intent i = new Intent(ctx, VideosArchiveActivity.class);
        i.putExtra("id", p.getId());
        startActivity(i);
        AppRoot application = new AppRoot();
        Tracker mTracker = application.getTracker(ctx);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("video_click")
                .setLabel(p.getTitle())
                .build());
    }

    /**
     * Opens the image gallery for this post under the "id" extra and logs an image_click event
     * labeled with the title.
     */
    private void showImageGallery() {
        Intent i = new Intent(ctx, ImagesGalleyActivity.class);
        i.putExtra("id", p.getId());
        startActivity(i);
        AppRoot application = new AppRoot();
        Tracker mTracker = application.getTracker(ctx);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("image_click")
                .setLabel(p.getTitle())
                .build());
    }
}
