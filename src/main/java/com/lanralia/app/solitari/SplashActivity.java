/*
 * Shows the launch screen with the version name, asks Play Core whether an immediate update is
 * available, and runs StarterTask only once that check settles. StarterTask preloads resources,
 * the game database, remote data and ad setup, then hands off to the next activity. onCreate calls
 * startApp, which runs checkForUpdate. Every outcome of that check either starts the immediate
 * update flow or executes a new StarterTask. The update flow reports back through
 * onActivityResult, so loading begins only after the update succeeds or is no longer offered.
 */
package com.lanralia.app.solitari;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lanralia.app.solitari.activities.GoToNewAppActivity;
import com.lanralia.app.solitari.gdpr.GDPRManager;
import com.lanralia.app.solitari.google.GooglePlayServicesApi;
import com.lanralia.app.solitari.iab.SolitariBillingService;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.AdTestDevices;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.AppVersion;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.web.WebClient;

public class SplashActivity extends Activity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Passed to startUpdateFlowForResult and matched in onActivityResult to recognise the result
	 * of the update flow.
	 */
	public static final int REQUEST_CODE_APP_UPDATE = 12345;
	private LinearProgressIndicator progressIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Pref.caricaPrefs(this);
		setContentView(R.layout.splash_activity);
		progressIndicator = findViewById(R.id.progress);
		DeprecationUtils.setFullScreen(getWindow());
		((TextView)findViewById(R.id.versione)).setText("V. " + AppVersion.getInstance(this).getNomeVersioneCorrente());
		startApp();
	}

	private long inizio = 0;
	private final long TEMPO_BASE = 3000;

	private void lanciaMain() {
		Intent intent;
		intent = new Intent(this, GoToNewAppActivity.class);
		if (AppVersion.getInstance(this).isNuovaInstallazione() || !App.getInstance(this).isBooleanPropChecked(App.BOOL_PROP_WELCOME_SEEN)) {
			intent = new Intent(this, GoToNewAppActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void checkForUpdate() {
		AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
		Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
		// If the update info cannot be fetched, startup goes on without updating.
		appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e(TAG, "ERR", e);
				new StarterTask().execute();
			}
		});
		appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
			@Override
			public void onSuccess(AppUpdateInfo appUpdateInfo) {
				Log.e(TAG, "SUCCESS: " + appUpdateInfo.updateAvailability() + " " + appUpdateInfo.availableVersionCode() + " " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
                // Only an available update that allows the IMMEDIATE type starts the blocking
                // flow; an absent update, or one that allows only another type, falls through to
                // normal startup.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // The outcome arrives later in onActivityResult under
                        // REQUEST_CODE_APP_UPDATE, not here.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, SplashActivity.this, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(), REQUEST_CODE_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        Log.e("SplashActivity", "UPDATEERROR", e);
                        new StarterTask().execute();
                    }
                } else {
                    Log.e("SplashActivity", appUpdateInfo.availableVersionCode() + "!");
                    new StarterTask().execute();
                }
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "REQC=" + requestCode + " - RESC=" + resultCode);
		// Results carrying other request codes are ignored.
		if (requestCode == REQUEST_CODE_APP_UPDATE) {
			// Any result other than RESULT_OK runs a fresh check, and the flow is shown again if
			// the update is still offered as immediate. The user therefore cannot get past the
			// splash while such an update exists.
			if (resultCode != RESULT_OK) {
				Log.e("SplashActivity", "Update flow failed! Result code: " + resultCode);
				checkForUpdate();
			} else {
				new StarterTask().execute();
			}
		}
	}

	private void startApp() {
		checkForUpdate();
	}

	private class StarterTask extends AsyncTaskRunner<Void, Void> {
		@Override
		protected void onProgressUpdated(int progress) {
			progressIndicator.setProgress(progress);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			inizio = System.currentTimeMillis();
			// risorse
			AllRes.loadAll(SplashActivity.this);

			// db delle partite
			SolitariManager.getInstance(SplashActivity.this);

			// Silent sign-in is attempted only when an account is already linked, and it is passed
			// null callbacks.
			if (GooglePlayServicesApi.isGoogleAccountLinked(SplashActivity.this)) {
				GooglePlayServicesApi.signInSilently(SplashActivity.this, null, null);
			}

			// Audio is muted in debug and test modes.
			if (SolitariApplication.isInDebugMode() || SolitariApplication.isInTestMode()) {
				// disabilita audio
				Pref.disabilitaAudio();
			}

			// The four downloads run one after another, each followed by a progress checkpoint
			// (20, 40, 80, 90), with 100 published at the end.
			WebClient.getInstance(SplashActivity.this).downloadLagModels(SplashActivity.this);
			publishProgress(20);

			WebClient.getInstance(SplashActivity.this).downloadRefunded(SplashActivity.this);
			publishProgress(40);

			WebClient.getInstance(SplashActivity.this).downloadMostPopularYesterday(SplashActivity.this);
			publishProgress(80);

			WebClient.getInstance(SplashActivity.this).downloadVideoUrls(SplashActivity.this);
			publishProgress(90);

			// Users with the no-ads purchase skip GDPR SDK initialisation and ad request
			// configuration entirely.
			if (!SolitariBillingService.getInstance(SplashActivity.this.getApplicationContext()).isNoAds()) {
				// gdpr: inizializza sdk
				GDPRManager.getInstance().initializeSdk(SplashActivity.this);

				MobileAds.setRequestConfiguration(
						new RequestConfiguration.Builder()
								.setTestDeviceIds(AdTestDevices.getTestDevices()).build()
				);
			}
			publishProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Launching the next screen waits for all loading steps above to finish.
			lanciaMain();
		}
	}
}
