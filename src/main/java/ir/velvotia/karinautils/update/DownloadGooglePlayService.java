/*
 * Offers to fetch and install an APK listed in a pipe-separated metadata file whose address comes
 * from a string resource. When online, askToDownload shows a yes/no prompt, and choosing yes calls
 * startDownload. startDownload shows a wait dialog, fetches the metadata with AsyncHttpClient and
 * passes the fourth field to an Installer task. Installer streams the APK into the external cache
 * directory behind a progress dialog; when the download finishes it opens the package installer
 * and calls Utils.exit. The wait dialog and the APK address are static fields shared by every
 * call.
 */
package ir.velvotia.karinautils.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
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

public class DownloadGooglePlayService{
    Context ctx;
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    /**
     * Static and reassigned by each startDownload call, so a pending callback dismisses whichever
     * dialog was created last.
     */
    static ProgressDialog prgWait;
    private static String apkURL = "";
    public static void askToDownload(final Context ctx)
    {
        // Offline, Utils.showNoInternetConnectionDialog is called instead of showing the prompt.
        if (Utils.isConnected(ctx))
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getResources().getString(R.string.ask_download_google_play_service_title))
                    .setMessage(ctx.getResources().getString(R.string.ask_download_google_play_service_msg))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startDownload(ctx);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        else
            Utils.showNoInternetConnectionDialog(ctx , false);
    }
    public static void startDownload(final Context ctx) {
        prgWait = new ProgressDialog(ctx);
        prgWait.setTitle(Farsi.Convert(ctx.getResources().getString(R.string.progressBarDialogTitle)));
        prgWait.setMessage(Farsi.Convert(ctx.getResources().getString(R.string.messageDownloadProgressBarGooglePlay)));
        //----------------------------------
        prgWait.show();
        //----------------------------------
        AsyncHttpClient client = new AsyncHttpClient();
        // The callback decodes the body using the platform default charset.
        client.get(ctx.getResources().getString(R.string.metadata_google_play_service), new AsyncHttpResponseHandler() {
            // The body needs at least four '|' separated fields, e.g. 'a|b|c|u' yields u; with
            // fewer fields, indexing [3] throws out of this callback before the wait dialog is
            // dismissed.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // metadata is pipe separated; the fourth field is the apk address
                apkURL = new String(responseBody).split("\\|")[3];
                //-------------------------------------------
                prgWait.dismiss();
                //-------------------------------------------
                new Installer(ctx).execute(apkURL);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgWait.dismiss();
                // On failure only a toast is shown and nothing is retried.
                Toast.makeText(ctx, R.string.communication_error_title, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Downloads the URL given as execute's first argument into a timestamped cache file and opens
     * it for installation. isDownload stays true unless storage is unmounted or the download
     * throws.
     */
    private static class Installer extends AsyncTask<String, String, String> {
        private ProgressDialog prg;
        private String path;
        private Context ctx;
        ActionBarActivity act;
        private Boolean isDownload = true;  //is download file complete
        public Installer(Context context) {
            ctx = context;
            prg = new ProgressDialog(context);
            // The current time in milliseconds goes into the file name, so each instance writes to
            // its own file.
            long t= new Date().getTime();
            String state = Environment.getExternalStorageState();
            // Without mounted external storage, path is null, so doInBackground skips the download
            // and onPostExecute only dismisses the dialog. The toast appears during construction.
            if( Environment.MEDIA_MOUNTED.equals(state) )
            {
                path = context.getExternalCacheDir().toString()+"/update" + t + ".apk";
                prg.setTitle( Farsi.Convert(context.getResources().getString(R.string.titleDownloadGoogleProgressBar)) );
                prg.setMessage( Farsi.Convert(context.getResources().getString(R.string.messageDownloadGoogleProgressBar)) );
                prg.setMax(100);
                prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                prg.setCancelable(true);
                // Cancelling the dialog calls cancel(true), which interrupts the worker; the read
                // loop stops after its current chunk.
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
                Toast.makeText(context, R.string.no_external_storage, Toast.LENGTH_LONG).show();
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
                    // This connection is used only to read Content-Length; url.openStream below
                    // opens a second connection for the data.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192); //download file
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Content-Length is -1 when unknown, and then no progress is published.
                        // total is a long, so total*100 cannot overflow: 3,000,000 of 12,000,000
                        // bytes gives 300,000,000 / 12,000,000 = 25 percent.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                        // Cancellation is checked after each 1024-byte write, so a cancelled
                        // download leaves a partial file on disk.
                        if (this.isCancelled())
                            break;
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // An exception raised while cancelled, for example from the interrupt, is treated
                // as cancellation rather than as a failed download.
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
            // Progress arrives as a decimal string and is parsed back into the 0 to 100 bar value.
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
                        // ctx must be an ActionBarActivity; otherwise the cast throws, the error
                        // is only printed, and no installer opens.
                        act = (ActionBarActivity)ctx;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        act.startActivityForResult(intent , 0 );
                        // The app exits right after handing the APK to the installer.
                        Utils.exit(ctx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
