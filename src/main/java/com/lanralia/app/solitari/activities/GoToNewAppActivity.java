/*
 * Full-screen screen that sends the user to a separate app. The button and the Back gesture open
 * that app if it is installed, or its store page otherwise, then finish this activity.
 * checkBilling connects to billing and looks up the lifetime no-ads purchase. An acknowledged
 * purchase sets showBillingDialog to true, and a refunded, unacknowledged or missing purchase, or
 * a failed or lost connection, sets it false; a load error leaves it unchanged. When the flag is
 * true, the button first shows a non-cancellable dialog quoting the start of the device id.
 */
package com.lanralia.app.solitari.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.button.MaterialButton;
import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.PlayerService;
import com.lanralia.app.solitari.iab.SolitariBillingService;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.List;

public class GoToNewAppActivity extends AppActivity {
    private static final String TAG = "GoToNewAppActivity";
    private boolean showBillingDialog;
    private TextView messaggio;
    private MaterialButton cta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Pref.caricaPrefs(this);
        // The content view is set before super.onCreate so that AppActivity can find
        // activity_layout when it applies the background.
        setContentView(R.layout.go_to_new_app_activity);
        super.onCreate(savedInstanceState);
        cta = findViewById(R.id.cta);
        // msg uso nuova app
        messaggio = findViewById(R.id.log);
        messaggio.setText(DeprecationUtils.fromHtml(getString(R.string.new_app_message)));

        ImageView newLauncherIcon = findViewById(R.id.new_launcher_icon);
        newLauncherIcon.setImageDrawable(AssetsManager.getInstance().getDrawableFromAsset(this, "ic_new_launcher.png"));

        cta.setOnClickListener(v -> {
            if (showBillingDialog) {
                Object[] formatArgs = new Object[1];
                // substring(0, 8) needs a device id of at least eight characters.
                formatArgs[0] = PlayerService.getDeviceId(GoToNewAppActivity.this).substring(0, 8);
                new AlertDialog.Builder(GoToNewAppActivity.this)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            goToNewAppStore();
                        })
                        .setTitle(R.string.new_app_message_iab_title)
                        .setMessage(DeprecationUtils.fromHtml(getString(R.string.new_app_message_iab, formatArgs)))
                        .show();
            } else {
                goToNewAppStore();
            }
        });

        // Back is redirected to the store path, which finishes the activity, instead of the
        // default back behaviour.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goToNewAppStore();
            }
        });

        checkBilling();

        DeprecationUtils.setFullScreen(getWindow());
    }

    private void goToNewAppStore() {
        // Tries the installed app first, then a store link chosen by device type.
        Intent newApp = getNewApp();
        if (newApp != null) {
            startActivity(newApp);
        } else {
            // Devices flagged by Utils.isHuaweiWithoutGoogleService get the web store link
            // directly.
            if (Utils.isHuaweiWithoutGoogleService(this)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.new_store_link)));
                startActivity(intent);
            } else {
                try {
                    // A market: URI needs a store app to handle it; ActivityNotFoundException
                    // falls back to the web link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.sn.app.solitaire"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.new_store_link))));
                }
            }
        }
        // The activity finishes on every branch, after the redirect is started.
        finish();
    }

    private void checkBilling() {
        // Each billing outcome below dismisses this dialog.
        showWaitDialog();
        SolitariBillingService billingService = SolitariBillingService.getInstance(this);
        billingService.connect(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingService.loadPurchase("prod_noads_persempre", new SolitariBillingService.LoadPurchaseCallback() {
                        @Override
                        public void onKO(BillingResult billingResult) {
                            dismissWaitDialog();
                            // The toast is posted through runOnUiThread.
                            runOnUiThread(() -> Risorse.getIstanza(GoToNewAppActivity.this).toast(GoToNewAppActivity.this, R.string.iab_errore_acquisto));
                        }

                        @Override
                        public void onOK(Purchase purchase, List<Purchase> purchases) {
                            // Refunded is checked first, then needing acknowledgement, then
                            // acknowledged. Only the acknowledged case records the purchase as
                            // done and enables the dialog.
                            if (billingService.isRefunded(purchase)) {
                                showBillingDialog(false);
                                dismissWaitDialog();
                            } else if (billingService.isToAck(purchase)) {
                                showBillingDialog(false);
                                dismissWaitDialog();
                            } else if (billingService.isAcked(purchase)) {
                                Log.i(TAG, "ORDER ID: " + purchase.getOrderId());
                                billingService.setPurchaseDone();
                                showBillingDialog(true);
                                dismissWaitDialog();
                            } else {
                                billingService.setPurchaseUndoneOrRefunded();
                                showBillingDialog(false);
                                dismissWaitDialog();
                            }
                        }

                        @Override
                        public void onPurchaseNotFound(List<Purchase> purchases) {
                            billingService.setPurchaseUndoneOrRefunded();
                            showBillingDialog(false);
                            dismissWaitDialog();
                        }
                    });
                } else {
                    dismissWaitDialog();
                    showBillingDialog(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                dismissWaitDialog();
                showBillingDialog(false);
            }
        });
    }

    /**
     * Returns null when the package has no launch intent, which includes when it is not installed,
     * and also when the lookup throws.
     */
    private Intent getNewApp() {
        try {
            PackageManager manager = getPackageManager();
            return manager.getLaunchIntentForPackage("com.sn.app.solitaire");
        } catch (Exception e) {
            return null;
        }
    }

    private void showBillingDialog(boolean value) {
        showBillingDialog = value;
    }
}
