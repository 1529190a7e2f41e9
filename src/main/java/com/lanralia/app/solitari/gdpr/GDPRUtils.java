package com.lanralia.app.solitari.gdpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the IAB TCF values written by the consent SDK to default shared preferences to decide
 * whether ads may be shown.
 */
public class GDPRUtils
{
    private static final String TAG = "GDPRUtils";

    // Chiavi IAB TCF salvate nelle preferenze di default
    private static final String KEY_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static final String KEY_PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests";
    private static final String KEY_VENDOR_CONSENTS = "IABTCF_VendorConsents";
    private static final String KEY_VENDOR_LEGITIMATE_INTERESTS = "IABTCF_VendorLegitimateInterests";

    // Il vendor id di Google
    private static final int KEY_GOOGLE_ID = 755;

    // Purpose richiesti per gli annunci personalizzati
    private static final List<Integer> PERS_ADV_REQUIRED_CONSENTS = Arrays.asList(1, 3, 4);
    private static final List<Integer> PERS_ADV_LEGITIMATE_INTERESTS = Arrays.asList(2, 7, 9, 10);

    // Purpose richiesti per gli annunci non personalizzati
    private static final List<Integer> NON_PERS_ADV_REQUIRED_CONSENTS = Arrays.asList(1);
    private static final List<Integer> NON_PERS_ADV_LEGITIMATE_INTERESTS = Arrays.asList(2, 7, 9, 10);

    private GDPRUtils()
    {
    }

    /**
     * Restituisce <code>true</code> se il valore associato a IABTCF_gdprApplies è 1,
     * cioè se all'utente si applica il GDPR.
     */
    public static boolean isGDPR(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as 0, so GDPR is treated as not applying.
        return prefs.getInt(KEY_GDPR_APPLIES, 0) == 1;
    }


    /**
     * Restituisce <code>true</code> se è possibile mostrare annunci personalizzati
     * oppure non personalizzati.
     */
    public static boolean canShowAds(Context context)
    {
        return canShowPersonalizedAds(context) || canShowNonPersonalizedAds(context);
    }

    public static boolean canShowPersonalizedAds(Context context)
    {
        boolean canShow = canShowAds(context, PERS_ADV_REQUIRED_CONSENTS, PERS_ADV_LEGITIMATE_INTERESTS);
        Log.i(TAG, "CAN SHOW PERSONALIZED ADS: " + canShow);
        return canShow;
    }

    public static boolean canShowNonPersonalizedAds(Context context)
    {
        boolean canShow = canShowAds(context, NON_PERS_ADV_REQUIRED_CONSENTS, NON_PERS_ADV_LEGITIMATE_INTERESTS);
        Log.i(TAG, "CAN SHOW NON-PERSONALIZED ADS: " + canShow);
        return canShow;
    }

    /**
     * Verifica che il vendor Google abbia il consenso, che siano presenti i consensi richiesti
     * e, per i purpose del legittimo interesse, il consenso oppure il legittimo interesse.
     *
     * @param context                    application context
     * @param requiredConsents           liste con i consensi da verificare
     * @param requiredLegitimateInterest liste con i legittimi interessi da verificare
     * @return <code>true</code> se tutti i requisiti sono soddisfatti
     */
    private static boolean canShowAds(Context context, List<Integer> requiredConsents, List<Integer> requiredLegitimateInterest)
    {
        // Missing strings default to empty, and an empty string fails every check, so no stored
        // consent means no ads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String purposeConsents = prefs.getString(KEY_PURPOSE_CONSENTS, "");
        String purposeLegitimateInterests = prefs.getString(KEY_PURPOSE_LEGITIMATE_INTERESTS, "");

        // Verifica ConsentString e LegitimateInterests di Google
        if (!hasGoogleVendorConsent(prefs))
        {
            Log.e(TAG, "Google has no consent");
            return false;
        }

        if (!hasGoogleLegitimateInterest(prefs))
        {
            Log.e(TAG, "Google has no legitimate interes");
            purposeLegitimateInterests = "";
        }

        // Verifica consent e legit int
        return hasConsentFor(requiredConsents, purposeConsents) && hasLegitimateInterestFor(requiredLegitimateInterest, purposeConsents, purposeLegitimateInterests);
    }


    private static boolean hasGoogleVendorConsent(SharedPreferences prefs)
    {
        String vendorConsent = prefs.getString(KEY_VENDOR_CONSENTS, "");
        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, KEY_GOOGLE_ID);

        Log.i(TAG, "HAS GOOGLE VENDOR CONSENT: " + hasGoogleVendorConsent);
        return hasGoogleVendorConsent;
    }

    private static boolean hasGoogleLegitimateInterest(SharedPreferences prefs)
    {
        String vendorLegitimateInterests = prefs.getString(KEY_VENDOR_LEGITIMATE_INTERESTS, "");
        boolean hasGoogleVendorLegitimateInterests = hasAttribute(vendorLegitimateInterests, KEY_GOOGLE_ID);

        Log.i(TAG, "HAS GOOGLE LEGITIMATE INTEREST: " + hasGoogleVendorLegitimateInterests);
        return hasGoogleVendorLegitimateInterests;
    }

    /**
     * index is 1-based: position n maps to charAt(n - 1). With input "1011", index 3 is true and
     * index 2 false. A string shorter than index counts as not granted.
     */
    private static boolean hasAttribute(String input, int index)
    {
        if (input == null)
        {
            return false;
        }
        // The length check runs first, so a short or empty string returns false instead of
        // throwing.
        return input.length() >= index && input.charAt(index - 1) == '1';
    }


    /**
     * All listed purposes must be present. The first missing one ends the check.
     */
    private static boolean hasConsentFor(List<Integer> requiredConsents, String purposeConsents)
    {
        for (Integer requiredConsent : requiredConsents)
        {
            if (!hasAttribute(purposeConsents, requiredConsent))
            {
                Log.e(TAG, "Has consent for: " + requiredConsent + " in " + purposeConsents);
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as hasConsentFor, where each purpose may have consent or legitimate interest.
     */
    private static boolean hasLegitimateInterestFor(List<Integer> requiredLegitimateInterestConsents, String purposeConsents, String purposeLegitimateInterests)
    {
        for (Integer requiredLegitimateInterestConsent : requiredLegitimateInterestConsents)
        {
            if (!hasAttribute(purposeConsents, requiredLegitimateInterestConsent) && !hasAttribute(purposeLegitimateInterests, requiredLegitimateInterestConsent))
            {
                Log.e(TAG, "No consent or legitimate interest for: " + requiredLegitimateInterestConsent + " in " + purposeLegitimateInterests);
                return false;
            }
        }
        return true;
    }
}
