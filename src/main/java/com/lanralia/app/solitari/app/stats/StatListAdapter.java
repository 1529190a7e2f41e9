/*
 * Shows a list of SingleStat rows in a RecyclerView using the same row layout as
 * RecordListAdapter. It binds only the label and value and leaves the share button untouched. Each
 * value is written both to the foreground text view and to the background text view.
 */
package com.lanralia.app.solitari.app.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanralia.app.solitari.R;

import java.util.List;

public class StatListAdapter extends RecyclerView.Adapter<StatListAdapter.StatViewHolder> {
    private final List<SingleStat> values;

    public StatListAdapter(List<SingleStat> values) {
        this.values = values;

        // Ids are declared unstable, so rows are matched by position only.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public StatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_stats_single, parent, false);
        return new StatViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull StatViewHolder viewHolder, int position) {
        // The list is read at bind time, so changes to it appear only after the caller notifies
        // the adapter.
        final SingleStat stat = values.get(position);
        viewHolder.statLabel.setText(stat.getStatStringResId());
        viewHolder.statValue.setText(stat.getVal());
        viewHolder.statBackgroundValue.setText(stat.getVal());
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public static class StatViewHolder extends RecyclerView.ViewHolder {
        private final TextView statLabel;
        private final TextView statValue;
        private final TextView statBackgroundValue;

        public StatViewHolder(@NonNull View itemView) {
            super(itemView);
            statLabel = itemView.findViewById(R.id.stat_label);
            statValue = itemView.findViewById(R.id.stat_value);
            statBackgroundValue = itemView.findViewById(R.id.stat_background_value);
        }
    }
}
