/*
 * Models one slot of a pyramid-like board where each slot above the base row is tied to two child
 * slots named in XML attributes. The children are resolved from the parent view when the slot
 * attaches to a window. The slot's numeric tag becomes its position. A slot above the base row
 * accepts one card only when both children hold cards, and only when one child is a 13 or the card
 * is one higher than either child.
 */
package com.lanralia.app.solitari.tavolo.micerino;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class MicerinoTableauView extends TableauBaseView {

	/**
	 * Resource ids of the two child slots, read from XML; -1 when the attribute is absent.
	 */
	private int figliaSxId;
	private int figliaDxId;
	private MicerinoTableauView figliaSx;
	private MicerinoTableauView figliaDx;
	/**
	 * Parsed from the view tag on attach; values 22 and up mark the base row.
	 */
	private int posizione = 0;

	public MicerinoTableauView(Context context) {
		super(context);
	}

	public MicerinoTableauView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	public MicerinoTableauView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray tipoAttr = getContext().obtainStyledAttributes(attrs, R.styleable.MicerinoTableauView);

		figliaSxId = tipoAttr.getResourceId(R.styleable.MicerinoTableauView_figliaSx, -1);
		figliaDxId = tipoAttr.getResourceId(R.styleable.MicerinoTableauView_figliaDx, -1);
		tipoAttr.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		View parent = (View) getParent();
		if (figliaSxId != -1 && figliaDxId != -1) {
			// Children are looked up only when both ids were given, so base-row slots keep null
			// children.
			figliaSx = parent.findViewById(figliaSxId);
			figliaDx = parent.findViewById(figliaDxId);
		}
		posizione = Integer.parseInt(this.getTag().toString());
		// Touch on the top card is turned off for every slot.
		setCimaTouchable(false);//disabilitiamo di default il touch sul suo valore
	}

	@Override
	public boolean puoAggiungere(Carta carta) {
		//solo le posizioni sopra la riga di base, se vuote, possono ricevere una carta
		return posizione < 22
						&& quanteCarte() < 1
						&& figliaSx.getCartaInCima() != null
						&& figliaDx.getCartaInCima()!= null
						&& (figliaSx.getCartaInCima().getNumero() == 13
						|| figliaDx.getCartaInCima().getNumero() == 13
						|| figliaSx.getCartaInCima().getNumero() +1 == carta.getNumero()
						|| figliaDx.getCartaInCima().getNumero() +1 == carta.getNumero());
	}

	@Override
	protected String getSignForOnDraw() {
		// The position is drawn as text only in test mode.
		return  (SolitariApplication.isInTestMode()) ? posizione + "" : null;
	}

	@Override
	public boolean isCompleta() {
		//è completo se contiene una carta
		return quanteCarte() == 1;
	}
}
