/*
 * Shows the top-25 ranking in a RecyclerView, one Top25 per row with player name, score text, rank
 * and a round avatar. Text fields are set at bind time. The avatar is fetched asynchronously
 * through a Google Play services ImageManager created once per adapter. The avatar view's tag
 * holds the Uri that each pending load must still match when it completes.
 */
package com.lanralia.app.solitari.app.stats;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.images.ImageManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.views.RoundImage;

import java.util.List;
import java.util.Objects;

public class Top25Adapter extends RecyclerView.Adapter<Top25Adapter.Top25ViewHolder> {
    private final Context context;
    private final List<Top25> top25List;
    private final ImageManager imageManager;

    public Top25Adapter(Context context, List<Top25> top25List) {
        this.context = context;
        this.top25List = top25List;

        // One ImageManager is shared by all rows of this adapter.
        this.imageManager = ImageManager.create(context);

        setHasStableIds(false);
    }

    @NonNull
    @Override
    public Top25ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_stats_top25_single, parent, false);
        return new Top25ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Top25ViewHolder viewHolder, int position) {
        final Top25 stat = top25List.get(position);
        viewHolder.player.setText(stat.getPlayer());
        // The score string is inserted into the R.string.app_stats_top25_points format rather than
        // shown raw.
        viewHolder.score.setText(this.context.getString(R.string.app_stats_top25_points, stat.getScore()));
        viewHolder.position.setText(String.valueOf(stat.getPosition()));
        // The load finishes later and writes only if the holder is still bound to the same avatar. A null
        // drawable leaves the row without an image.
        viewHolder.avatar.setImageDrawable(null);
        viewHolder.avatar.setTag(stat.getAvatar());
        imageManager.loadImage((uri, drawable, b) -> {
            if (drawable != null && Objects.equals(uri, viewHolder.avatar.getTag())) {
                // Loaded drawables are converted with Utils.drawableToBitmap and wrapped in
                // RoundImage, so every avatar is shown through the same round drawable type.
                Bitmap bitmap = Utils.drawableToBitmap(drawable);
                viewHolder.avatar.setImageDrawable(new RoundImage(bitmap));
            }
        }, stat.getAvatar());

    }

    @Override
    public int getItemCount() {
        return top25List.size();
    }

    public static class Top25ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView player;
        private final TextView score;
        private final TextView position;

        public Top25ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            player = itemView.findViewById(R.id.player);
            score = itemView.findViewById(R.id.score);
            position = itemView.findViewById(R.id.position);
        }
    }
}
