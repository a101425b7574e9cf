/*
 * Checks a remote pipe-separated metadata file for a newer build of the running app; when one
 * exists, it downloads the APK into external cache storage and opens the system package installer.
 * Construct it with the host activity and the metadata address; construction reads the current
 * version code. Then call start or appInstallerStart. start compares versions and either installs
 * straight away for a critical update or asks first; appInstallerStart installs whatever the
 * metadata lists without comparing. The metadata callbacks fill shared fields such as apkURL and
 * new_changes, which showAskUpdateDialog and the Installer task read afterwards.
 */
package ir.velvotia.karinautils.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import ir.velvotia.karinautils.R;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.farsi.Farsi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.apache.http.Header;

public class UpdateManager {

    private ProgressDialog prgWait; // this is the progerss dialog
    private ActionBarActivity act;
    private String metaDataURL = "";
    /**
     * Stays 0 if the package lookup fails, and then any positive remote version code counts as
     * newer.
     */
    private int currentVersionCode;
    private int newVersionCode;
    private String appUrl = "";
    /**
     * Defaults to true, so metadata without a fifth field installs without asking.
     */
    private boolean isCritical = true;
    /**
     * Taken from the sixth field and rendered through Html.fromHtml in the prompt; it stays empty
     * when the metadata has only five fields.
     */
    private String new_changes = "";


    // ------------------------------------------------
    private String appName="";
    private String versionName="";
    private String apkURL="";
    private String desc="";
    // ------------------------------------------------

