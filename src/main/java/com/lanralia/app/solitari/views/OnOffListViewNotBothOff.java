/*
 * Specializes OnOffListView for exactly two top-level switches that may never both be off, each
 * optionally followed by indented child switches. Children are registered with
 * aggiungiSettingsFiglia and stored by parent name; they must be registered before the parent's
 * aggiungiSettings call, because aggiungiOnOffView inflates them right after the parent row.
 * Toggling a top-level switch enables or dims its children. If a toggle leaves both top-level
 * preferences off, the other one is turned back on and a toast is shown. impostaView enforces the
 * two-entry count.
 */
package com.lanralia.app.solitari.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnOffListViewNotBothOff extends OnOffListView {

	/**
	 * Keyed by parent preference name; children never enter onOffSettings, so the two-entry rule
	 * and the partner lookup in toggle see only top-level entries.
	 */
	private final Map<String, List<OnOffEntry>> children = new HashMap<>();

	public OnOffListViewNotBothOff(Context context) {
		super(context);
	}

	public OnOffListViewNotBothOff(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnOffListViewNotBothOff(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs the base non-empty check first, then requires exactly two entries; for example, three
	 * top-level settings throw.
	 */
	public void impostaView() {
		super.impostaView();

		if (onOffSettings.size() != 2) {
			throw new RuntimeException("Può essere usata solo con 2 pref");
		}
	}

	/**
	 * Builds the row as the base does but without the parent-dimming step, then adds rows for the
	 * children registered under this entry's name so far.
	 */
	protected void aggiungiOnOffView(final OnOffEntry item) {
		View v = inflater.inflate(R.layout.v4_on_off_pref_item, this, false);
		TextView titolo = (TextView) v.findViewById(R.id.titolo_pref);
		titolo.setText(item.labelTitoloResID);

		TextView descrizione = (TextView) v.findViewById(R.id.descrizione_pref);
		descrizione.setText(item.labelDescrizioneResID);

		SwitchCompat onOffButton = (SwitchCompat) v.findViewById(R.id.on_off_togglebutton);
		if (Pref.isBooleanPrefAbilitata(item.onOffPropertyName)) {
			onOffButton.setSelected(true);
			onOffButton.setChecked(true);
		} else {
			onOffButton.setSelected(false);
			onOffButton.setChecked(false);
		}
		onOffButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});

		this.addView(v);

		if (item.showBottomDivider) {
			this.addView(getDivider());
		}

		item.layout = (LinearLayout) v;

		if (children.get(item.onOffPropertyName) != null) {
			for (OnOffEntry child : children.get(item.onOffPropertyName)) {
				v = inflater.inflate(R.layout.v4_on_off_pref_item, this, false);
				titolo = (TextView) v.findViewById(R.id.titolo_pref);
				titolo.setText(child.labelTitoloResID);

				descrizione = (TextView) v.findViewById(R.id.descrizione_pref);
				descrizione.setText(child.labelDescrizioneResID);

				onOffButton = (SwitchCompat) v.findViewById(R.id.on_off_togglebutton);
				if (Pref.isBooleanPrefAbilitata(child.onOffPropertyName)) {
					onOffButton.setSelected(true);
					onOffButton.setChecked(true);
				} else {
					onOffButton.setSelected(false);
					onOffButton.setChecked(false);
				}
				onOffButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Calls the base toggle, so a child's switch flips only its own preference
						// and skips the pair check and the child refresh done in this class.
						OnOffListViewNotBothOff.super.toggle(child);
					}
				});

				child.layout = (LinearLayout) v;
				// A child starts disabled and half transparent when its parent is off at build
				// time.
				if (!Pref.isBooleanPrefAbilitata(item.onOffPropertyName)) {
					onOffButton.setEnabled(false);
					v.setAlpha(0.5f);
				}

				// Indents the child row 50 pixels beyond its own left padding.
				v.setPadding(v.getPaddingLeft() + 50, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
				this.addView(v);
				// Child rows always get a separator, whatever their showBottomDivider says.
				this.addView(getDivider());
			}
		}
	}

	/**
	 * The partner is the first entry in onOffSettings that is not item; with exactly two entries
	 * that is the other one.
	 */
	protected void toggle(OnOffEntry item) {
		OnOffEntry altraPref = null;
		for (OnOffEntry alt : this.onOffSettings) {
			if (alt != item) {
				altraPref = alt;
				break;
			}
		}

		super.toggle(item);

		// Checked after the flip. For example, with A off and B on, tapping B turns B off, so both
		// are off and A is switched back on.
		if (!Pref.isBooleanPrefAbilitata(altraPref.onOffPropertyName)
				&& !Pref.isBooleanPrefAbilitata(item.onOffPropertyName)) {
			// se sono spente entrambe, riattivo l'altra
			((SwitchCompat) (altraPref.layout.findViewById(R.id.on_off_togglebutton))).toggle();
			// toggle only flips the partner switch's checked state; callOnClick runs its listener,
			// which is this method with the partner as item. That call turns the partner's
			// preference on and refreshes its children, and since the partner is now on, no
			// further recovery follows.
			altraPref.layout.findViewById(R.id.on_off_togglebutton).callOnClick();

			Risorse.getIstanza(this.getContext()).toast(this.getContext(),
					this.getContext().getString(R.string.v4_pref_doppio_tap_drag_and_drop_alert));
		}

		// se l'item è padre, blocco/sblocco i figli
		if (children.get(item.onOffPropertyName) != null) {
			for (OnOffEntry child : children.get(item.onOffPropertyName)) {
				// The preference is read after the toggle, so the children follow the parent's new
				// value.
				if (!Pref.isBooleanPrefAbilitata(item.onOffPropertyName)) {
					child.layout.findViewById(R.id.on_off_togglebutton).setEnabled(false);
					child.layout.setAlpha(0.5f);
				} else {
					child.layout.findViewById(R.id.on_off_togglebutton).setEnabled(true);
					child.layout.setAlpha(1f);
				}
			}
		}
	}

	/**
	 * Only records the child and adds no view, so it must come before the parent's
	 * aggiungiSettings call; repeated calls for one parent append in call order.
	 */
	public void aggiungiSettingsFiglia(String onOffPropertyName, int labelTitoloResID, int labelDescrizioneResID,
			String onOffPropertyNamePadre) {

		OnOffEntry child = new OnOffEntry(onOffPropertyName, labelTitoloResID, labelDescrizioneResID,
				onOffPropertyNamePadre);
		List<OnOffEntry> childrenList = this.children.get(onOffPropertyNamePadre);
		if (childrenList == null) {
			childrenList = new ArrayList<OnOffEntry>();
			this.children.put(onOffPropertyNamePadre, childrenList);
		}
		childrenList.add(child);
	}
}
