/*
 * Binds a category's news items from the shared `TempDataNetwork.items` map into RecyclerView
 * rows, one row per `NewsListModel`. Each row gets a thumbnail, title, like and dislike state with
 * counts, a video or image badge, a category or content snippet, and a relative age.
 * `onCreateViewHolder` builds a `ViewHolder`, whose constructor chooses the image view type from
 * `Consts.iMustUseVolley`, and `onBindViewHolder` fills it using the same flag. Tapping a row
 * opens `ArticleShowActivity` at that position, marks the post read in `DBHelper` and in the
 * shared list, and sends an analytics event.
 */
package ir.velvotia.banifilm.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ArticleShowActivity;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.Consts;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.utils.AppRoot;
import ir.velvotia.banifilm.utils.KarinaNetworkImageView;
import ir.velvotia.banifilm.utils.VolleyDownloader;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.date.TimeAgoUtils;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterNewsList extends RecyclerView.Adapter<AdapterNewsList.ViewHolder> {

    /**
     * Caches the row's views once per inflated row so binding does not repeat `findViewById`.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCatORText;
        public TextView tvDate;
        public TextView tvTitle;
        public TextView tvVideoImage;
        public TextView tvLike, tvDislike, tvLikeCount, tvDislikeCount;
        public KarinaNetworkImageView nImg;
        public ImageView img;
        public ProgressBar prg;
        public FrameLayout frmInner;

        /**
         * Finds the row's views and sets the title font, then adds one image view that fills
         * `frmInner`.
         */
        public ViewHolder(View v, Context context) {
            super(v);
            tvCatORText = (TextView) v.findViewById(R.id.tvCatORText);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvTitle.setTypeface(FontFace.getInstance(context).getYEKAN());
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvLike = (TextView) v.findViewById(R.id.tvLike);
            tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
            tvDislike = (TextView) v.findViewById(R.id.tvDislike);
            tvDislikeCount = (TextView) v.findViewById(R.id.tvDislikeCount);
            frmInner = (FrameLayout) v.findViewById(R.id.frmInner);
            tvVideoImage = (TextView) v.findViewById(R.id.tvVideoImage);

            // Exactly one of `nImg` and `img` is created and the other stays null, so
            // `onBindViewHolder` must test `Consts.iMustUseVolley` the same way before touching
            // either.
            if (Consts.iMustUseVolley) {
                nImg = new KarinaNetworkImageView(context);
                LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                nImg.setLayoutParams(imgParam);
                nImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frmInner.addView(nImg);
            }
            else {
                img = new ImageView(context);
                LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                img.setLayoutParams(imgParam);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frmInner.addView(img);
            }
            prg = (ProgressBar) v.findViewById(R.id.prg);
        }
    }

    /**
     * `items` is the list object stored in `TempDataNetwork.items` under `category_name`, so
     * changes made through the map, as in the click handler, show up here too.
     */
    private Context ctx;
    private String category_name;
    private ArrayList<NewsListModel> items;
    TimeZone tz;
    private static final String EVENT_ACTION_CLICK = "click";

    /**
     * `tz` is read once, so ages shown by this adapter use the device zone as it was at
     * construction.
     */
    public AdapterNewsList(Context ctx, String cat) {
        this.ctx = ctx;
        this.category_name = cat;
        // This is null when the map has no entry for the category; `getItemCount` then reports 0
        // and no row is bound.
        this.items = TempDataNetwork.items.get(category_name);
        tz = TimeZone.getDefault();
    }

    @Override
    public AdapterNewsList.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_news, viewGroup, false);
        return new ViewHolder(v, ctx);
    }

    @Override
    public void onBindViewHolder(final AdapterNewsList.ViewHolder viewHolder, final int position) {
        NewsListModel m = items.get(position);
        if (DBHelper.getInstance(ctx).isRead(m.getId()) > 0) {
        }
        // Green marks a like or dislike the user has given, and gray marks one not given; both
        // branches set a colour so a recycled row keeps no colour from its previous item.
        if (m.getLiked()) viewHolder.tvLike.setTextColor(ctx.getResources().getColor(R.color.green));
        else viewHolder.tvLike.setTextColor(ctx.getResources().getColor(R.color.bg_gray));

        if (m.getDisliked()) viewHolder.tvDislike.setTextColor(ctx.getResources().getColor(R.color.green));
        else viewHolder.tvDislike.setTextColor(ctx.getResources().getColor(R.color.bg_gray));

        // The position is checked against the current size of the shared list before the badge and
        // the rest of the binding run.
        if(position != -1 && position < TempDataNetwork.items.get(category_name).size()) {
            // Video takes precedence over images: a value of 2 or more from `isHasVideo` shows the
            // video icon even if `isHasImage` is also above 1, and if neither is above 1 the badge
            // is hidden.
            if (m.isHasVideo() > 1) {
                viewHolder.tvVideoImage.setText(ctx.getString(R.string.ic_video));
                viewHolder.tvVideoImage.setVisibility(View.VISIBLE);
            } else if (m.isHasImage() > 1) {
                viewHolder.tvVideoImage.setText(ctx.getString(R.string.ic_images));
                viewHolder.tvVideoImage.setVisibility(View.VISIBLE);
            } else viewHolder.tvVideoImage.setVisibility(View.GONE);
        }

        viewHolder.tvLikeCount.setText(String.valueOf(m.getLike_count()));
        viewHolder.tvDislikeCount.setText(String.valueOf(m.getDislike_count()));

        if(position != -1 && position < TempDataNetwork.items.get(category_name).size()) {
            try {
                // A thumbnail is loaded only when the string is non-null and non-blank after
                // trimming; for example, "   " counts as no thumbnail.
                if (m.getThumb() != null && !m.getThumb().equalsIgnoreCase("") && m.getThumb().trim().length() > 0) {
                    if (Consts.iMustUseVolley) {
                        VolleyDownloader.loadUsingVolley(VolleyDownloader.getInstance(ctx).getImageLoader(), m.getThumb(), viewHolder.nImg, viewHolder.prg, R.mipmap.ic_launcher);
                    } else {
                        // Clearing the bitmap first keeps the previous item's picture out of a
                        // recycled row while the new one downloads.
                        viewHolder.img.setImageBitmap(null);
                        ImageDownloader.load(ctx.getApplicationContext(), m.getThumb(), viewHolder.img, viewHolder.prg, R.mipmap.ic_launcher);
                    }
                } else {
                    // a recycled row shows no picture of the item before
                    (Consts.iMustUseVolley ? viewHolder.nImg : viewHolder.img).setImageBitmap(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                viewHolder.tvTitle.setText(m.getTitle());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Orientation value 2 is `Configuration.ORIENTATION_LANDSCAPE`, so a tablet held in
            // landscape shows a content snippet; every other case shows a category name instead.
            if (utility.isTablet(ctx) && ctx.getResources().getConfiguration().orientation == 2) {
                // Words are counted by splitting on single spaces. For example, content of 30
                // words is shown whole, while content of 80 words shows words 0 to 49 followed by
                // "...".
                if (m.getContent().split(" ").length < 50) {
                    viewHolder.tvCatORText.setText(m.getContent());
                } else {
                    // Show only the first 50 words of the content
                    String str = "";
                    String[] result = m.getContent().split(" ");
                    for (int x = 0; x < 50; x++) str += result[x] + " ";
                    viewHolder.tvCatORText.setText(str.trim() + "...");
                }
            } else {
                try {
                    // On the latest-news and top lists, which mix categories, each row shows its
                    // own item's category; on any other list every row shows the list's category
                    // name.
                    if (!category_name.equalsIgnoreCase(ctx.getString(R.string.last_news)) && !category_name.equalsIgnoreCase(ctx.getString(R.string.drawerTopTitle)))
                        viewHolder.tvCatORText.setText(category_name);
                    else viewHolder.tvCatORText.setText(m.getCategory_name());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The post time is parsed as "yyyy-MM-dd HH:mm:ss", passed with the Tehran and device
            // zones to `utility.convertTimeZone`, and subtracted from now. For example, a
            // converted time of 10:00 against 10:30 now gives 1,800,000 ms for `millisToLongDHMS`;
            // if parsing fails, the date is left blank.
            try{
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = f.parse(m.getDate());
                long milliseconds = (utility.convertTimeZone(d, TimeZone.getTimeZone("Asia/Tehran"), tz)).getTime();
                Calendar cal = Calendar.getInstance(tz);
                long temp = (cal.getTimeInMillis() - milliseconds);
                String str = new TimeAgoUtils(ctx).millisToLongDHMS(temp);
                viewHolder.tvDate.setText(str);
            } catch (Exception ex){
                ex.printStackTrace();
                viewHolder.tvDate.setText("");
            }
        }

        // The handler captures the bound `position`, and the same index is used for the intent,
        // the database update and the shared list.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, ArticleShowActivity.class);
                // `ArticleShowActivity` receives the index, category name and item count as
                // extras.
                i.putExtra("current_data", position);
                i.putExtra("cat",category_name);
                i.putExtra("count",getItemCount());
                ctx.startActivity(i);
                // Read state is stored in the database and also set on the shared model, so other
                // screens that use the same list see it without reloading.
                DBHelper.getInstance(ctx).updateReadPost(items.get(position).getId(), 1);
                TempDataNetwork.items.get(category_name).get(position).setPost_read(true);

                AppRoot app = new AppRoot();
                app.getTracker(ctx).send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction(EVENT_ACTION_CLICK)
                        .setLabel(items.get(position).getTitle())
                        .build());
            }
        });

        // A row animates whenever its position differs from the last bound one, in either scroll
        // direction, and rebinding the same position does not animate. Both branches load the same
        // `R.anim.down` animation.
        if (position > lastPosition) {
            animation = AnimationUtils.loadAnimation(ctx, R.anim.down);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        } else if (position < lastPosition) {
            animation = AnimationUtils.loadAnimation(ctx, R.anim.down);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }


    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder){
        super.onViewDetachedFromWindow(holder);
        // Clearing the animation when a row leaves the window stops it from carrying over when the
        // row is reused.
        holder.itemView.clearAnimation();
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for positions outside the list instead of throwing.
        return (position != -1 && position < items.size()) ? items.get(position).getId() : -1;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * `lastPosition` starts at -1, so binding position 0 first already counts as a change and
     * animates.
     */
    private int lastPosition = -1;
    Animation animation;

}
