/*
 * Shows the instructions screen for one solitaire. onCreate loads that game's instruction text,
 * parses it into a HowToPlay and puts each section into its view. Aim, rules, tableau and mode
 * pass through setUsefulTerms: findUsefulTerms locates glossary words for the current language,
 * and TermSpanHolder.bind makes each match a clickable span that opens a dialog explaining the
 * term. A video for the game is embedded in a WebView; if setup throws, a text link is shown
 * instead. The game is resolved lazily from the intent extra, and video URLs live in a static map
 * filled once per process.
 */
package com.lanralia.app.solitari.app.howtoplay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.activities.NavigationActivity;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.VideoUrlsVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe che gestisce la schermata per le istruzioni di un solitario
 */

@SuppressWarnings("ConstantConditions")
public class HowToPlayActivity extends NavigationActivity {

    private static final String TAG = HowToPlayActivity.class.getSimpleName();

    /**
     * Maps a game's resource name to its video URL. Being static, it is shared by every instance
     * and filled only by the first initVideoUrls call that finds it empty.
     */
    private static final Map<String, String> VIDEO_URLS = new HashMap<>();

    /**
     * Cached game; stays null until getSolitario or setSolitario first runs.
     */
    private Solitario solitario;

    // Parti sostituite in base al solitario
    private MaterialTextView aimText, tableauText, rulesText, distributionsText, deckText, modeText;


    // Youtube
    private WebView youtubeWebView;
    /**
     * Keeps the embed page from being reloaded into the WebView more than once per activity
     * instance.
     */
    private boolean youtubeInited = false;

    /**
     * Each TermInfo pairs a name and a description string resource; several spellings below share
     * one instance, so they open the same dialog.
     */
    private static final TermInfo TI_TABLEAU = new TermInfo(R.string.app_howtoplay_usefulterm_tableau_name, R.string.app_howtoplay_usefulterm_tableau_description);
    private static final TermInfo TI_HEEL = new TermInfo(R.string.app_howtoplay_usefulterm_heel_name, R.string.app_howtoplay_usefulterm_heel_description);
    private static final TermInfo TI_WELL = new TermInfo(R.string.app_howtoplay_usefulterm_well_name, R.string.app_howtoplay_usefulterm_well_description);
    private static final TermInfo TI_DISTRIBUTION = new TermInfo(R.string.app_howtoplay_usefulterm_distribution_name, R.string.app_howtoplay_usefulterm_distribution_description);
    private static final TermInfo TI_BASE = new TermInfo(R.string.app_howtoplay_usefulterm_base_name, R.string.app_howtoplay_usefulterm_base_description);
    private static final TermInfo TI_COLUMN = new TermInfo(R.string.app_howtoplay_usefulterm_column_name, R.string.app_howtoplay_usefulterm_column_description);
    private static final TermInfo TI_SUBCOLUMN = new TermInfo(R.string.app_howtoplay_usefulterm_subcolumn_name, R.string.app_howtoplay_usefulterm_subcolumn_description);
    private static final TermInfo TI_SEQUENCE = new TermInfo(R.string.app_howtoplay_usefulterm_sequence_name, R.string.app_howtoplay_usefulterm_sequence_description);
    private static final TermInfo TI_DRAGANDDROP = new TermInfo(R.string.app_howtoplay_usefulterm_draganddrop_name, R.string.app_howtoplay_usefulterm_draganddrop_description);
    private static final TermInfo TI_DOUBLETAP = new TermInfo(R.string.app_howtoplay_usefulterm_doubletap_name, R.string.app_howtoplay_usefulterm_doubletap_description);
    private static final TermInfo TI_SINGLETAP = new TermInfo(R.string.app_howtoplay_usefulterm_singletap_name, R.string.app_howtoplay_usefulterm_singletap_description);

