/*
 * Waste view for Castello. It draws a border and places each next card one small step up and to
 * the left of the current top. The step shrinks as the longest tableau grows.
 */
package com.lanralia.app.solitari.tavolo.castello;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class CastelloPozzoView extends PozzoBaseView {

	@SuppressWarnings("WeakerAccess")
	public CastelloPozzoView(Context context) {
		super(context);
	}

	@SuppressWarnings("WeakerAccess")
	public CastelloPozzoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("WeakerAccess")
	public CastelloPozzoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setChildAttrs(AttributeSet attrs) {
		super.setChildAttrs(attrs);
		hasBordo = true;
	}

	@Override
	public float[] getPosizioneProssimaCarta() {
		float[] res = new float[2];

		int lunghezzaMax = getLunghezzaMassima();
		// For example, offsetY 30 and a longest tableau of 2 give a step of 10: the next card sits
		// 10 above the top one, and on an empty waste y starts 20 above the view.
		float ofX = (offsetX / (lunghezzaMax+1));
		float ofY = (offsetY / (lunghezzaMax+1));


		CartaV4View cartaTop = getCartaViewInCima();
		if (cartaTop != null) {
			res[0] = cartaTop.getX() - ofX;
			res[1] = cartaTop.getY() - ofY;
		} else {
			if (Pref.pozzoAllaDestra()) {
				// On an empty waste, x shifts by one card spacing for each card in a turn beyond
				// the first, to the right or left to match the waste's side.
				res[0] = getX() + getScostamentoCarte() * (mazzoContainer.getCartePerGirata() - 1);
			} else {
				res[0] = getX() - getScostamentoCarte() * (mazzoContainer.getCartePerGirata() - 1);
			}
			//noinspection SuspiciousNameCombination
			res[1] = getY() - ((offsetY / (lunghezzaMax+1)) * lunghezzaMax);
		}
		return res;
	}

	private int getLunghezzaMassima() {
		// Starts at 1, so an empty table still divides the offset by 2.
		int lunghezzaMax = 1;
		for (TableauBaseView tableau :
				tavolo.getTableaus()) {
			if (lunghezzaMax < tableau.quanteCarte()) {
				lunghezzaMax = tableau.quanteCarte();
			}
		}
		return lunghezzaMax;
	}
}
