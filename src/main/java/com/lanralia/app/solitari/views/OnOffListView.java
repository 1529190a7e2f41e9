/*
 * Builds a list of switch rows, each bound to a boolean preference that is read and written
 * through Pref. Each aggiungiSettings overload creates an OnOffEntry, stores it in onOffSettings
 * and inflates its row at once through aggiungiOnOffView, so rows appear in call order. A click on
 * a switch runs toggle, which flips the stored preference and plays a click sound. An entry may
 * name a parent preference; its row is then dimmed and disabled if that parent is off when the row
 * is built. Subclasses override aggiungiOnOffView and toggle and reuse inflater, onOffSettings and
 * getDivider.
 */
package com.lanralia.app.solitari.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.ArrayList;
import java.util.List;

public class OnOffListView extends LinearLayout {

	protected LayoutInflater inflater;
	/**
	 * Starts empty; setOnOffSettings swaps in the caller's list without inflating anything, and
	 * later aggiungiSettings calls add to that list.
	 */
	protected List<OnOffEntry> onOffSettings = new ArrayList<>();

	public OnOffListView(Context context) {
		super(context);
		init();
	}

	public OnOffListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OnOffListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor runs this, so the inflater is ready before any aggiungiSettings call
	 * inflates a row.
	 */
	private void init() {
		inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A new View is built on each call because a view can sit in only one parent; its height comes
	 * from the drawable because of WRAP_CONTENT, and it is drawn at 30% opacity.
	 */
	protected View getDivider() {
		View bordoDestro = new View(this.getContext());
		bordoDestro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		DeprecationUtils.setBackground(bordoDestro,
				ContextCompat.getDrawable(this.getContext(), R.drawable.v4_list_divider));
		bordoDestro.setAlpha(0.3f);
		return bordoDestro;
	}

	public void setOnOffSettings(List<OnOffEntry> settings) {
		this.onOffSettings = settings;
	}

	/**
	 * Only checks that at least one entry exists and throws when none does; it builds no views,
	 * since rows are added as settings are added.
	 */
	public void impostaView() {
		if (onOffSettings.size() == 0) {
			throw new RuntimeException("Aggiungere almeno una settings");
		}
	}

	/**
	 * Passing false suppresses the separator after this row; the other overloads keep the entry
	 * default of true.
	 */
	public void aggiungiSettings(String onOffPropertyName, int labelTitoloResID, int labelDescrizioneResID,
			boolean showBottomDivider) {
		OnOffEntry entry = new OnOffEntry(onOffPropertyName, labelTitoloResID, labelDescrizioneResID);
		entry.showBottomDivider = showBottomDivider;
		onOffSettings.add(entry);
		aggiungiOnOffView(entry);
	}

	public void aggiungiSettings(String onOffPropertyName, int labelTitoloResID, int labelDescrizioneResID) {
		OnOffEntry entry = new OnOffEntry(onOffPropertyName, labelTitoloResID, labelDescrizioneResID);
		onOffSettings.add(entry);
		aggiungiOnOffView(entry);
	}

	/**
	 * The parent name is only used while the row is built, to decide whether it starts enabled.
	 */
	public void aggiungiSettings(String onOffPropertyName, int labelTitoloResID, int labelDescrizioneResID,
			String onOffPropertyNamePadre) {
		OnOffEntry entry = new OnOffEntry(onOffPropertyName, labelTitoloResID, labelDescrizioneResID,
				onOffPropertyNamePadre);
		onOffSettings.add(entry);
		aggiungiOnOffView(entry);
	}

	protected void aggiungiOnOffView(final OnOffEntry item) {
		View v = inflater.inflate(R.layout.v4_on_off_pref_item, this, false);
		TextView titolo = (TextView) v.findViewById(R.id.titolo_pref);
		titolo.setText(item.labelTitoloResID);

		TextView descrizione = (TextView) v.findViewById(R.id.descrizione_pref);
		descrizione.setText(item.labelDescrizioneResID);

		SwitchCompat onOffButton = (SwitchCompat) v.findViewById(R.id.on_off_togglebutton);
		// Both the selected and the checked state mirror the stored value, so the switch starts in
		// the preference's state.
		if (Pref.isBooleanPrefAbilitata(item.onOffPropertyName)) {
			onOffButton.setSelected(true);
			onOffButton.setChecked(true);
		} else {
			onOffButton.setSelected(false);
			onOffButton.setChecked(false);
		}
		// A click on the switch flips its checked state before this listener runs, and toggle
		// flips the preference, so the two stay in step as long as they started equal.
		onOffButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});
		
		// The parent's state is read only here; toggle does not revisit dependent rows, so their
		// enabled state stays as built.
		if (item.onOffPropertyNamePadre != null) {
			if (Pref.isBooleanPrefAbilitata(item.onOffPropertyNamePadre)) {
				titolo.setAlpha(1f);
				onOffButton.setEnabled(true);
				onOffButton.setAlpha(1f);
			} else {
				titolo.setAlpha(0.5f);
				onOffButton.setEnabled(false);
				onOffButton.setAlpha(0.5f);
			}
		}

		this.addView(v);

		if (item.showBottomDivider) {
			this.addView(getDivider());
		}

		// Kept so that code elsewhere can later reach this row's switch through the layout.
		item.layout = (LinearLayout) v;
	}

	/**
	 * Decides from the stored preference, not from the switch, so the result is always the
	 * opposite of what Pref held; for example true becomes false. invalidate only asks for a
	 * redraw.
	 */
	protected void toggle(OnOffEntry item) {
		if (!Pref.isBooleanPrefAbilitata(item.onOffPropertyName)) {
			Pref.abilitaBooleanPref(item.onOffPropertyName);
		} else {
			Pref.disabilitaBooleanPref(item.onOffPropertyName);
		}
		Suoni.suonaClick();

		this.invalidate();
	}

	/**
	 * Describes one switch row; showBottomDivider and layout are the only mutable fields, and
	 * layout is filled in once the row is inflated.
	 */
	public static class OnOffEntry {
		final String onOffPropertyName;
		final String onOffPropertyNamePadre;
		final int labelTitoloResID;
		final int labelDescrizioneResID;
		boolean showBottomDivider = true;
		LinearLayout layout;

		public OnOffEntry(String onOffPropertyName, int labelTitoloResID, int labelDescrizioneResID) {
			super();
			this.onOffPropertyName = onOffPropertyName;
			this.labelTitoloResID = labelTitoloResID;
			this.labelDescrizioneResID = labelDescrizioneResID;
			this.onOffPropertyNamePadre = null;
		}

		public OnOffEntry(String onOffPropertyName, int labelTitoloResID, int labelDescrizioneResID,
				String onOffPropertyNamePadre) {
			super();
			this.onOffPropertyName = onOffPropertyName;
			this.labelTitoloResID = labelTitoloResID;
			this.labelDescrizioneResID = labelDescrizioneResID;
			this.onOffPropertyNamePadre = onOffPropertyNamePadre;
		}
	}

}