    /**
     * Keys must be lower case because they are searched for in lower-cased text. Insertion order
     * is the order in which spans are added, and "bead" maps to the same entry as "heel".
     */
    private static final LinkedHashMap<String, TermInfo> EN_TERM_INFO_MAP = new LinkedHashMap<String, TermInfo>() {{
        put("tableau", TI_TABLEAU);
        put("heel", TI_HEEL);
        put("bead", TI_HEEL);
        put("well", TI_WELL);
        put("wells", TI_WELL);
        put("distribution", TI_DISTRIBUTION);
        put("distributions", TI_DISTRIBUTION);
        put("base", TI_BASE);
        put("bases", TI_BASE);
        put("subcolumn", TI_SUBCOLUMN);
        put("sub-column", TI_SUBCOLUMN);
        put("subcolumns", TI_SUBCOLUMN);
        put("sub-columns", TI_SUBCOLUMN);
        put("column", TI_COLUMN);
        put("columns", TI_COLUMN);
        put("sequence", TI_SEQUENCE);
        put("sequences", TI_SEQUENCE);
        put("drag & drop", TI_DRAGANDDROP);
        put("double tap", TI_DOUBLETAP);
        put("single tap", TI_SINGLETAP);
    }};

    /**
     * Italian counterpart of the English map; the UI terms keep their English keys.
     */
    private static final LinkedHashMap<String, TermInfo> IT_TERM_INFO_MAP = new LinkedHashMap<String, TermInfo>() {{
        put("tableau", TI_TABLEAU);
        put("tallone", TI_HEEL);
        put("pozzo", TI_WELL);
        put("pozzi", TI_WELL);
        put("distribuzione", TI_DISTRIBUTION);
        put("distribuzioni", TI_DISTRIBUTION);
        put("base", TI_BASE);
        put("basi", TI_BASE);
        put("sottocolonna", TI_SUBCOLUMN);
        put("sotto-colonna", TI_SUBCOLUMN);
        put("sottocolonne", TI_SUBCOLUMN);
        put("sotto-colonne", TI_SUBCOLUMN);
        put("colonna", TI_COLUMN);
        put("colonne", TI_COLUMN);
        put("sequenza", TI_SEQUENCE);
        put("sequenze", TI_SEQUENCE);
        put("drag & drop", TI_DRAGANDDROP);
        put("double tap", TI_DOUBLETAP);
        put("single tap", TI_SINGLETAP);
    }};

    /**
     * Keyed by the language code from Risorse.getLingua; setUsefulTerms falls back to "en" for any
     * other code.
     */
    private static final Map<String, LinkedHashMap<String, TermInfo>> TERM_INFO_PER_LANG = new HashMap<String, LinkedHashMap<String, TermInfo>>() {{
        put("en", EN_TERM_INFO_MAP);
        put("it", IT_TERM_INFO_MAP);
    }};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the parent
        // class initialises.
        setContentView(R.layout.app_howtoplay_activity);
        super.onCreate(savedInstanceState);

        // Must run before setYoutubeFragment, which reads VIDEO_URLS.
        initVideoUrls();

