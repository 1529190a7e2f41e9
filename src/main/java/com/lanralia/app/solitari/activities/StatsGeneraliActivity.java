/*
 * Shows the aggregate statistics of one playable game for a chosen period: yesterday, week or
 * month. Two spinners drive the screen. Every selection goes through onItemSelected, which, once
 * both spinners hold a value, looks up the game's entry in the period's data and passes it to
 * StatsAdapter, which owns six fixed rows inside a LinearLayout. The period data comes from three
 * serializable intent extras when all are present. Otherwise it is loaded asynchronously from
 * StatsComplessiveService behind a wait dialog. An optional game-name extra preselects that game
 * after the first layout pass.
 */
package com.lanralia.app.solitari.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationBarView;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.web.service.StatsComplessiveService;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatsGeneraliActivity extends NavigationActivity implements AdapterView.OnItemSelectedListener, NavigationBarView.OnItemSelectedListener {

    /**
     * The same list backs the game spinner and the index searches in selectBySolitario and
     * onItemSelected, so positions in the spinner match positions here.
     */
    private List<Solitario> solitari;
    private Map<String, StatsComplessiveVO> scMap;
    private Spinner solitariSpinner;
    private Spinner periodoSpinner;
    private LinearLayout statsLayout;
    private StatsAdapter statsAdapter;
    /**
     * onItemSelected calls toString on each spinner's tag and compares it with these values, so
     * both spinners must carry a tag.
     */
    private static final String TAG_SOLITARIO_SPINNER = "solitario_spinner";
    private static final String TAG_PERIODO_SPINNER = "periodo_spinner";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        solitari = SolitariManager.getInstance(this).getSolitariGiocabili();

        setContentView(R.layout.statistiche_generali_activity);

        solitariSpinner = (Spinner) findViewById(R.id.sc_solitari_spinner);
        periodoSpinner = (Spinner) findViewById(R.id.sc_periodo_spinner);

        statsLayout = (LinearLayout) findViewById(R.id.sc_stats_layout);
        // Building the adapter immediately inflates and adds the six stat rows to statsLayout,
        // before any data exists.
        statsAdapter = new StatsAdapter(this, statsLayout);

        super.onCreate(savedInstanceState);

        // Both spinners are wired only after super.onCreate has run.
        buildSolitariSpinner();
        buildPeriodoSpinner();
    }

    private void buildSolitariSpinner() {
        solitariSpinner.setOnItemSelectedListener(this);
        SolitariSpinnerAdapter solitariSpinnerAdapter = new SolitariSpinnerAdapter(this, solitari);
        solitariSpinner.setAdapter(solitariSpinnerAdapter);
        String solitarioName = null;
        if (getIntent().getExtras() != null) {
            solitarioName = getIntent().getExtras().getString(SFExtraData.EXTRA_DATA_SOLITARIO);
        }
        if (solitarioName != null) {
            Solitario solitario = SolitariManager.getInstance(this).getSolitario(solitarioName);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
            // Selection is deferred to the first global layout pass. The listener then removes
            // itself, so the preselection happens only once.
            linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The extra is resolved with getSolitario, but the spinner is matched on
                    // getNomiRisorsa. If nothing matches, selectBySolitario falls back to the
                    // first game.
                    selectBySolitario(solitario.getNomiRisorsa());
                    DeprecationUtils.removeOnGlobalLayout(linearLayout, this);
                }
            });

        }

    }

    /**
     * All three period extras must be present. A single missing one sends the screen down the
     * network-loading path.
     */
    private boolean isValidExtra() {
        return getIntent().getExtras() != null
                && getIntent().getExtras().getSerializable("sc_ieri") != null
                && getIntent().getExtras().getSerializable("sc_settimana") != null
                && getIntent().getExtras().getSerializable("sc_mese") != null;
    }

    private void buildPeriodoSpinner() {
        periodoSpinner.setOnItemSelectedListener(this);
        if (isValidExtra()) {
            // A LinkedHashMap keeps the order IERI, SETTIMANA, MESE. PeriodoSpinnerAdapter depends
            // on that order, because indexToResId picks each label from the position.
            Map<String, StatsComplessiveVO> statsMap = new LinkedHashMap<>();
            statsMap.put("IERI", (StatsComplessiveVO) getIntent().getExtras().getSerializable("sc_ieri"));
            statsMap.put("SETTIMANA", (StatsComplessiveVO) getIntent().getExtras().getSerializable("sc_settimana"));
            statsMap.put("MESE", (StatsComplessiveVO) getIntent().getExtras().getSerializable("sc_mese"));
            PeriodoSpinnerAdapter periodoSpinnerAdapter = new PeriodoSpinnerAdapter(this, statsMap);
            periodoSpinner.setAdapter(periodoSpinnerAdapter);
        } else {
            // mostro un wait durante il caricamento
            showWaitDialog();
            // The wait dialog opened above is dismissed in both callbacks, so the screen cannot
            // stay blocked after either outcome.
            StatsComplessiveService.getInstance(this).loadAll(this, new StatsComplessiveService.LoadCallback() {

                @Override
                public void onSuccess(Map<String, StatsComplessiveVO> data) {
                    Map<String, StatsComplessiveVO> statsMap = new LinkedHashMap<>();
                    // The service keys are remapped onto the same three labels and the same order
                    // used by the intent-extra path.
                    statsMap.put("IERI", data.get(StatsComplessiveService.FN_IERI));
                    statsMap.put("SETTIMANA", data.get(StatsComplessiveService.FN_SETTIMANA));
                    statsMap.put("MESE", data.get(StatsComplessiveService.FN_MESE));
                    PeriodoSpinnerAdapter periodoSpinnerAdapter = new PeriodoSpinnerAdapter(StatsGeneraliActivity.this, statsMap);
                    periodoSpinner.setAdapter(periodoSpinnerAdapter);
                    dismissWaitDialog();
                }

                @Override
                public void onFail() {
                    dismissWaitDialog();
                    // On failure the user is sent home, the error toast is shown, and this
                    // activity is closed.
                    goTo(HomeActivity.class);
                    Risorse.getIstanza(StatsGeneraliActivity.this).toast(StatsGeneraliActivity.this, R.string.sc_errore_caricamento);
                    finish();
                }
            });
        }
    }

    private void selectBySolitario(String solitarioName) {
        // Starts at 0, so an unknown name selects the first game instead of leaving the spinner
        // unchanged.
        int selection = 0;
        for (int i = 0; i < solitari.size(); i++) {
            if (solitari.get(i).getNomiRisorsa().equals(solitarioName)) {
                selection = i;
                break;
            }
        }
        solitariSpinner.setSelection(selection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AllRes.loadAll(this);
    }

    /**
     * Every getView call inflates a fresh row and ignores convertView. getItemId is always 0, so
     * rows can only be told apart by position.
     */
    private static class SolitariSpinnerAdapter extends BaseAdapter {

        private Context c;
        private LayoutInflater li;
        private List<Solitario> solitari;

        public SolitariSpinnerAdapter(Context c, List<Solitario> solitari) {
            this.c = c;
            li = LayoutInflater.from(c);
            this.solitari = solitari;
        }

        public int getCount() {
            return solitari.size();
        }

        public Object getItem(int position) {
            return solitari.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Prendiamo l'elemento alla posizione data
            View item = li.inflate(R.layout.statistiche_generali_solitari_spinner, null);
            ImageView icona = (ImageView) item.findViewById(R.id.solitario_icona);
            TextView label = (TextView) item.findViewById(R.id.solitario_label);
            Solitario solitario = solitari.get(position);
            // Each row takes its icon from SolitariManager and its text from the game's label.
            Bitmap iconaSolitario = SolitariManager.getInstance(c).getIconaSolitario(solitario);
            icona.setImageBitmap(iconaSolitario);
            label.setText(solitario.getLabel());
            return item;
        }

    }

    private static class PeriodoSpinnerAdapter extends BaseAdapter {

        private Map<String, StatsComplessiveVO> stats;
        private Context context;
        private LayoutInflater inflater;

        public PeriodoSpinnerAdapter(Context context, Map<String, StatsComplessiveVO> stats) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.stats = stats;
        }

        @Override
        public int getCount() {
            return stats.size();
        }

        @Override
        public Object getItem(int position) {
            // Rebuilds an array of the map's values on every call. Positions follow the insertion
            // order, with 0 for yesterday, 1 for the week and 2 for the month.
            return stats.values().toArray()[position];
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = inflater.inflate(R.layout.statistiche_generali_periodo_spinner, null);
            StatsComplessiveVO stat = (StatsComplessiveVO) getItem(position);
            String periodo = StatsComplessiveService.getPeriodoLabel(stat);
            TextView label = (TextView) item.findViewById(R.id.periodo_label);
            // Position 1, for example, shows the sc_settimana text followed by the service's
            // period label in parentheses.
            label.setText(context.getText(indexToResId(position)) + " (" + periodo + ")");
            return item;
        }

        /**
         * Position 0, and any position outside 1 and 2, falls back to the yesterday label.
         */
        private int indexToResId(int position) {
            switch (position) {
                case 1:
                    return R.string.sc_settimana;
                case 2:
                    return R.string.sc_mese;
                default:
                    return R.string.sc_ieri;
            }
        }

    }

    /**
     * Holds one row view per statistic and rewrites only their value fields on refresh, so the
     * rows are built just once per activity.
     */
    private static class StatsAdapter {

        private String nd;
        private int grandezzaIcona;
        private int even;
        private int odd;
        private Context context;
        private RelativeLayout maxVittorieConsecutive;
        private RelativeLayout maxVittorie;
        private RelativeLayout mosseMinime;
        private RelativeLayout durataMinima;
        private RelativeLayout punteggioMassimo;
        private RelativeLayout vinte;
        private RelativeLayout giocate;
        private StatsComplessiveVO.StatComplessivaVO vo;
        private LinearLayout l;

        public StatsAdapter(Context context, LinearLayout l) {
            this.context = context;
            this.l = l;
            // Side length of the square value box. The raw value 35 is converted by
            // Risorse.getMisura.
            grandezzaIcona = (int) Risorse.getIstanza(context).getMisura(35f);
            // odd is also used as the value text colour in setItemValue.
            odd = ContextCompat.getColor(context, R.color.v4_blu_acqua);
            even = ContextCompat.getColor(context, R.color.v4_blu_acqua_chiara);
            nd = context.getString(R.string.sc_nd);
            LayoutInflater li = LayoutInflater.from(context);
            giocate = (RelativeLayout) li.inflate(R.layout.stat_item, null);
            // The third argument is the row index. It alternates the background, starting from the
            // even colour at 0.
            buildItem(giocate, R.string.sc_giocate, 0);
            vinte = (RelativeLayout) li.inflate(R.layout.stat_item, null);
            buildItem(vinte, R.string.sc_vinte, 1);
            punteggioMassimo = (RelativeLayout) li.inflate(R.layout.stat_item, null);
            buildItem(punteggioMassimo, R.string.sc_punteggio_massimo, 2);
            durataMinima = (RelativeLayout) li.inflate(R.layout.stat_item, null);
            buildItem(durataMinima, R.string.sc_durata_minima, 3);
            mosseMinime = (RelativeLayout) li.inflate(R.layout.stat_item, null);
            buildItem(mosseMinime, R.string.sc_mosse_minime, 4);
            maxVittorie = (RelativeLayout) li.inflate(R.layout.stat_item, null);
            buildItem(maxVittorie, R.string.sc_max_vittorie, 5);
        }

        /**
         * Rows appear in the order buildItem is called, because each one is appended with addView.
         */
        private void buildItem(RelativeLayout item, int labelResID, int i) {
            setItemText(item, labelResID);
            setItemBackground(item, i);
            setItemValue(item);
            l.addView(item);
        }

        /**
         * The view with id icon is the value cell. It is sized to a grandezzaIcona square and
         * drawn in the odd colour.
         */
        private void setItemValue(RelativeLayout item) {
            TextView value = (TextView) item.findViewById(R.id.icon);
            ViewGroup.LayoutParams params = value.getLayoutParams();
            params.width = grandezzaIcona;
            params.height = grandezzaIcona;
            value.setLayoutParams(params);
            value.setTextColor(odd);
        }

        private void setItemText(RelativeLayout item, int stringResID) {
            TextView label = (TextView) item.findViewById(R.id.nome_stat_item);
            label.setText(stringResID);
        }

        private void setItemBackground(RelativeLayout item, int i) {
            // Odd indexes take the odd colour, so index 1 is dark and indexes 0 and 2 are light.
            if (i % 2 != 0) {
                item.setBackgroundColor(odd);
            } else {
                item.setBackgroundColor(even);
            }
        }

        private void refreshItemValue(RelativeLayout item, String value) {
            TextView textView = (TextView) item.findViewById(R.id.icon);
            // The text shrinks as the value gets longer, so it fits the fixed box: "42" uses
            // _6sdp, "1234" uses _5sdp and "100000" uses _3sdp.
            if (value.length() >= 6) {
                textView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._3sdp));
            } else if (value.length() >= 4) {
                textView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._5sdp));
            } else {
                textView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._6sdp));
            }
            textView.setText(value);
        }

        public void refresh(StatsComplessiveVO.StatComplessivaVO vo) {
            // Stored because safeTime reads the duration from this field.
            this.vo = vo;
            refreshItemValue(giocate, safeInt(vo.getNumeroGiocate()));
            refreshItemValue(vinte, safeInt(vo.getNumeroVittorie()));
            refreshItemValue(punteggioMassimo, safeInt(vo.getPunteggioMassimo()));
            refreshItemValue(durataMinima, safeTime(vo.getDurataMinima()));
            refreshItemValue(mosseMinime, safeInt(vo.getMosseMinime()));
            refreshItemValue(maxVittorie, safeInt(vo.getMaxVittorie()));
        }

        /**
         * Null shows "00:00" and -1 shows the not-available text. Any other value is taken as
         * seconds and multiplied by 1000 for the formatter, so 95 is passed as 95000 milliseconds.
         */
        private String safeTime(Integer value) {
            String safe = "00:00";
            if (value != null) {
                if (value == -1) {
                    safe = nd;
                } else {
                    safe = Utils.millis2MinutiSecondi(vo.getDurataMinima() * 1000);
                }
            }
            return safe;
        }

        /**
         * Null shows "0" and -1 shows the not-available text. Any other value is printed as a
         * plain decimal.
         */
        private String safeInt(Integer value) {
            String safe = "0";
            if (value != null) {
                if (value == -1) {
                    safe = nd;
                } else {
                    safe = value.toString();
                }
            }
            return safe;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> listView, View view, int position, long id) {
        // Selecting a game shows a toast with its resource name. The refresh below runs for either
        // spinner.
        String tag = listView.getTag().toString();
        if (tag.equals(TAG_SOLITARIO_SPINNER)) {
            Risorse.getIstanza(this).toast(this, solitari.get(position).getNomiRisorsa());
        } else if (tag.equals(TAG_PERIODO_SPINNER)) {
            Solitario solitario = (Solitario) solitariSpinner.getSelectedItem();
            StatsComplessiveVO stat = (StatsComplessiveVO) periodoSpinner.getSelectedItem();
            StatsComplessiveVO.StatComplessivaVO statComplessivaVO = stat.getStats().get(solitario.getNomiRisorsa());
        }
        // The period adapter can arrive late from the service callback. Until then, periodoSpinner
        // has no selection and nothing is refreshed.
        if (solitariSpinner.getSelectedItem() != null && periodoSpinner.getSelectedItem() != null) {
            Solitario solitario = (Solitario) solitariSpinner.getSelectedItem();
            StatsComplessiveVO stat = (StatsComplessiveVO) periodoSpinner.getSelectedItem();
            StatsComplessiveVO.StatComplessivaVO statComplessivaVO = stat.getStats().get(solitario.getNomiRisorsa());
            // A game with no entry for the period gets a placeholder with every field at -1, so
            // each row shows the not-available text instead of zero.
            if (statComplessivaVO == null) {
                statComplessivaVO = new StatsComplessiveVO.StatComplessivaVO();
                statComplessivaVO.setIdSolitario(solitario.getNomiRisorsa());
                statComplessivaVO.setDurataMinima(-1);
                statComplessivaVO.setMaxVittorie(-1);
                statComplessivaVO.setMosseMinime(-1);
                statComplessivaVO.setNumeroGiocate(-1);
                statComplessivaVO.setNumeroVittorie(-1);
                statComplessivaVO.setPunteggioMassimo(-1);
            }
            statsAdapter.refresh(statComplessivaVO);
        }
    }

    /**
     * Starts the activity class of the game currently shown in the spinner, after the click sound.
     */
    protected final void goToSolitario() {
        Suoni.suonaClick();
        Solitario solitario = (Solitario) solitariSpinner.getSelectedItem();
        super.goToSolitario(solitario.getActivityClass());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_play) {
            goToSolitario();
        } else if (item.getItemId() == R.id.menu_item_goto_my_stats) {
            Intent statItent = new Intent(this, StatsActivity.class);
            Solitario solitario = (Solitario) solitariSpinner.getSelectedItem();
            statItent.putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Serializable) solitario);
            // Brings an existing stats activity to the front instead of stacking a new one.
            statItent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(statItent);
        }
        // Returning false leaves the tapped item unmarked in the bottom bar.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> listView) {

    }

    @Override
    protected int getBottomMenuID() {
        return R.menu.stats_generali_activity_bottom_menu;
    }

    @Override
    protected int getTitoloResID() {
        return R.string.sc_title;
    }
}
