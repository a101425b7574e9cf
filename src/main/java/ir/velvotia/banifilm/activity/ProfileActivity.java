/*
 * Shows and edits the signed-in user's profile. First name, last name, email, mobile and avatar
 * come from AppValuesManager, and when no profile is stored yet they are first fetched from the
 * server through UserInfo. The avatar can be replaced with a camera photo or a gallery image; both
 * go through a crop step whose bitmap is circled, previewed and kept until Save uploads it. Save
 * sends the edited text fields and, if a new avatar was cropped, the image too, and both requests
 * share one progress dialog. Logout calls the server and then opens the login screen.
 */
package ir.velvotia.banifilm.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.fragment.ChangePassword;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.notification.GcmIntentService;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.ImageTools;
import ir.velvotia.karinautils.image.TransformationType;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileActivity extends ParentToolbarActivity implements View.OnClickListener {

    EditText etFname, etLname, etEmail, etMobile;
    TextView tvSave, tvLogout, tvNameToolbar, tvUsername;
    ImageView imgAvatar;
    ProgressDialog prgDialog;
    /**
     * Cropped, circled avatar from the last crop result. It stays null until a crop succeeds, and
     * Save only attempts an upload when it is set.
     */
    private Bitmap imgBmp = null;
    ProgressBar prg;
    TextView btChangePass;
    Dialog dImages;
    //request codes for choosing and cropping the avatar
    private final int CAMERA_CAPTURE = 1;
    private final int SELECT_FROM_DEVICE = 2;
    private final int PIC_CROP = 3;
    /**
     * Image location kept between the camera or gallery result and the crop request. For the
     * camera it is set before launching, because the camera result is not read for a location.
     */
    private Uri picUri;
    /**
     * Set once a crop result is shown. While it is true, onResume keeps the preview instead of
     * reloading the stored avatar, and Save uploads imgBmp.
     */
    private boolean isChangedAvatar = false;
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_profile1;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvNameToolbar = (TextView)toolbar.findViewById(R.id.tvNameTitlebar);
        //show username
        if (AppValuesManager.getUserFname(context) != null
                && !AppValuesManager.getUserFname(context).trim().equalsIgnoreCase("")
                && AppValuesManager.getUserFname(context).trim().length() > 0) {
            // The first name is used only when it is non-null and not blank after trimming, so a
            // first name of only spaces falls back to the username.
            tvNameToolbar.setText(AppValuesManager.getUserFname(context) + " " + AppValuesManager.getUserLname(context));
        } else {
            tvNameToolbar.setText(AppValuesManager.getUsername(context));
        }

        //find views
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        etFname = (EditText) findViewById(R.id.etFname);
        etLname = (EditText) findViewById(R.id.etLname);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobile = (EditText) findViewById(R.id.etMobile);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvLogout = (TextView) findViewById(R.id.tvLogout);

        // Save, Logout and Change password all route to onClick, which switches on the view id.
        tvSave.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        //initial avatar
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

        prg = (ProgressBar) findViewById(R.id.prg);
        btChangePass = (TextView) findViewById(R.id.btChangePass);
        btChangePass.setOnClickListener(this);

        //load data
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops whatever listener GcmIntentService.listenerNews holds each time this screen stops;
        // nothing here sets it again on return.
        GcmIntentService.listenerNews = null;
    }

    private void loadData() {
        // The mobile number is shown from storage straight away, before the profile check, so it
        // appears even when offline and the server fetch is skipped.
        if (AppValuesManager.getUserMobile(context) != null) {
            etMobile.setText(AppValuesManager.getUserMobile(context));
        }
        // A false profile flag means no profile is stored yet. With a connection the profile is
        // fetched with the stored username and password, and the fields are filled on success;
        // offline only a message appears and the other fields stay empty. A true flag fills the
        // fields from storage at once.
        boolean has_profile = AppValuesManager.getProfile(context);
        if (!has_profile) {
            if (Utils.isConnected(context)) {
                initialProgressDialog();
                new UserInfo().GetProfileUser(context, AppValuesManager.getUsername(context), AppValuesManager.getUserPass(context), new UserInfo.UserListener() {
                    @Override
                    public void onDone() {
                        fillData();
                        prgDialog.dismiss();
                    }

                    @Override
                    public void onError(String code) {
                        Toast.makeText(context, code, Toast.LENGTH_LONG).show();
                        prgDialog.dismiss();
                    }
                });
            } else {
                Toast.makeText(context, R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        } else {
            fillData();
        }
    }

    private void getAvatar() {
        // Asks the server for the avatar, then reads the stored value again in onDone. If it is
        // still null, the default user icon is shown. Both that branch and the error branch take
        // the spinner away.
        new UserInfo().getAvatar(context, AppValuesManager.getUsername(context), new UserInfo.UserListener() {
            @Override
            public void onDone() {
                if (AppValuesManager.getUserAvatar(context) != null) {
                    ImageDownloader.loadWithTransformation((ActionBarActivity) context, AppValuesManager.getUserAvatar(context), imgAvatar, prg, TransformationType.FULLY_CIRCLED_IMAGE);
                } else {
                    imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
                    prg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String code) {
                Toast.makeText(context, code, Toast.LENGTH_LONG).show();
                imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
                prg.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored avatar each time the screen comes back to the foreground. With no
        // stored avatar, or a cropped one waiting to be sent, it leaves the current image as it is.
        showNewAvatar();
    }

    private void showNewAvatar() {
        // Skipped while a cropped avatar is pending, so the stored image does not replace the
        // unsaved preview.
        if (AppValuesManager.getUserAvatar(context) != null && !isChangedAvatar) {
            ImageDownloader.loadWithTransformation((ActionBarActivity) context, AppValuesManager.getUserAvatar(context), imgAvatar, prg, TransformationType.FULLY_CIRCLED_IMAGE);
        }
    }

    private void initialProgressDialog() {
        // One dialog is created lazily and reused, and later calls only show it again. It cannot
        // be cancelled, so it stays up until a callback dismisses it.
        if (prgDialog == null) {
            prgDialog = new ProgressDialog(context);
            //remove title
            prgDialog.setCustomTitle(null);
            prgDialog.setMessage(getString(R.string.connecting_server));
            prgDialog.setCancelable(false);
        }
        prgDialog.show();
    }

    private void fillData() {
        tvUsername.setText(AppValuesManager.getUsername(context));
        etFname.setText(AppValuesManager.getUserFname(context));
        etLname.setText(AppValuesManager.getUserLname(context));
        etEmail.setText(AppValuesManager.getUserEmail(context));
        etMobile.setText(AppValuesManager.getUserMobile(context));
        // With a stored avatar, the image is loaded and circled directly; otherwise getAvatar
        // fetches it first.
        if (AppValuesManager.getUserAvatar(context) != null) {
            ImageDownloader.loadWithTransformation((ActionBarActivity) context, AppValuesManager.getUserAvatar(context), imgAvatar, prg, TransformationType.FULLY_CIRCLED_IMAGE);
        } else {
            getAvatar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Several ids share one action because the row, its icon and its label can each be
            // clicked.
            case R.id.llChangePass:
            case R.id.btChangePass:
            case R.id.tvChangePassTitle:
                ChangePassword dPass = new ChangePassword();
                dPass.show(getSupportFragmentManager(),"change_password");
                break;
            case R.id.tvLogout:
                // Disabled while the request runs so a second tap cannot start another logout;
                // both callbacks enable it again.
                tvLogout.setEnabled(false);
                new UserInfo().LogOutUser(context, new UserInfo.UserListener() {
                    @Override
                    public void onError(String response) {
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                        tvLogout.setEnabled(true);
                    }

                    @Override
                    public void onDone() {
                        tvLogout.setEnabled(true);
                        // On success this screen finishes and the login/register screen starts.
                        finish();
                        Intent i = new Intent(context, LoginRegisterActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.id.tvSave:
                // The keyboard is hidden first, using the email field's window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
                if (Utils.isConnected(context)) {
                    savingData();
                } else {
                    Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
                }
                // The avatar step does not depend on the connection check above. It runs only when
                // a crop succeeded, and it shares prgDialog with savingData, creating the dialog
                // if it does not exist yet.
                if (isChangedAvatar) {
                    if (imgBmp != null) {
                        if (prgDialog == null) {
                            prgDialog = new ProgressDialog(context);
                        }
                        utility.initProgressDialog(context, prgDialog);
                        // The file to upload is derived by utility.getRealPathFromURI from the
                        // cropped bitmap.
                        File finalFile = new File(utility.getRealPathFromURI(context, imgBmp));
                        sendAvatar(finalFile);
                    }
                }
                break;
            case R.id.fabAvatar:
                setAvatar();
                break;
            case R.id.llCamera:
            case R.id.tvCamera:
            case R.id.tvCameraIcon:
                // The photo file is named after the current time as yyyyMMdd-HHmmss plus .jpg, so
                // a photo taken at 14:05:09 ends in -140509.jpg. It is placed in the external
                // storage root.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                String fileName = dateFormat.format(new Date()) + ".jpg";
                File photo = new File(Environment.getExternalStorageDirectory(), fileName);
                // picUri is kept because onActivityResult crops this same file for CAMERA_CAPTURE.
                picUri = Uri.fromFile(photo);
                utility.takePhotoFromCamera(this, picUri, CAMERA_CAPTURE);
                dImages.dismiss();
                break;
            case R.id.llGallery:
            case R.id.tvGallery:
            case R.id.tvGalleryIcon:
                utility.takePhotoFromGallery(this, SELECT_FROM_DEVICE);
                dImages.dismiss();
                break;
            case R.id.llRemove:
            case R.id.tvRemove:
            case R.id.tvRemoveIcon:
                // Remove only closes the picker; the current avatar and isChangedAvatar stay as
                // they are.
                dImages.dismiss();
                break;
        }
    }

    private void sendAvatar(File finalFile) {
        try {
            // setAvatar can throw FileNotFoundException for the file. That case shows an error
            // message and dismisses the dialog, as onError does.
            new UserInfo().setAvatar(context, AppValuesManager.getUsername(context),
                    AppValuesManager.getUserPass(context), finalFile, new UserInfo.UserListener() {
                        @Override
                        public void onDone() {
                            Toast.makeText(context, getString(R.string.send_done), Toast.LENGTH_LONG).show();
                            if (prgDialog != null && prgDialog.isShowing()) {
                                prgDialog.dismiss();
                            }
                            // After a successful upload the screen is left through onBackPressed.
                            onBackPressed();
                        }

                        @Override
                        public void onError(String code) {
                            Toast.makeText(context, code, Toast.LENGTH_LONG).show();
                            if (prgDialog != null && prgDialog.isShowing()) {
                                prgDialog.dismiss();
                            }
                        }
                    });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.error_no_file), Toast.LENGTH_LONG).show();
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
        }
    }


    private void setAvatar() {
        // A new picker dialog is built on each call and stored in dImages, which the camera,
        // gallery and remove clicks dismiss.
        dImages = new Dialog(context);
        dImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dImages.setContentView(R.layout.dialog_avatar_selection);
        dImages.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvCamera = (TextView) dImages.findViewById(R.id.tvCamera);
        TextView tvCameraIcon = (TextView) dImages.findViewById(R.id.tvCameraIcon);
        TextView tvGallery = (TextView) dImages.findViewById(R.id.tvGallery);
        TextView tvGalleryIcon = (TextView) dImages.findViewById(R.id.tvGalleryIcon);
        TextView tvRemove = (TextView) dImages.findViewById(R.id.tvRemove);
        TextView tvRemoveIcon = (TextView) dImages.findViewById(R.id.tvRemoveIcon);

        LinearLayout llCamera = (LinearLayout)dImages.findViewById(R.id.llCamera);
        LinearLayout llGallery = (LinearLayout)dImages.findViewById(R.id.llGallery);
        LinearLayout llRemove = (LinearLayout)dImages.findViewById(R.id.llRemove);

        // All nine views use this activity as their listener, so their clicks land in onClick's
        // camera, gallery and remove cases.
        tvCamera.setOnClickListener(this);
        tvCameraIcon.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        tvGalleryIcon.setOnClickListener(this);
        llGallery.setOnClickListener(this);
        tvRemove.setOnClickListener(this);
        tvRemoveIcon.setOnClickListener(this);
        llRemove.setOnClickListener(this);

        dImages.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or crop, changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera and gallery both end in the same crop request. The camera uses the picUri
                // set before launch, and the gallery takes the location from the returned intent.
                case CAMERA_CAPTURE:
                    utility.performCrop(this, picUri, PIC_CROP);
                    break;
                case SELECT_FROM_DEVICE:
                    picUri = data.getData();
                    utility.performCrop(this, picUri, PIC_CROP);
                    break;
                case PIC_CROP:
                    // The crop returns the bitmap in the data extra. It is circled with a white
                    // border, previewed, kept for upload and marked as changed.
                    Bitmap thePic = data.getExtras().getParcelable("data");
                    thePic = ImageTools.getFullyCircledImageWithWhiteBorder(thePic);
                    imgAvatar.setImageBitmap(thePic);
                    imgBmp = thePic;
                    isChangedAvatar=true;
                    break;
            }
        }

    }

    private void savingData() {
        initialProgressDialog();
        // Age -1, gender male and an empty bio are sent as fixed values. Only first name, last
        // name and email come from the form, trimmed, and the mobile field is not sent.
        int age = -1;
        String gender = "male";
        String bio = "";

        String fname = etFname.getText().toString().trim();
        String lname = etLname.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        new UserInfo().UpdateProfileUser(context, AppValuesManager.getUsername(context),
                AppValuesManager.getUserPass(context), fname, lname, bio, email, age, gender,
                new UserInfo.UserListener() {
                    @Override
                    public void onError(String response) {
                        prgDialog.dismiss();
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDone() {
                        // On success the dialog closes, a message shows and the screen finishes.
                        prgDialog.dismiss();

                        Toast.makeText(context, R.string.updating_done, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
