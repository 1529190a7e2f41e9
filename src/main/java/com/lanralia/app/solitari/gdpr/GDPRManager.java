/*
 * Handles ad consent through the User Messaging Platform and starts the Mobile Ads SDK when
 * consent allows ad requests. One eagerly created instance is shared, and each public entry point
 * re-reads the platform's ConsentInformation into one field. promptConsentFormIfRequired uses the
 * cached status, the stored TCF checks in GDPRUtils, and a fresh consent update to decide whether
 * to report consent at once or show the form, and each of its paths ends in one listener call. The
 * nested builder makes the app's own consent dialog.
 */
package com.lanralia.app.solitari.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.DeprecationUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GDPRManager
{
    public interface PromptConsentFormListener
    {
        void onConsentGiven();

        void onConsentDenied();

        void onError(FormError error);
    }

    private final String TAG = getClass().getSimpleName();
    private static final GDPRManager instance = new GDPRManager();
    /**
     * Belongs to the static instance, so MobileAds.initialize runs at most once per process,
     * whichever path or activity gets there first.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Overwritten by every entry point and callback; it only holds the latest lookup.
     */
    private ConsentInformation consentInformation;

    private GDPRManager()
    {
    }

    private void requestConsentInfoUpdate(Activity activity,
                                          ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess,
                                          ConsentInformation.OnConsentInfoUpdateFailureListener onFailure)
    {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation.requestConsentInfoUpdate(activity, params, onSuccess, onFailure);
    }

    private void initializeMobileAdsSdk(Context context)
    {
        synchronized (isMobileAdsInitializeCalled)
        {
            // getAndSet returns the old value and sets true in one step, so the first caller sees
            // false and initializes while every later caller returns.
            if (isMobileAdsInitializeCalled.getAndSet(true))
            {
                return;
            }
            else
            {
                MobileAds.initialize(context);
                Log.i(TAG, "Mobile SDK initialized");
            }
        }
    }

    /**
     * Clears stored consent, so the next promptConsentFormIfRequired falls through to the
     * update-and-form branch.
     */
    public void reset(Activity activity)
    {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.reset();
    }

    /**
     * Refreshes consent info without showing a form; on success it starts the SDK only if ads may
     * be requested, and a failed update is only logged, leaving the SDK uninitialized.
     */
    public void initializeSdk(Activity activity)
    {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        requestConsentInfoUpdate(activity,
                () ->
                {
                    if (consentInformation.canRequestAds())
                    {
                        initializeMobileAdsSdk(activity);
                    }
                },
                e ->
                {
                    Log.e(TAG, "Errore durante l'inizializzazione dell'SDK");
                }
        );
    }

    public void promptConsentFormIfRequired(Activity activity, PromptConsentFormListener promptConsentFormListener)
    {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // Consenso delle ads non richiesto
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED)
        {
            initializeMobileAdsSdk(activity);
            promptConsentFormListener.onConsentGiven();
        }

        // Consent delle ads già fornito
        else if (consentInformation.canRequestAds() && GDPRUtils.canShowAds(activity))
        {
            Log.i(TAG, "Consenso gia accettato");
            promptConsentFormListener.onConsentGiven();
        }

        // Mostra il dialog per il consenso
        else
        {
            requestConsentInfoUpdate(activity,
                    () ->
                    {
                        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

                        // Unlike the cached branch above, this one reports consent as soon as the
                        // platform allows requests, without the GDPRUtils check.
                        if (consentInformation.canRequestAds())
                        {
                            initializeMobileAdsSdk(activity);
                            promptConsentFormListener.onConsentGiven();
                        }
                        else
                        {
                            // The callback gets a null error once the form closes or turns out not
                            // to be needed; only then is consent checked again.
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    activity,
                                    e ->
                                    {
                                        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

                                        if (e == null)
                                        {
                                            if (consentInformation.canRequestAds() && GDPRUtils.canShowAds(activity))
                                            {
                                                Log.i(TAG, "Consenso accettato");
                                                promptConsentFormListener.onConsentGiven();
                                            }
                                            else
                                            {
                                                Log.i(TAG, "Consenso negato");
                                                // Resetting after a refusal makes the next prompt
                                                // show the form again instead of reusing the stored
                                                // refusal.
                                                reset(activity);
                                                promptConsentFormListener.onConsentDenied();
                                            }
                                        }
                                        else
                                        {
                                            Log.e(TAG, "Errore durante il caricamento del consent form");
                                            promptConsentFormListener.onError(e);
                                        }
                                    }
                            );
                        }
                    },
                    e ->
                    {
                        Log.e(TAG, "Errore durante l'aggiornamento del consent status");
                        promptConsentFormListener.onError(e);
                    }
            );
        }
    }

    public AdRequest getAdRequest()
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    public static GDPRManager getInstance()
    {
        return instance;
    }

    public static class GDPRDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener
    {
        private final GDPRDialogListener listener;

        public GDPRDialogBuilder(Activity activity, GDPRDialogListener listener)
        {
            super(activity);

            this.listener = listener;

            // Cannot be cancelled, so the dialog closes only through its buttons, each routed to
            // onClick below.
            setCancelable(false);
            setTitle(R.string.gdpr_pref_title);

            setMessage(DeprecationUtils.fromHtml(getContext().getString(R.string.gdpr_dialog_message)));

            setNeutralButton(R.string.iab_annulla, this);
            setPositiveButton(R.string.iab_accetta_consenso_button, this);
        }

        @Override
        public AlertDialog show()
        {
            // The message view exists only after the dialog is shown, so link handling must follow
            // super.show().
            AlertDialog alertDialog = super.show();

            try
            {
                TextView messageView = alertDialog.findViewById(android.R.id.message);
                // Makes links in the HTML message tappable; if the view is missing, the exception
                // is only logged and the dialog is still returned.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            catch (Exception e)
            {
                Log.e("Dialog", "link", e);
            }

            return alertDialog;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which)
        {
            switch (which)
            {
                // The constructor sets only neutral and positive buttons, so this case runs only
                // for a negative button added with this builder as its listener.
                case DialogInterface.BUTTON_NEGATIVE:
                    listener.onRemoveAdsClicked();
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    listener.onCloseClicked();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    listener.onConsentClicked();
                    break;
            }
        }

        public interface GDPRDialogListener
        {
            void onRemoveAdsClicked();

            void onConsentClicked();

            void onCloseClicked();
        }
    }
}
