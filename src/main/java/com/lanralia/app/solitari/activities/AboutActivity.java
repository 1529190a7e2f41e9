/*
 * Shows an information screen with three scrollable tabs: credits, social links and privacy
 * notice. definePages fixes the tab order. onPageCreated fills each tab's view once it exists,
 * choosing the setup by the page's title resource. onPageSelected configures the privacy tab's
 * consent button each time that tab is chosen. onResume reads the one-shot extras "IAB" and "GDPR"
 * to jump to a tab, then removes them from the intent so later resumes do not repeat the jump.
 */
package com.lanralia.app.solitari.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.lanralia.app.solitari.Device;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.PlayerService;
import com.lanralia.app.solitari.app.database.PlayerEntity;
import com.lanralia.app.solitari.gdpr.GDPRManager;
import com.lanralia.app.solitari.gdpr.GDPRUtils;
import com.lanralia.app.solitari.iab.SolitariBillingService;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.AppVersion;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class AboutActivity extends TabbedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scrollable mode lets each tab keep its natural width instead of dividing the bar evenly.
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().getExtras() != null) {
			String iabValue = getIntent().getExtras().getString("IAB");
			// The exact value "mostra_billing" selects position 2, which is the privacy page in
			// the order given by definePages.
			if (iabValue != null && iabValue.equals("mostra_billing")) {
				viewPager2.setCurrentItem(2);
				getIntent().removeExtra("IAB");
			} else {
				if (getIntent().getExtras().get("GDPR") != null) {
					// This switch waits for the next global layout before changing page. The
					// listener removes itself after its first call, so it runs only once.
					viewPager2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							viewPager2.setCurrentItem(3);
							DeprecationUtils.removeOnGlobalLayout(viewPager2, this);
						}
					});
					getIntent().removeExtra("GDPR");
				}
			}
		}
	}
	
	@Override
	public void onPageCreated(int position, Tab tab) {
		Page page = getPage(position);
		int titleId = page.getTitleResID();
		View fragment = tab.getPageView();
		// Titles without a matching case get no extra setup beyond the page's layout.
		switch (titleId) {
			case R.string.informativa:
				fragmentPrivacy(fragment);
				break;
			case R.string.iab_info_title:
				fragmentIab(fragment);
				break;
			case R.string.credits_label:
				fragmentCrediti(fragment);
				break;
			case R.string.social_label:
				fragmentSocial(fragment);
				break;
		}
	}
	
	@Override
	protected Page[] definePages() {
		// The order of this array defines the positions that setCurrentItem uses in onResume.
		return new Page[] {
				Page.getBuilder()
					.titleResID(R.string.credits_label)
					.layoutResID(R.layout.credits_fragment)
					.build(),
				Page.getBuilder()
					.titleResID(R.string.social_label)
					.layoutResID(R.layout.social_fragment)
					.build(),
				Page.getBuilder()
					.titleResID(R.string.informativa)
					.layoutResID(R.layout.v4_cookie_law_activity)
					.build(),
		};
	}

	@Override
	public void onPageSelected(int position, Tab tab) {
		Page page = getPage(position);
		int titleId = page.getTitleResID();
		if (titleId == R.string.informativa) {
			// The wait dialog covers the consent-button setup and is dismissed right after it.
			showWaitDialog();
			LinearLayout providers = tab.getPageView().findViewById(R.id.providers);
			AppCompatButton denyConsentButton = providers.findViewById(R.id.deny_consent_button);
			// The deny button is made visible and clickable only when the app is free and
			// GDPRUtils allows ads. Otherwise it keeps whatever state the layout gives it.
			if (SolitariBillingService.getInstance(this.getApplicationContext()).isAppFree() && GDPRUtils.canShowAds(this.getApplicationContext())) {
				denyConsentButton.setVisibility(View.VISIBLE);
				denyConsentButton.setClickable(true);
				denyConsentButton.setOnClickListener(v -> {
					// Resets the GDPR consent, then turns the button into a non-clickable label
					// with no background, coloured in the primary colour.
					GDPRManager.getInstance().reset(AboutActivity.this);
					denyConsentButton.setText(R.string.denied_consent_button_label);
					denyConsentButton.setClickable(false);
					denyConsentButton.setBackground(null);
					denyConsentButton.setTextColor(ContextCompat.getColor(AboutActivity.this, R.color.primary));
				});
			}
			dismissWaitDialog();
		}
	}

	private void fragmentIab(View fragment) {
		TextView iabTextView = fragment.findViewById(R.id.iab_text_view);
		boolean isNoAdsActive = SolitariBillingService.getInstance(this).isNoAds();

		// The text is replaced only when the view exists in this page's layout and no-ads is
		// active. The current purchase id is inserted into the format string.
		if (iabTextView != null && isNoAdsActive) {
			iabTextView.setText(getString(R.string.iab_rimuovi_annunci_per_sempre, SolitariBillingService.getInstance(this).getCurrentPurchaseId()));
		}
	}
	
	private void fragmentCrediti(View fragment) {
		Risorse risorse = Risorse.getIstanza(this);
		String version = AppVersion.getInstance(this).getNomeVersioneCorrente();
		((TextView) fragment.findViewById(R.id.versione_app)).setText(version);
		
		TextView textView = fragment.findViewById(R.id.ringraziamenti_desc);
		textView.setText(DeprecationUtils.fromHtml(risorse.getString(this, R.string.ringraziamenti)));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		textView = fragment.findViewById(R.id.sviluppatore_desc);
		textView.setText(DeprecationUtils.fromHtml(risorse.getString(this, R.string.sviluppatore)));
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// Each line ends with a break tag so that fromHtml renders the device details as separate
		// lines.
		String infoDevice = "";
		infoDevice += "Manufacturer: " + Build.MANUFACTURER + "<br/>";
		infoDevice += "Brand: " + Build.BRAND + "<br />";
		infoDevice += "Device: " + Build.DEVICE + "<br />";
		infoDevice += "Model: " + Build.MODEL + "<br />";
		infoDevice += "Product: " + Build.PRODUCT + "<br />";
		infoDevice += "Type: " + Build.TYPE + "<br />";
		infoDevice += "Version CN: " + Build.VERSION.CODENAME + "<br />";
		infoDevice += "Version REL: " + Build.VERSION.RELEASE + "<br />";
		infoDevice += "Version SDK: " + Build.VERSION.SDK_INT + "<br />";
		infoDevice += "Lag: " + Device.getInstance().isLagModel(this) + "<br />";
		infoDevice += "Status: " + "Online" + "<br />";
		// When no player is stored, a newly constructed PlayerEntity supplies the assignedUUID
		// that is shown.
		String playerUUID = PlayerService.getPlayer(this).orElseGet(PlayerEntity::new).assignedUUID;
		infoDevice += "PlayerUUID: " + playerUUID + "<br />";

		((TextView)fragment.findViewById(R.id.info_device)).setText(DeprecationUtils.fromHtml(infoDevice));
	}

	private void fragmentSocial(View fragment) {
		Risorse risorse = Risorse.getIstanza(this);
		TextView fbTextView = fragment.findViewById(R.id.fb_page_link);
		fbTextView.setText(DeprecationUtils.fromHtml(risorse.getString(this, R.string.facebook_page_link)));
		fbTextView.setMovementMethod(LinkMovementMethod.getInstance());

		TextView igTextView = fragment.findViewById(R.id.ig_page_link);
		igTextView.setText(DeprecationUtils.fromHtml(risorse.getString(this, R.string.instagram_link)));
		igTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void fragmentPrivacy(View fragment) {
		SolitariTextView textView = fragment.findViewById(R.id.disclaimer);
		textView.setText(DeprecationUtils.fromHtml(getString(R.string.disclaimer)));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setLinkTextColor(ContextCompat.getColor(this, R.color.primary));
	}
	
	/**
	 * The single View parameter matches the signature of a click handler named from a layout's
	 * onClick attribute.
	 */
	public void apriStore(View view) {
		Utils.vaiAlloStore(this);
	}
	
	public void share(View view) {
		Utils.condividi(this);
	}

	@Override
	protected int getTitoloResID() {
		return R.string.v4_titolo_info;
	}
}
