/*
 * Opens the about screen with Robolectric and checks its three tabs. The credits tab shows the
 * version and device info, and the social tab has a link and two buttons that start intents. The
 * privacy tab shows the withdraw-consent button only once consent strings are stored in the
 * default preferences, and that button turns into a label that can no longer be clicked.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.risorse.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * setup() takes the activity through create, start and resume, and idling the main looper then
     * runs whatever work that posted before the asserts read the pages.
     */
    private static AboutActivity apri() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    /**
     * Page indices follow the tabs: 0 is credits, 1 social and 2 privacy.
     */
    private static View pagina(AboutActivity about, int indice) {
        return about.getPageUI(indice).getPageView();
    }

    @Test
    public void creditsAndSocialPagesShowTheVersionTheDeviceAndTheLinks() {
        AboutActivity about = apri();
        assertEquals(3, about.tabLayout.getTabCount());
        View crediti = pagina(about, 0);
        assertEquals(AppVersion.getInstance(about).getNomeVersioneCorrente(), ((TextView) crediti.findViewById(R.id.versione_app)).getText().toString());
        // The device info is only checked for its PlayerUUID prefix, because the value after it
        // varies.
        assertTrue(((TextView) crediti.findViewById(R.id.info_device)).getText().toString().contains("PlayerUUID: "));

        ViewGroup social = (ViewGroup) pagina(about, 1);
        Spanned fb = (Spanned) ((TextView) social.findViewById(R.id.fb_page_link)).getText();
        // Exactly one URLSpan means the Facebook text is a single tappable link.
        assertEquals(1, fb.getSpans(0, fb.length(), URLSpan.class).length);
        // the rate button opens the store, the share button the chooser
        social.getChildAt(2).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        social.getChildAt(3).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void thePrivacyPageOffersToWithdrawConsentOnlyWhileAdsMayShow() {
        // no consent stored: nothing to withdraw
        View privacy = privacy(apri());
        assertTrue(((TextView) privacy.findViewById(R.id.disclaimer)).getText().length() > 0);
        assertEquals(View.GONE, privacy.findViewById(R.id.deny_consent_button).getVisibility());

        // consent as the consent form stores it (TCF strings; Google is vendor 755), the app not paid for
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_VendorConsents", "1".repeat(755)).putString("IABTCF_VendorLegitimateInterests", "1".repeat(755))
                .putString("IABTCF_PurposeConsents", "1111111111").putString("IABTCF_PurposeLegitimateInterests", "1111111111").commit();
        // A new screen is opened so the page is built after the consent strings are in the
        // preferences; the one opened above saw none.
        AboutActivity about = apri();
        Button nega = privacy(about).findViewById(R.id.deny_consent_button);
        assertEquals(View.VISIBLE, nega.getVisibility());
        nega.performClick();
        // After the tap, the button shows the denied label and stops taking clicks, so consent
        // cannot be withdrawn twice.
        assertEquals(about.getString(R.string.denied_consent_button_label), nega.getText().toString());
        assertFalse(nega.isClickable());
    }

    /** Taps the privacy tab. */
    private static View privacy(AboutActivity about) {
        // Idling after the selection runs the work it posts before page 2 is read.
        about.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return pagina(about, 2);
    }
}
