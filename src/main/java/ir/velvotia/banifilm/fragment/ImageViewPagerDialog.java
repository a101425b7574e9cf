/*
 * Shows a full-screen dialog with a swipeable pager of images that opens at a chosen page.
 * onCreateView reads the image list under "data" and the start index under "current_pos" from the
 * fragment arguments. initForm then gives the list to a gallery adapter backed by the child
 * fragment manager and jumps to that index. onResume makes the window full screen. The arguments
 * must be set before the dialog is shown, because onCreateView reads them without a null check.
 */
package ir.velvotia.banifilm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.list.ImageGalleryViewPagerAdapter;
import ir.velvotia.banifilm.model.ImageDBModel;

import java.util.ArrayList;

public class ImageViewPagerDialog extends DialogFragment {


    Context context;

    ArrayList<ImageDBModel> arr;
    ViewPager pager;


    /**
     * Start page index; onCreateView overwrites it with the "current_pos" argument, and
     * Bundle.getInt gives 0 when that key is absent.
     */
    int currentPos=0;

    public ImageViewPagerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getActivity();
        // A window feature must be requested before the dialog's content is added, so this runs
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_viewpager_image, null);




        Bundle bundle = getArguments();
        // Unchecked cast: the list must be stored under "data" as an ArrayList of ImageDBModel,
        // otherwise this throws ClassCastException.
        arr = (ArrayList<ImageDBModel>) bundle.get("data");
        currentPos = bundle.getInt("current_pos");



        initForm(v);

        return v;
    }


    private void initForm(View v) {

        pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setAdapter(new ImageGalleryViewPagerAdapter(getChildFragmentManager(), arr, context));

        // Runs after setAdapter, because a pager has no pages to move to until it has an adapter;
        // for example, current_pos 3 with five images opens on the fourth image.
        pager.setCurrentItem(currentPos);

    }



    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        // Set in onResume, when the dialog window exists, so the status bar is hidden again each
        // time the dialog comes back.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
