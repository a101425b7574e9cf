/*
 * Base activity for the app's screens. On create and on every resume it applies the language saved
 * under the LANGUAGE setting, falling back to "fa" when none is saved. On create it then installs
 * a hidden indeterminate progress bar as the action bar's custom view and hands form building to
 * the subclass through initForm. Subclasses show or hide that bar through
 * setSupportProgressBarIndeterminateVisibility, and back press navigates up to the parent
 * activity.
 */
package ir.velvotia.karinautils.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.Tracker;
import com.brivetec.appsettings.AppSettings;

import ir.velvotia.karinautils.Constants;
import ir.velvotia.karinautils.Utils;

/**
 * Parent Class for all application activities
 * 
 */
public abstract class ParentActionBarActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	protected final String TAG = ParentActionBarActivity.class.getName();
	protected final Context context = this;
	/**
	 * Static, so one tracker is shared by every subclass instance.
	 */
	protected static Tracker mTracker;

	@Override
	protected void onStart() {
		super.onStart();
	
	}

	/**
	 * initializes activity form. All child must implement
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Change language to the saved language setting
		 */
		Log.i("tag","Change language to setting...");
		// Runs before initForm so the subclass builds its form after the saved language is
		// applied.
		Utils.changeLanguage(context,
				AppSettings.getString(context, Constants.LANGUAGE, "fa")
						);

		/**
		 * setup progress bar. to show: getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
		 * to hide: getSupportActionBar().getCustomView().setVisibility(View.GONE);
		 */
		setupProgressBar();

		initForm(savedInstanceState);
	}

	/**
	 * setup custom progress bar in action bar
	 */
	private void setupProgressBar() {
		
		ProgressBar pb = new ProgressBar(this);
		pb.setVisibility (View.GONE);
		pb.setIndeterminate(true);
		
		// Requires the activity to have a support action bar.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(pb);
	}

	@Override
	public void setSupportProgressBarIndeterminateVisibility(boolean visible){
		// Toggles whatever the action bar's custom view is, which is the progress bar only while
		// the view from setupProgressBar stays installed.
		getSupportActionBar().getCustomView().setVisibility(visible? View.VISIBLE: View.GONE);
	}
	

	abstract protected void initForm(Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();

		// reload the saved language setting
		Utils.changeLanguage(context,
				AppSettings.getString(context,Constants.LANGUAGE, "fa"));

	}

	@Override
	public void onBackPressed() {
		try {
			// Throws when no parent activity is declared for this activity, and any exception ends
			// in finish() instead.
			NavUtils.navigateUpFromSameTask(this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
