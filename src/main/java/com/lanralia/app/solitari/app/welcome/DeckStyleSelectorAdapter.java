/*
 * Builds one selectable preview card per style the deck type supports and makes their chips act as
 * a single-choice group. The constructor inflates and binds every card at once, in style order, so
 * index i in views matches index i in values. Every chip shares this object as its check listener,
 * which unchecks the other chips and reports the chosen style to the callback.
 */
package com.lanralia.app.solitari.app.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.google.android.material.chip.Chip;
import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;

import java.util.ArrayList;
import java.util.List;

public class DeckStyleSelectorAdapter implements CompoundButton.OnCheckedChangeListener
{
    private final Context context;
    private final DeckStyleManager.DeckType deckType;
    private final List<DeckStyleManager.DeckStyle> values;
    private final DeckStyleSelectorListener listener;
    private final DeckStyleManager.DeckStyle initialDeckStyle;
    private final List<View> views;


    public DeckStyleSelectorAdapter(Context context, DeckStyleManager.DeckType deckType, DeckStyleManager.DeckStyle initialDeckStyle, DeckStyleSelectorListener deckStyleSelectorListener)
    {
        this.context = context;
        this.deckType = deckType;
        this.values = deckType.getSupportedStyles();
        this.listener = deckStyleSelectorListener;
        this.initialDeckStyle = initialDeckStyle;
        this.views = new ArrayList<>();

        for (int i = 0; i < this.values.size(); i++)
        {
            views.add(createView(i));
        }
    }

    public List<View> getViews()
    {
        return views;
    }


    private View createView(int position)
    {
        // With a null parent, the card root's layout attributes are dropped, and the LinearLayout
        // applies its default params when the card is added.
        View view = LayoutInflater.from(context).inflate(R.layout.app_welcome_activity_carousel_card, null, false);
        bindViewHolder(new CardHolder(view), position);
        return view;
    }

    private void bindViewHolder(CardHolder holder, final int position)
    {
        DeckStyleManager.DeckStyle value = values.get(position);
        String root = CardDrawingsProvider.getRootNoProtocol();
        AssetsManager assetsManager = AssetsManager.getInstance();

        // Italian decks preview denari-10.png and all other types denari-13.png, both read from
        // the style's folder under the drawings root.
        if (deckType == DeckStyleManager.DeckType.ITALIAN)
        {
            holder.cardImageView.setImageBitmap(assetsManager.getBitmapFromAsset(context, root + value.getFsName() + "/denari-10.png"));
        }
        else
        {
            holder.cardImageView.setImageBitmap(assetsManager.getBitmapFromAsset(context, root + value.getFsName() + "/denari-13.png"));
        }

        holder.cardImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards an image tap to the chip, so both targets select the same style.
                holder.cardDescription.performClick();
            }
        });

        holder.cardDescription.setText(value.getStringResId());
        holder.cardDescription.setOnCheckedChangeListener(this);

        // The listener is already attached, so this runs onCheckedChanged while the constructor is
        // still filling views; that pass sees only earlier cards, unchecks them and never reaches
        // the callback, so the initial style is not reported.
        if (value == initialDeckStyle)
        {
            holder.cardDescription.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Tapping the checked chip would clear it, so it is forced back on. That setChecked
        // re-enters this method with isChecked true, so the callback fires again for the same
        // style.
        if (!isChecked)
        {
            compoundButton.setChecked(true);
        }
        else
        {
            for (int i = 0, size = views.size(); i < size; i++)
            {
                View view = views.get(i);
                Chip chip = view.findViewById(R.id.card_description);

                if (chip != compoundButton)
                {
                    // Detaching first stops the unchecked chip from hitting the branch above and
                    // being forced back on.
                    chip.setOnCheckedChangeListener(null);
                    chip.setChecked(false);
                    chip.setOnCheckedChangeListener(this);
                }
                else
                {
                    listener.onDeckStyleSelected(view, values.get(i));
                }
            }
        }
    }


    public interface DeckStyleSelectorListener
    {
        void onDeckStyleSelected(View sourceView, DeckStyleManager.DeckStyle selectedDeckStyle);
    }

    public static class CardHolder
    {
        private final ImageView cardImageView;
        private final Chip cardDescription;

        public CardHolder(View itemView)
        {
            this.cardImageView = itemView.findViewById(R.id.card_image_view);
            this.cardDescription = itemView.findViewById(R.id.card_description);
        }
    }
}
