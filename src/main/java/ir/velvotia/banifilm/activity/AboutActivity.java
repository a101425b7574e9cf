/*
 * Shows the about screen, with version, name and rights text chosen by build flavor in the YEKAN
 * face from FontFace. Tapping the app image opens a website through Utils.openWebsite. A long
 * press shows the stored registration_id in a toast and copies it to the clipboard. Stopping the
 * screen clears GcmIntentService.listenerNews, and its news-update callback does nothing here.
 */
package ir.velvotia.banifilm.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetec.appsettings.AppSettings;

import ir.velvotia.banifilm.BuildConfig;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.notification.GcmIntentService;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;

public class AboutActivity extends ParentToolbarActivity implements View.OnClickListener,
        View.OnLongClickListener, GcmIntentService.onUpdateFragmentNews{


    private TextView tvVersion;
    private TextView tvAppName;
    private TextView tvCopyRight;
    private TextView tvRights;
    ImageView imgApp;


    /**
     * Home closes the screen, and every item, home included, is then passed to the parent handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back finishes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    /**
     * Sets the toolbar as the action bar with an up arrow, attaches both click listeners to the
     * app image, then fills in the texts. With the shown build config FLAVOR is play, so
     * loadDataPlay runs.
     */
    @Override
    protected void initForm(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgApp = (ImageView) findViewById(R.id.img_about_appImage);

        imgApp.setOnLongClickListener(this);
        imgApp.setOnClickListener(this);

        if (BuildConfig.FLAVOR.equals("play"))
            loadDataPlay();
        else
            loadData();


    }

    /**
     * Resets the shared static news listener to null each time this screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GcmIntentService.listenerNews = null;
    }

    private TextView tvAboutApp;

    private void loadData() {

        tvVersion = (TextView) findViewById(R.id.txt_about_version);
        tvAppName = (TextView) findViewById(R.id.txt_about_appname);
        tvCopyRight = (TextView) findViewById(R.id.txt_about_copyright);
        tvRights = (TextView) findViewById(R.id.txt_rights);

        tvRights.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvAppName.setTypeface(FontFace.getInstance(context).getYEKAN());

        tvVersion.setText(Farsi.Convert(getResources().getString(R.string.app_version)));
        tvAppName.setText(Farsi.Convert(getResources().getString(R.string.app_name_about)));
        tvCopyRight.setText(Farsi.Convert("Copyright 2016"));
        tvRights.setText(Farsi.Convert(getResources().getString(R.string.tvCopyRight)));

        tvAboutApp = (TextView) findViewById(R.id.tvAboutApp);
        tvAboutApp.setTypeface(FontFace.getInstance(context).getYEKAN());


    }

    private void loadDataPlay() {

        tvVersion = (TextView) findViewById(R.id.txt_about_version);
        tvAppName = (TextView) findViewById(R.id.txt_about_appname);
        tvCopyRight = (TextView) findViewById(R.id.txt_about_copyright);
        tvRights = (TextView) findViewById(R.id.txt_rights);

        tvRights.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvAppName.setTypeface(FontFace.getInstance(context).getYEKAN());

        tvVersion.setText(Farsi.Convert(getResources().getString(R.string.app_version)));
        tvAppName.setText(Farsi.Convert(getResources().getString(R.string.app_name_about_play)));
        tvCopyRight.setText(Farsi.Convert("Copyright 2014"));
        tvRights.setText(Farsi.Convert(getResources().getString(R.string.tvCopyRight_play)));

        tvAboutApp = (TextView) findViewById(R.id.tvAboutApp);
        tvAboutApp.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvAboutApp.setVisibility(View.GONE);

    }


    /**
     * Each handled view id opens its own website through Utils.openWebsite; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_about_appImage:
                Utils.openWebsite(context, "http://app-site.example/");
                break;
            case R.id.img_about_karina:
                Utils.openWebsite(context, "http://company.example/");
                break;
        }
    }

    /**
     * Reads registration_id from AppSettings, shows it and copies it. Below API 11 the older text
     * ClipboardManager is used; from 11 on, a plain-text ClipData labelled registration_id is set.
     * Returning true consumes the press, so the image's click handler does not also run.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onLongClick(View v) {
        String regID = AppSettings.getString(context, "registration_id");
        Toast.makeText(context, regID, Toast.LENGTH_LONG).show();

        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(regID);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("registration_id", regID);
            clipboard.setPrimaryClip(clip);
        }
        return true;
    }

    /**
     * News-update callback from GcmIntentService; this screen takes no action.
     */
    @Override
    public void onUpdate() {
    }
}
