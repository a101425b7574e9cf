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
public abstract class ParentToolbarActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	protected final String TAG = ParentToolbarActivity.class.getName();
	protected final Context context = this;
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
		// Applied before initForm so views built there use the saved language; "fa" is used when
		// none is stored.
		Utils.changeLanguage(context,
				AppSettings.getString(context, Constants.LANGUAGE, "fa")
						);

		setupProgressBar();

		setContentView(getContentView());

		// Subclasses build their views here, after the language is set.
		initForm(savedInstanceState);
	}

	/**
	 * creates a hidden progress bar; it is not attached to any view
	 */
	private void setupProgressBar() {
		
		ProgressBar pb = new ProgressBar(this);
		pb.setVisibility (View.GONE);
		pb.setIndeterminate(true);
		
	}

	/**
	 * @return the layout the activity shows
	 */
	abstract protected int getContentView();

	abstract protected void initForm(Bundle savedInstanceState);

	/**
	 * Reapplied on every resume, so a language saved elsewhere shows on return.
	 */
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
			// Throws when the activity declares no parent, and the activity then just finishes.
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
