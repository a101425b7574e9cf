package ir.velvotia.banifilm.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that loads its picture from a URL through a KarinaImageLoader and tells the given
 * listener; a new URL cancels the load of the previous one.
 */
public class KarinaNetworkImageView extends ImageView {

    private KarinaImageLoader.ImageContainer container;

    public KarinaNetworkImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url, KarinaImageLoader imageLoader, KarinaImageLoader.ImageListener listener) {
        if (container != null)
            container.cancelRequest();
        container = imageLoader.get(url, listener);
    }
}
