/*
 * Paints View backgrounds by loading a layered drawable resource, recolouring its first layer and
 * installing it through DeprecationUtils. Callers reach the methods through one eagerly created
 * instance. The colour comes either from the caller or, for setSfondoV5, from the Pref background
 * colour.
 */
package com.lanralia.app.solitari;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class SfondiManager {

    private String TAG = this.getClass().getSimpleName();

    private static final SfondiManager instance = new SfondiManager();

    private SfondiManager(){}

    /**
     * The context is ignored and the same eager instance is always returned.
     */
    public static SfondiManager getInstance(Context context){

        return instance;
    }

    public void applyDefaultBackgroundPattern(final View vDestinazione, int primaryColor){

        // mutate gives this drawable its own state, so the colour change does not spread to other
        // drawables loaded from the same resource.
        LayerDrawable pattern = (LayerDrawable) ContextCompat
                .getDrawable(vDestinazione.getContext(), R.drawable.app_background)
                .mutate();

        // Layer 0 of the resource must be a GradientDrawable, or the cast throws
        // ClassCastException.
        final GradientDrawable primaryShape = (GradientDrawable)pattern.getDrawable(0);
        primaryShape.setColor(primaryColor);

        DeprecationUtils.setBackground(vDestinazione,pattern);
    }

    public void applyTableauPattern(final View vDestinazione, int primaryColor){

        LayerDrawable pattern = (LayerDrawable) ContextCompat.getDrawable(vDestinazione.getContext(), R.drawable.v5_pattern_tavolo_sfondo).mutate();

        final GradientDrawable primaryShape = (GradientDrawable)pattern.getDrawable(0);
        primaryShape.setColor(primaryColor);

        final BitmapDrawable secondaryShape = (BitmapDrawable)pattern.getDrawable(1);
        // An alpha of 255 draws the bitmap layer fully opaque, whatever alpha an earlier state had
        // left.
        secondaryShape.setAlpha(255);

        DeprecationUtils.setBackground(vDestinazione,pattern);
    }

    public void setSfondoV5(final View vDestinazione){

        LayerDrawable sfondoOriginale = (LayerDrawable) ContextCompat.getDrawable(vDestinazione.getContext(),R.drawable.v5_pattern_tavolo_sfondo).mutate();
        final GradientDrawable sfondoColore = (GradientDrawable)sfondoOriginale.getDrawable(0);

        sfondoColore.setColor(Pref.backgroundColor());

        DeprecationUtils.setBackground(vDestinazione,sfondoOriginale);
    }
}
