/*
 * Static helpers for Android screens. They switch the app's resource locale, check connectivity,
 * show a no-connection dialog that can close its activity, end the process, open a URL, read the
 * app's version code and URL-encode text. showNoInternetConnectionDialog passes the strYes label
 * to showNoInternetConnectionDialogOfflineMsg, and exit(Context) finishes the activity before
 * calling exit().
 */
package ir.velvotia.karinautils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Static helpers shared by the library and the app.
 */
public class Utils {

	/**
	 * Sets the given language code as the locale of the application's resources.
	 */
	public static void changeLanguage(Context context, String language) {
		// The code, such as "fa", becomes a Locale. Locale.setDefault also changes the JVM-wide
		// default that formatting uses, not just the resources.
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		// Built as a copy of the current configuration, and only the copy gets the new locale
		// before updateConfiguration applies it.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, so both "no network"
		// and "network not yet connected" return false.
		return info != null && info.isConnected();
	}

	public static void showNoInternetConnectionDialog(Context context, boolean finishOnClose) {
		showNoInternetConnectionDialogOfflineMsg(context, finishOnClose, context.getString(R.string.strYes));
	}

	/**
	 * Tells that there is no connection; the button closes the dialog, and the activity too when
	 * finishOnClose is set.
	 */
	public static void showNoInternetConnectionDialogOfflineMsg(final Context context, final boolean finishOnClose, String buttonText) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.communication_error_title)
				.setMessage(R.string.no_connection)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only an Activity can be finished, so an application context just
						// dismisses the dialog.
						if (finishOnClose && context instanceof Activity)
							((Activity) context).finish();
					}
				}).show();
	}

	public static void exit() {
		// Kills this process at once, with no lifecycle callbacks for the activities still open.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void exit(Context context) {
		// Any other kind of context goes straight to killing the process.
		if (context instanceof Activity)
			((Activity) context).finish();
		exit();
	}

	public static void openWebsite(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The new-task flag is needed when context is not an Activity, for example an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int getApplicationVersionCode(Context context) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException if the package manager cannot find this package.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String encodeURL(String text) throws UnsupportedEncodingException {
		// Encodes for form data, so "a b&c" becomes "a+b%26c" and a space becomes '+', not %20.
		return URLEncoder.encode(text, "UTF-8");
	}
}
