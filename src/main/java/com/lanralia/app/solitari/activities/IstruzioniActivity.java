/*
 * Shows a three-tab detail screen for one solitaire game: the rules text, an embedded video and a
 * glossary of terms. definePages declares the tabs, and onFirstPageLayout fills the shared video
 * URL table. onPageCreated fills the two text tabs as soon as they are created, while the video
 * tab is set up only when onPageSelected reports it as shown. The WebView is kept in a field so
 * that onDestroy can release it.
 */
package com.lanralia.app.solitari.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.VideoUrlsVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class IstruzioniActivity extends SolitarioDetailsTabbedActivity {

    /**
     * Guards the WebView setup so it runs once per activity instance, even though onPageSelected
     * fires every time the video tab is shown.
     */
    private boolean youtubeInited = false;
    /**
     * Static, so it is shared by every instance. Entries are keyed by each URL's getSolitario
     * value but looked up with getNomiRisorsa. Refilling the table overwrites existing keys rather
     * than duplicating them.
     */
    private static final Map<String, String> VIDEO_URLS = new HashMap<>();
    private boolean youtubeAvailable;
    private WebView youtubeWebView;

    @Override
    protected Page[] definePages() {
        return new Page[]{
                Page.getBuilder().titleResID(R.string.action_how_to_play).layoutResID(R.layout.info_fragment).build(),
                Page.getBuilder().titleResID(R.string.action_guarda_il_video).layoutResID(youtubeAvailable ? R.layout.youtube_info_fragment : R.layout.info_fragment).build(),
                Page.getBuilder().titleResID(R.string.termini_utili).layoutResID(R.layout.info_fragment).build()};
    }

    @Override
    protected void onFirstPageLayout(Tab firstTab) {
        // Fetches the URL list synchronously through get(). When two entries share a game key, the
        // later one wins.
        VideoUrlsVO videoUrls = StaticJsonResourceServiceFactory.getInstance().videoUrls(this).get();
        for (VideoUrlsVO.VideoUrl url : videoUrls.getUrls()) {
            VIDEO_URLS.put(url.getSolitario(), url.getUrl());
        }
    }

    @Override
    public void onPageCreated(int index, Tab tab) {
        Page page = getPage(index);
        // Only the two text tabs are filled here. The video tab is left to onPageSelected, so its
        // WebView loads only when the user opens it.
        switch (page.getTitleResID()) {
            case R.string.action_how_to_play:
                setHowToPlayFragment(tab.getPageView());
                break;
            case R.string.termini_utili:
                setTerminiUtiliFragment(tab.getPageView());
                break;
        }
    }

    private void setHowToPlayFragment(View howToPlayView) {
        TextView content = (TextView) howToPlayView.findViewById(R.id.text_content);
        String istruzioni = AssetsManager.getInstance().getIstruzioni(this, getSolitario().getNome());
        // Text starting with the marker is rendered as HTML. replaceAll strips every occurrence of
        // the marker, not just the prefix, so "#HTML#<b>Rules</b>" becomes "<b>Rules</b>" and
        // shows in bold.
        if (istruzioni.startsWith("#HTML#")) {
            content.setText(DeprecationUtils.fromHtml(istruzioni.replaceAll("#HTML#", "")));
        } else {
            content.setText(istruzioni);
        }
    }

    private void setTerminiUtiliFragment(View terminiView) {
        TextView content = (TextView) terminiView.findViewById(R.id.text_content);
        // The useful terms, each name in bold over its description.
        int[] termini = {R.string.app_howtoplay_usefulterm_tableau_name, R.string.app_howtoplay_usefulterm_tableau_description,
                R.string.app_howtoplay_usefulterm_heel_name, R.string.app_howtoplay_usefulterm_distribution_description,
                R.string.app_howtoplay_usefulterm_well_name, R.string.app_howtoplay_usefulterm_well_description,
                R.string.app_howtoplay_usefulterm_distribution_name, R.string.app_howtoplay_usefulterm_distribution_description,
                R.string.app_howtoplay_usefulterm_base_name, R.string.app_howtoplay_usefulterm_base_description,
                R.string.app_howtoplay_usefulterm_column_name, R.string.app_howtoplay_usefulterm_column_description,
                R.string.app_howtoplay_usefulterm_subcolumn_name, R.string.app_howtoplay_usefulterm_subcolumn_description,
                R.string.app_howtoplay_usefulterm_sequence_name, R.string.app_howtoplay_usefulterm_sequence_description,
                R.string.app_howtoplay_usefulterm_draganddrop_name, R.string.app_howtoplay_usefulterm_draganddrop_description,
                R.string.app_howtoplay_usefulterm_doubletap_name, R.string.app_howtoplay_usefulterm_doubletap_description,
                R.string.app_howtoplay_usefulterm_singletap_name, R.string.app_howtoplay_usefulterm_singletap_description};
        StringBuilder info = new StringBuilder();
        // Reads the array in name/description pairs, so it must have an even length or termini[i +
        // 1] goes out of bounds. Here 22 ids give 11 terms.
        for (int i = 0; i < termini.length; i += 2) {
            info.append("<b>").append(getString(termini[i])).append("</b><br/>").append(getString(termini[i + 1])).append("<br/><br/>");
        }
        content.setText(DeprecationUtils.fromHtml(info.toString()));
    }

    /**
     * Used when the embedded player cannot be set up. It swaps the WebView for the placeholder and
     * shows a message carrying the video link.
     */
    private void setYoutubeFallbackMessage(View youtubeView) {
        WebView webView = (WebView) youtubeView.findViewById(R.id.youtube_web_view);
        // nascondo la WebView
        webView.setVisibility(View.GONE);

        // mostro il placeholder
        youtubeView.findViewById(R.id.placeholder).setVisibility(View.VISIBLE);

        // preparo il testo
        TextView info = (TextView) youtubeView.findViewById(R.id.text_content);
        // Without a movement method, the anchor produced by fromHtml is drawn but cannot be
        // tapped.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        info.setLinksClickable(true);
        info.setLinkTextColor(ContextCompat.getColor(this, R.color.v4_arancione_scuro));
        String videoUrl = VIDEO_URLS.get(getSolitario().getNomiRisorsa());
        info.setText(DeprecationUtils.fromHtml(getString(R.string.youtube_aggiorna_versione, "<a href=\"" + videoUrl + "\">" + videoUrl + "</a>")));
    }

    /**
     * Wraps the video id in a full-page iframe with zero margins. The player autoplays muted, with
     * fullscreen disabled.
     */
    private String getHTML(String videoId) {
        String html = "<!DOCTYPE html><html style=\"margin:0;padding:0;width:100%;height:100%;\"><body style=\"margin:0;padding:0;width:100%;height:100%;\">" +
                "<iframe id=\"player\" type=\"text/html\" width=\"100%\" height=\"100%\" frameborder=\"0\" " +
                " src=\"http://www.youtube.com/embed/" + videoId + "?enablejsapi=1&autoplay=1&mute=1&fs=0&rel=0&controls=2&modestbranding=1&origin=https://www.app-origin.example\">\n</iframe></body></html>\n";
        return html;
    }

    /**
     * Any exception in the setup, including a game with no entry in VIDEO_URLS (getVideoID then
     * fails on a null URL), is caught and replaced by the fallback message.
     */
    private void setYoutubeFragment(View youtubeView, FragmentManager fragmentManager) {
        try {
            youtubeWebView = (WebView) youtubeView.findViewById(R.id.youtube_web_view);
            if (!youtubeInited) {
                youtubeWebView.setWebChromeClient(new WebChromeClient());
                youtubeWebView.getSettings().setJavaScriptEnabled(true);
                String url = VIDEO_URLS.get(getSolitario().getNomiRisorsa());
                String html = getHTML(getVideoID(url));
                youtubeWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                // Set only after the load call returns, so a failed attempt leaves the flag false
                // and the next selection of the tab tries again.
                youtubeInited = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Youtube", ex);
            setYoutubeFallbackMessage(youtubeView);
        }
    }

    @Override
    public void onPageSelected(int index, Tab tab) {
        Page page = getPage(index);
        if (page.getTitleResID() == R.string.action_guarda_il_video) {
            setYoutubeFragment(tab.getPageView(), tab.getPageFragmentManager());
        }
        // The video setup runs before the base class handles the selection.
        super.onPageSelected(index, tab);
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Resources and the assets manager are prepared before super.onCreate builds the tabs.
        AllRes.loadAll(this);
        AssetsManager.getInstance();

        // Assigned ahead of super.onCreate, so any page definition made during the base setup
        // already selects the video layout.
        youtubeAvailable = true;

        super.onCreate(icicle);
    }

    private String getVideoID(String url) {
        // Keeps the text after the last slash: a URL ending in "/abc123" gives "abc123". A string
        // with no slash is returned whole, since lastIndexOf returns -1 and substring(0) is used.
        int lastSlash = url.lastIndexOf('/');
        return url.substring(lastSlash + 1);
    }

    /**
     * Plays the click sound, then opens the stats screen with the game passed as a Serializable
     * extra.
     */
    public void lanciaStatistiche(Solitario solitario) {
        Suoni.suonaClick();
        Intent statsIntent = new Intent(this, StatsActivity.class);
        statsIntent.putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Serializable) solitario);
        startActivity(statsIntent);
    }

    @Override
    public void onBackPressed() {
        // Back moves one tab to the left. Only on the first tab does it leave the activity.
        if (viewPager2.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
        }
    }

    @Override
    protected String getTitolo() {
        Solitario solitario = getSolitario();

        return solitario.getLabel();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_goto_stats:
                lanciaStatistiche(getSolitario());
                break;
            case R.id.menu_item_play:
                goToSolitario();
                break;
        }
        // Returning false tells the navigation bar not to mark the tapped item as selected.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base class tears down, and only if the video tab was
        // ever set up.
        super.onDestroy();
        if (youtubeWebView != null) {
            youtubeWebView.destroy();
        }
    }

    @Override
    protected int getBottomMenuID() {
        return R.menu.istruzioni_activity_bottom_menu;
    }
}
