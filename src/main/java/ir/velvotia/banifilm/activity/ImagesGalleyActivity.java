package ir.velvotia.banifilm.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.list.ImageGalleryListAdapter;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.fragment.ImageViewPagerDialog;
import ir.velvotia.banifilm.model.ImageDBModel;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

/**
 * The images of one post (extra "id") with their captions; a tap opens them full screen, one a
 * page.
 */
public class ImagesGalleyActivity extends ParentToolbarActivity {

    /**
     * Whether the full-screen pages show their picture alone, without caption and buttons.
     */
    public static boolean isFullImage;

    private ArrayList<ImageDBModel> images;

    @Override
    protected int getContentView() {
        return R.layout.activity_images_gallery;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        images = DBHelper.getInstance(this).selectImagesPost(getIntent().getIntExtra("id", 0));
        GridView gvImages = (GridView) findViewById(R.id.gvImages);
        gvImages.setAdapter(new ImageGalleryListAdapter(this, images));
        gvImages.setOnItemClickListener(this);
    }

    /**
     * Opens the images full screen at the one tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putSerializable("data", images);
        args.putInt("current_pos", position);
        ImageViewPagerDialog dialog = new ImageViewPagerDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "images");
    }
}