        // Inizializzo le view proprie di questa activity
        aimText = findViewById(R.id.aim_text);
        tableauText = findViewById(R.id.tableau_text);
        rulesText = findViewById(R.id.rules_text);
        distributionsText = findViewById(R.id.distributions_text);
        deckText = findViewById(R.id.deck_text);
        modeText = findViewById(R.id.mode_text);
        // getSolitario resolves the game on first use; its resource name selects both the
        // instruction asset and, later, the video URL.
        String data = AssetsManager.getInstance().getIstruzioni(this, getSolitario().getNomiRisorsa());
        // The localized placeholder fills any section absent from the data.
        HowToPlay htp = new HowToPlay(data, getString(R.string.sc_nd));
        setUsefulTerms(aimText, htp.getAim());
        setUsefulTerms(rulesText, htp.getRules());
        setUsefulTerms(tableauText, htp.getTableau());
        // Distributions and deck are set as plain text, with no term links.
        distributionsText.setText(htp.getDistributions());
        deckText.setText(htp.getDeck());
        setUsefulTerms(modeText, htp.getMode());
        // Any failure here is handled inside by showing the fallback message.
        setYoutubeFragment();
    }

    private void initVideoUrls() {
        // A later entry with the same game name overwrites an earlier one.
        if (VIDEO_URLS.isEmpty()) {
            VideoUrlsVO videoUrls = StaticJsonResourceServiceFactory.getInstance()
                    .videoUrls(this).get();
            for (VideoUrlsVO.VideoUrl videoUrl : videoUrls.getUrls()) {
                VIDEO_URLS.put(videoUrl.getSolitario(), videoUrl.getUrl());
            }
        }
    }

    /**
     * Returns the text after the last '/', for example ".../abc123" gives "abc123"; with no slash,
     * lastIndexOf is -1, so the whole string comes back. A null URL throws here.
     */
    private String getVideoID(final String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private void setYoutubeFallbackMessage() {
        // Swaps the WebView for a text view holding a clickable link to the game's video.
        findViewById(R.id.youtube_web_view).setVisibility(View.GONE);
        findViewById(R.id.youtube_text).setVisibility(View.VISIBLE);
        TextView youtubeTextView = findViewById(R.id.youtube_text);
        youtubeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        youtubeTextView.setLinksClickable(true);
        youtubeTextView.setLinkTextColor(ContextCompat.getColor(this, R.color.primary));
        final String videoUrl = VIDEO_URLS.get(getSolitario().getNomiRisorsa());
        // The anchor is built as HTML and inserted into a localized message; LinkMovementMethod
        // above makes it open when tapped.
        youtubeTextView.setText(DeprecationUtils.fromHtml(getString(R.string.youtube_aggiorna_versione, "<a href=\"" + videoUrl + "\">" + videoUrl + "</a>")));
    }

    /**
     * Builds a minimal page whose iframe fills the body. playerHeight sets only the html element's
     * height, and the query string makes the player start muted, without autoplay or fullscreen.
     */
    private String getHTML(String videoId, int playerHeight) {
        return "<!DOCTYPE html>" +
                "<html style=\"margin:0;padding:0;width:100%;height:" + playerHeight + "px;\">" +
                "<body style=\"margin:0;padding:0;width:100%;height:500px;\">" +
                "<iframe id=\"player\" type=\"text/html\" width=\"100%\" height=\"100%\" " +
                "frameborder=\"0\"  src=\"http://www.youtube.com/embed/" + videoId + "?enablejsapi=1&autoplay=0&mute=1&fs=0&rel=0&controls=2&modestbranding=1&origin=https://www.cardgames.example\">\n" +
                "</iframe>" +
                "</body></html>\n";
    }

    private void setYoutubeFragment() {
        try {
            youtubeWebView = findViewById(R.id.youtube_web_view);
            if (!youtubeInited) {
                youtubeWebView.setVisibility(View.VISIBLE);
                // JavaScript and a WebChromeClient are enabled for the embedded player to run
                // inside the WebView.
                youtubeWebView.setWebChromeClient(new WebChromeClient());
                youtubeWebView.getSettings().setJavaScriptEnabled(true);

                // If no URL is stored for this game, the map returns null and getVideoID throws a
                // NullPointerException, which the catch below turns into the fallback message.
                String videoId = getVideoID(VIDEO_URLS.get(getSolitario().getNomiRisorsa()));

                String data = getHTML(videoId, 0);
                // The page is loaded from a string with an empty base URL.
                youtubeWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
                youtubeInited = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Youtube", e);
            setYoutubeFallbackMessage();
        }
    }

    /**
     * Opens a cancelable dialog whose title and message come straight from the term's string
     * resource IDs.
     */
    private void showUsefulTerm(TermInfo termInfo) {
        new MaterialAlertDialogBuilder(this)
                .setCancelable(true)
                .setTitle(termInfo.nameStringId)
                .setMessage(termInfo.descriptionStringId)
                .show();
    }


    /**
     * Returns one holder for every key in map order, including keys with no match (an empty index
     * list). Matching is by plain substring, ignoring word boundaries: for "bases and base",
     * "base" is found at 0 and 10 and "bases" at 0, so overlapping spans follow.
     */
    private List<TermSpanHolder> findUsefulTerms(String text, LinkedHashMap<String, TermInfo> termInfoMap) {
        final List<TermSpanHolder> termSpanHolders = new ArrayList<>();
        final String lowercased = text.toLowerCase();
        for (final String term : termInfoMap.keySet()) {
            TermSpanHolder termSpanHolder = new TermSpanHolder();
            termSpanHolder.term = term;
            termSpanHolder.termInfo = termInfoMap.get(term);
            // Searching again from index + 1 rather than past the whole term also finds
            // overlapping occurrences.
            for (int index = lowercased.indexOf(term, 0);
                 index != -1;
                 index = lowercased.indexOf(term, index + 1)) {
                termSpanHolder.indexes.add(index);
            }
            termSpanHolders.add(termSpanHolder);
        }
        return termSpanHolders;
    }

    private void setUsefulTerms(TextView textView, String textToSet) {
        // Uses the map for the current language if one exists, otherwise the English one.
        List<TermSpanHolder> termSpanHolders = findUsefulTerms(textToSet, TERM_INFO_PER_LANG.containsKey(Risorse.getLingua()) ? TERM_INFO_PER_LANG.get(Risorse.getLingua()) : TERM_INFO_PER_LANG.get("en"));
        SpannableString spannableString = new SpannableString(textToSet);
        for (TermSpanHolder termSpanHolder : termSpanHolders) {
            termSpanHolder.bind(spannableString);
        }
        textView.setText(spannableString);
        // ClickableSpan.onClick fires only with LinkMovementMethod set; the transparent highlight
        // hides the colour flash on press.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected String getTitolo() {
        return getSolitario().getLabel();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the play item acts, and false is returned in every case.
        if (item.getItemId() == R.id.menu_item_play) {
            goToSolitario();
        }
        return false;
    }

    private void setSolitario() {
        if (solitario == null) {
            // The parcelled game is used only for its name; the field is then replaced by the
            // manager's instance for that name. An intent without this extra throws here.
            solitario = getIntent().getExtras().getParcelable(SFExtraData.EXTRA_DATA_SOLITARIO);
            solitario = SolitariManager.getInstance(this).getSolitario(solitario.getNome());
        }
    }

    protected Solitario getSolitario() {
        setSolitario();
        return solitario;
    }

    /**
     * Reads the field directly, so getSolitario must already have run; onCreate ensures this.
     */
    protected final void goToSolitario() {
        super.goToSolitario(solitario.getActivityClass());
    }

    @Override
    protected int getBottomMenuID() {
        return R.menu.istruzioni_activity_bottom_menu;
    }


    /**
     * Holds only string resource IDs, which are resolved when the dialog is built.
     */
    private static class TermInfo {

        private final int nameStringId, descriptionStringId;

        private TermInfo(int nameStringId, int descriptionStringId) {
            this.nameStringId = nameStringId;
            this.descriptionStringId = descriptionStringId;
        }
    }

    /**
     * A non-static inner class, because its spans call the activity's showUsefulTerm.
     */
    private class TermSpanHolder {
        private String term;
        private TermInfo termInfo;
        private final List<Integer> indexes = new ArrayList<>();

        /**
         * Adds one ClickableSpan per recorded start index, covering term.length() characters; flag
         * 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
         */
        private void bind(@NonNull SpannableString spannableString) {
            for (final int index : indexes) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        showUsefulTerm(termInfo);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Draws every term underlined and in black, whatever link colour the
                        // TextView has.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.BLACK);
                    }
                }, index, index + term.length(), 33);
            }
        }
    }
}
