/*
 * Shows a list of SingleRecord rows in a RecyclerView, each with a label, a value, a large
 * background copy of the value and a share button. The caller hands in the list and a
 * RecordListener. onBindViewHolder reads the row at the given position. A click on an enabled
 * share button builds a fresh Record from that row's value and type and passes it to the listener.
 * Which rows can be shared comes from SingleRecord.isShareable.
 */
package com.lanralia.app.solitari.app.stats;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.stats.Record;
import com.lanralia.app.solitari.utils.Utils;

import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {
    private final List<SingleRecord> values;
    private final RecordListener recordListener;

    public RecordListAdapter(List<SingleRecord> values, RecordListener recordListener) {
        this.values = values;
        this.recordListener = recordListener;

        // Item ids are declared unstable, so RecyclerView matches rows by position and no
        // getItemId override is needed.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public RecordListAdapter.RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_stats_single, parent, false);
        return new RecordListAdapter.RecordViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecordListAdapter.RecordViewHolder viewHolder, int position) {
        final SingleRecord record = values.get(position);
        viewHolder.recordLabel.setText(record.getStatStringResId());
        // Only the special-game record has its foreground text passed through
        // Utils.replaceFirstSpaceWithNewLine. The background copy set below always keeps the raw
        // value.
        final String value = record.getTipoRecord() == Record.TipoRecord.PARTITA_SPECIALE ? Utils.replaceFirstSpaceWithNewLine(record.getVal()) : record.getVal();
        viewHolder.recordValue.setText(value);
        viewHolder.share.setVisibility(View.VISIBLE);
        viewHolder.recordBackgroundValue.setText(record.getVal());
        Context context = viewHolder.recordBackgroundValue.getContext();
        // Long background values get the smaller extra-large size. A value of nine or more
        // characters takes the first branch, while a five-character value gets the giant size.
        if (record.getVal().length() >= 9) {
            viewHolder.recordBackgroundValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.v4_font_size_extra_large));
        } else {
            viewHolder.recordBackgroundValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.v4_font_size_giant));
        }

        // Disabled rows are dimmed to half opacity. Enabled rows are set back to full opacity and
        // enabled again because a recycled holder may have been dimmed and disabled by an earlier
        // row.
        if (!record.isShareable()) {
            viewHolder.share.setAlpha(0.5f);
            viewHolder.share.setEnabled(false);
        } else {
            viewHolder.share.setAlpha(1f);
            viewHolder.share.setEnabled(true);
            viewHolder.share.setClickable(true);
            viewHolder.share.setOnClickListener(v -> {
                Record record1 = new Record(record.getVal(), record.getTipoRecord());
                recordListener.onShareClicked(record1);
            });
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView recordLabel;
        private final TextView recordValue;
        private final MaterialButton share;
        private final TextView recordBackgroundValue;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            recordLabel = itemView.findViewById(R.id.stat_label);
            recordValue = itemView.findViewById(R.id.stat_value);
            share = itemView.findViewById(R.id.share);
            recordBackgroundValue = itemView.findViewById(R.id.stat_background_value);
        }
    }

    public interface RecordListener {
        void onShareClicked(Record record);
    }
}
