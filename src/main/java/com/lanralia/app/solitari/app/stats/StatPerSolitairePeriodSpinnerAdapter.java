/*
 * Feeds a spinner with one entry per period of summary statistics. Each row is labelled with a
 * period name chosen by position, followed by the period text from
 * StatsComplessiveService.getPeriodoLabel in parentheses. Entries are taken from the map's values
 * in its iteration order, so that order must match the position-to-name mapping in indexToResId.
 */
package com.lanralia.app.solitari.app.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.web.service.StatsComplessiveService;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;

import java.util.Map;

public class StatPerSolitairePeriodSpinnerAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    private final Map<String, StatsComplessiveVO> stats;

    public StatPerSolitairePeriodSpinnerAdapter(Context context, Map<String, StatsComplessiveVO> stats) {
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
        // Copies the values to an array on every call and picks the entry by position, so position
        // must be below getCount.
        return stats.values().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.statistiche_generali_periodo_spinner, null);
        StatsComplessiveVO statsRecord = (StatsComplessiveVO) getItem(position);

        TextView periodoView = view.findViewById(R.id.periodo_label);
        String periodo = StatsComplessiveService.getPeriodoLabel(statsRecord);
        periodoView.setText(this.context.getText(this.indexToResId(position)) + " (" + periodo + ")");

        return view;
    }

    /**
     * Position 1 maps to R.string.sc_settimana and position 2 to R.string.sc_mese. Position 0 and
     * any other position map to R.string.sc_ieri.
     */
    private int indexToResId(int position) {
        switch (position) {
            case 1:
                return R.string.sc_settimana;
            case 2:
                return R.string.sc_mese;
            default:
            case 0:
                return R.string.sc_ieri;
        }
    }
}
