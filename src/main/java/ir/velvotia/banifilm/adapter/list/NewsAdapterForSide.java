/*
 * Shows a category's news from the shared `TempDataNetwork.items` map as compact side-list rows
 * with a title, relative time and thumbnail. `onCreateViewHolder` picks a dark or light row
 * layout, and `onBindViewHolder` fills the row and forwards taps to an `IViewHolderClickSideList`
 * as a position. Each row also carries its `NewsListModel` as the view tag.
 */
package ir.velvotia.banifilm.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.IViewHolderClickSideList;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.date.TimeAgoUtils;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NewsAdapterForSide extends RecyclerView.Adapter<NewsAdapterForSide.ViewHolder> {


    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvTime;
        public ImageView imgNews;
        public ProgressBar prg;

        public ViewHolder(View v, Context context) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvTitle.setTypeface(FontFace.getInstance(context).getYEKAN());
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvTime.setTypeface(FontFace.getInstance(context).getCOMBINED());
            imgNews = (ImageView) v.findViewById(R.id.imgNews);
            prg = (ProgressBar) v.findViewById(R.id.prg);
        }
    }
    TimeZone tz;
    ArrayList<NewsListModel> data;
    Context context;
    /**
     * `isFromMainScreen` keeps the main screen on the light layout even when night mode is on.
     */
    Boolean isFromMainScreen;
    IViewHolderClickSideList listener;

    /**
     * `data` is the shared list for `cat`, not a copy; `getItemCount` calls `size()` on it
     * directly, so the category must already be present in the map.
     */
    public NewsAdapterForSide(Context context, String cat, Boolean f, IViewHolderClickSideList listener) {
        this.context = context;
        data = TempDataNetwork.items.get(cat);
        isFromMainScreen = f;
        tz = TimeZone.getDefault();
        this.listener = listener;
    }

    @Override
    public NewsAdapterForSide.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // The dark layout is used only when the stored night mode value is 1 and the adapter is
        // not on the main screen; every other case uses the light layout.
        if(AppValuesManager.getNightMode(context) == 1 && !isFromMainScreen)
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_side_news_dark, viewGroup, false);
        else
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_side_news, viewGroup, false);

        return new NewsAdapterForSide.ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(final NewsAdapterForSide.ViewHolder viewHolder, final int position) {
        NewsListModel m = data.get(position);
        viewHolder.tvTitle.setText(m.getTitle());

        // The date is parsed as Tehran time in "yyyy-MM-dd HH:mm:ss" format and shifted to the
        // device zone. A parse failure is logged and leaves tvTime empty.
        try{
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = f.parse(m.getDate());
            long milliseconds = (utility.convertTimeZone(d, TimeZone.getTimeZone("Asia/Tehran"), tz)).getTime();
            Calendar cal = Calendar.getInstance(tz);
            long temp = (cal.getTimeInMillis() - milliseconds);
            String str = new TimeAgoUtils(context).millisToLongDHMS(temp);

            viewHolder.tvTime.setText(str);
        } catch (Exception ex){
            ex.printStackTrace();
            viewHolder.tvTime.setText("");
        }


        // Besides null and empty, the literal text "false" (case ignored) is also treated as no
        // thumbnail.
        if (m.getThumb() != null && !m.getThumb().equalsIgnoreCase("") && !m.getThumb().equalsIgnoreCase("false"))
            ImageDownloader.load(context, m.getThumb(), viewHolder.imgNews, viewHolder.prg, R.mipmap.ic_launcher);
        else{
            // Without a thumbnail, the launcher icon is shown and the spinner is hidden, since no
            // download will hide it.
            viewHolder.imgNews.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
            viewHolder.prg.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed on, and taps are ignored when no
                // listener was given.
                if (listener != null) listener.onItemClickSideList(position);
            }
        });
        // Tagging the row with its model lets code holding only the view reach the bound item.
        viewHolder.itemView.setTag(m);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the model's id, so it depends on each item's id and not on its
        // position.
        return getItem(i).getId();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public NewsListModel getItem(int pos) {
        return data.get(pos);
    }


}
