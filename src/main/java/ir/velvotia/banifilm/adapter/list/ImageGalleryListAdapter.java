/*
 * Backs a `ListView`-style gallery of `ImageDBModel` images held in the supplied list. `getView`
 * reuses recycled rows through a tagged `ViewHolder`, shows a "n/total" counter, loads the image
 * center-cropped, and wires share and download buttons. Both buttons act on the bitmap currently
 * shown in that row's `ImageView`.
 */
package ir.velvotia.banifilm.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.model.ImageDBModel;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.image.ImageDownloader;

import java.util.ArrayList;

public class ImageGalleryListAdapter extends BaseAdapter {

    private static class ViewHolder {
        public TextView tvDownload;
        public TextView tvShare;
        public TextView tvNumber;
        public ImageView img;
        public ProgressBar prg;
    }

    Context context;
    private LayoutInflater li;
    ArrayList<ImageDBModel> arr;

    public ImageGalleryListAdapter(Context context, ArrayList<ImageDBModel> arr) {
        this.context = context;
        this.arr = arr;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int i) {
        return arr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return arr.get(i).getId();
    }

    @Override
    public View getView(final int i, View v, ViewGroup vg) {
        final ViewHolder holder;
        // A new row is inflated only when none is recycled; the holder travels with the row as its
        // tag so reuse skips the lookups.
        if (v == null) {
            v = li.inflate(R.layout.list_item_gallery_image, null);
            holder = new ViewHolder();
            holder.tvShare = (TextView) v.findViewById(R.id.tvShare);
            holder.tvNumber = (TextView) v.findViewById(R.id.tvNumber);
            holder.tvDownload = (TextView) v.findViewById(R.id.tvDownload);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.prg = (ProgressBar) v.findViewById(R.id.prg);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final ImageDBModel item = arr.get(i);
        // The counter is 1-based. For example, index 0 of a 5-item list shows "1/5".
        holder.tvNumber.setText(String.valueOf(i + 1) + "/" + String.valueOf(arr.size()));
        ImageDownloader.loadCenterCrop(context.getApplicationContext(), item.getImage(), holder.img, holder.prg, R.mipmap.ic_launcher);
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text joins the caption, the post URL and the app's attribution string
                // on separate lines, and attaches whatever image the row's `ImageView` holds when
                // the button is tapped.
                utility.share(context, "", item.getCaption() + "\n " + item.getPost_url() + "\n " + context.getString(R.string.from_banifilm), utility.getLocalBitmapUri(holder.img));
            }
        });

        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This only works when the view holds a `BitmapDrawable`. Any other drawable,
                    // or none, throws and is caught here, so nothing is saved; otherwise the file
                    // is named after the image id.
                    Bitmap bitmap = ((BitmapDrawable) holder.img.getDrawable()).getBitmap();
                    utility.saveBitmapToSDCard(context, bitmap, String.valueOf(item.getId()));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return v;
    }
}