    private boolean showWaitDialog;
    /**
     * Leaves showWaitDialog false, so start runs without a visible wait dialog.
     */
    public UpdateManager(ActionBarActivity _act, String _metaDataURL) {
        act = _act;
        metaDataURL = _metaDataURL;
        //--------------------------------------------------------
        prgWait = new ProgressDialog(act);
        prgWait.setTitle(Farsi.Convert(act.getResources().getString(R.string.progressBarDialogTitle)));
        prgWait.setMessage( Farsi.Convert(act.getResources().getString(R.string.progressBarDialogMessage)) );
        //--------------------------------------------------------
        try {
            currentVersionCode = Utils.getApplicationVersionCode(_act);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same setup as the two-argument constructor, plus the wait-dialog choice that start reads.
     */
    public UpdateManager(ActionBarActivity _act, String _metaDataURL , boolean _showWaitDialog) {
        act = _act;
        showWaitDialog = _showWaitDialog;
        metaDataURL = _metaDataURL;
        //--------------------------------------------------------
        prgWait = new ProgressDialog(act);
        prgWait.setTitle(Farsi.Convert(act.getResources().getString(R.string.progressBarDialogTitle)) );
        prgWait.setMessage(Farsi.Convert(act.getResources().getString(R.string.progressBarDialogMessage)) );
        //--------------------------------------------------------
        try {
            currentVersionCode = Utils.getApplicationVersionCode(_act);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }






    /**
     * Returns null immediately, and the outcome arrives later through the HTTP callback. The
     * callback acts only when currentVersionCode is strictly below the remote code: 10 against 12
     * updates, while 12 against 12 does nothing.
     */
    public Void start() {

        if(showWaitDialog)
            prgWait.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(metaDataURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // metadata: appName|versionCode|versionName|apkURL|isCritical|changes
                try {
                    // Example body 'App|12|1.2|u|false|<b>Fixes</b>' gives newVersionCode 12,
                    // apkURL u, isCritical false and that HTML as new_changes. The bytes are
                    // decoded with the platform default charset.
                    String resArr[] = new String(responseBody).split("\\|");
                    appName = resArr[0];
                    // A non-numeric second field, or fewer than four fields, throws into the outer
                    // catch, which only dismisses the dialog.
                    newVersionCode = Integer.valueOf(resArr[1]);
                    versionName = resArr[2];
                    apkURL = resArr[3];
                    try {
                        // parseBoolean itself never throws, so this catch only covers a missing
                        // fifth field, which keeps the current isCritical. Any text other than
                        // 'true' in any letter case means not critical.
                        isCritical = Boolean.parseBoolean(resArr[4]);
                    } catch (Exception ex){
                    }

                    try {
                        new_changes = resArr[5];
                    }catch (Exception e){
                    }

                    //--------------------------------------------------------
                    prgWait.dismiss();
                    //--------------------------------------------------------

                    if(currentVersionCode<newVersionCode) {
                        // Critical updates skip the prompt and start downloading at once.
                        if(isCritical){
                            new Installer().execute(apkURL);
                        }
                        else{//show dialog and install app
                            showAskUpdateDialog();
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    prgWait.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed fetch does nothing beyond dismissing the dialog.
                prgWait.dismiss();
            }
        });
        return null;
    }

    /**
     * Html.fromHtml returns a Spanned that is concatenated into a String, so the tags are parsed
     * but only the plain text of the changes appears.
     */
    private void showAskUpdateDialog() {
        new AlertDialog.Builder(act)
                .setTitle( R.string.new_update_available_title)
                .setCancelable(true)
                .setMessage(act.getResources().getString(R.string.new_update_available_text) +"\n" + Html.fromHtml(new_changes ))
                .setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing yes starts the same Installer that critical updates use.
                        new Installer().execute(apkURL);
                    }
                }).setNegativeButton(R.string.strNo, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Installs whatever the metadata names, with no version comparison; the body needs at least
     * five fields, and the fifth goes to desc.
     */
    public void appInstallerStart() {
        prgWait.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(metaDataURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // This parse has no try block, so a short body or a non-numeric second field
                // throws out of the callback before prgWait is dismissed.
                String resArr[] = new String(responseBody).split("\\|");
                appName = resArr[0];
                newVersionCode = Integer.valueOf(resArr[1]);
                versionName = resArr[2];
                apkURL = resArr[3];
                desc = resArr[4];
                //--------------------------------------------------------
                prgWait.dismiss();
                //--------------------------------------------------------
                new Installer().execute(apkURL);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgWait.dismiss();
            }
        });
    }

    /**
     * As an inner class it uses act from the enclosing UpdateManager. It downloads execute's first
     * URL into a timestamped cache file and opens it for installation without exiting the app.
     */
    private class Installer extends AsyncTask<String, String, String> {
        private ProgressDialog prg;
        private String path;
        private Boolean isDownload = true;  //is download file complete
        public Installer() {
            prg = new ProgressDialog(act);
            long t= new Date().getTime();
            String state = Environment.getExternalStorageState();
            // Without mounted storage, path is null and the download is skipped, leaving only the
            // toast and a dismissed dialog.
            if( Environment.MEDIA_MOUNTED.equals(state) )
            {
                path = act.getExternalCacheDir().toString()+"/update" + t + ".apk";
                prg.setTitle( Farsi.Convert(act.getResources().getString(R.string.titleDownloadProgressBar)) );
                prg.setMessage( Farsi.Convert(act.getResources().getString(R.string.messageDownloadProgressBar)) );
                prg.setMax(100);
                prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                prg.setCancelable(true);
                // Cancelling the dialog calls cancel(true), interrupting the worker so the loop
                // stops after its current chunk.
                prg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Installer.this != null)
                            Installer.this.cancel(true);
                    }
                });
            }
            else
            {
                path=null;
                isDownload = false;
                Toast.makeText(act, R.string.no_external_storage, Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show progress dialog
            prg.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                if(path!=null) {
                    OutputStream output = new FileOutputStream(path);
                    URL url = new URL(f_url[0]);
                    // This connection is opened only to read Content-Length; openStream makes a
                    // second request for the bytes.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192); //download file
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // A length of -1 (unknown) skips progress. Example: 512,000 of 2,048,000
                        // bytes gives 51,200,000 / 2,048,000 = 25 percent, and the long total
                        // keeps the product from overflowing.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                        // Checked after each chunk is written, so a cancelled download leaves a
                        // partial file behind.
                        if (this.isCancelled())
                            break;
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // An exception raised while cancelled counts as cancellation; any other exception
                // marks the download as failed.
                if (this.isCancelled())
                    prg.dismiss();
                else {
                    Log.e("Error: ", e.getMessage());
                    isDownload = false;
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            // The decimal string from publishProgress is parsed back into the bar value.
            prg.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            if(this.isCancelled())
                prg.dismiss();
            else {
                prg.dismiss();
                if (isDownload) //if file downloaded
                {
                    try {
                        // Opens the downloaded file with the package-archive MIME type; a failure
                        // to launch is only printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        act.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




    /**
     * Same download-and-open flow as Installer, but without the storage-state check, so
     * getExternalCacheDir is used unconditionally for the path.
     */
    private class AppInstaller extends AsyncTask<String, String, String> {
        private ProgressDialog prg;
        private String path;
        private Boolean isDownload = true;  //is download file complete
        public AppInstaller() {
            prg = new ProgressDialog(act);
            long t= new Date().getTime();
                path = act.getExternalCacheDir().toString()+"/update" + t + ".apk";
                prg.setTitle( Farsi.Convert(act.getResources().getString(R.string.titleDownloadProgressBar)) );
                prg.setMessage( Farsi.Convert(act.getResources().getString(R.string.messageDownloadProgressBar)) );
                prg.setMax(100);
                prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                prg.setCancelable(true);
                prg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (AppInstaller.this != null)
                            AppInstaller.this.cancel(true);
                    }
                });
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show progress dialog
            prg.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                    // The connection and input stream are opened before the output file is
                    // created, so a failed connect or openStream leaves no file behind.
                    URL url = new URL(f_url[0]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192); //download file
                    OutputStream output = new FileOutputStream(path);
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Progress is published only for a known length and computed with a long
                        // total, e.g. 1,000 of 4,000 bytes gives 25.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                        if (this.isCancelled())
                            break;
                    }
                    output.flush();
                    output.close();
                    input.close();
            } catch (Exception e) {
                // An exception raised while cancelled is treated as cancellation; otherwise
                // isDownload becomes false and no installer opens.
                if (this.isCancelled())
                    prg.dismiss();
                else {
                    Log.e("Error: ", e.getMessage());
                    isDownload = false;
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            prg.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            if(this.isCancelled())
                prg.dismiss();
            else {
                prg.dismiss();
                if (isDownload) //if file downloaded
                {
                    try {
                        // Opens the downloaded file with the package-archive MIME type; a failure
                        // to launch is only printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        act.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }





}
