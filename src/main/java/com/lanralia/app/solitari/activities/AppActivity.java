/*
 * Base activity that sets up a shared loading dialog, a full-screen window and a default
 * background pattern, reloads all resources on every resume, and offers goTo for starting
 * activities with extras. onCreate looks up R.id.activity_layout right after super.onCreate. A
 * subclass must therefore call setContentView before calling super.onCreate, as GoToNewAppActivity
 * does.
 */
package com.lanralia.app.solitari.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SfondiManager;
import com.lanralia.app.solitari.app.LoadingDialogBuilder;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.AllRes;

public abstract class AppActivity extends AppCompatActivity {
	private AlertDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWaitDialog();
		DeprecationUtils.setFullScreen(getWindow());
		super.onCreate(savedInstanceState);
		SfondiManager.getInstance(this).applyDefaultBackgroundPattern(findViewById(R.id.activity_layout), this.getColor(R.color.secondary));
	}

	/**
	 * Each SFExtraData is added as an extra under its key; a null varargs array starts the
	 * activity with no extras.
	 */
	protected final void goTo(Class<? extends Activity> activityClass, SFExtraData... datas) {
		Intent i = new Intent(this, activityClass);
		if (datas != null) {
			for (SFExtraData data : datas) {
				i.putExtra(data.key, data.data);
			}
		}
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AllRes.loadAll(this);
	}

	private void initWaitDialog() {
		waitDialog = new LoadingDialogBuilder(this).create();
	}

	public void showWaitDialog() {
		// A null dialog, for example after a failed dismiss, is rebuilt before showing. Nothing is
		// shown while the activity is finishing.
		if (waitDialog != null && !isFinishing()) {
			waitDialog.show();
		} else {
			initWaitDialog();
			if (!isFinishing()) {
				waitDialog.show();
			}
		}
	}

	public void dismissWaitDialog() {
		try {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
			// eat it
			waitDialog = null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(this.getClass().getSimpleName());
			FirebaseCrashlytics.getInstance().recordException(e);
			goTo(HomeActivity.class);
			finish();
		}
	}
}
