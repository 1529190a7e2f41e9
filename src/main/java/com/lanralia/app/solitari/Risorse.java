/*
 * Holds one process-wide set of display measurements, fonts, device class and language, plus
 * helpers for scaling, toasts and card labels. getIstanza builds the single instance from the
 * first Context it receives, so every value measured in the constructor stays fixed for the life
 * of the process. Sizes come in several forms: a density-based scale, percentages of
 * DisplayMetrics pixels, of a View, or of the screen size read through DeprecationUtils. Card
 * labels combine the Seme enum with the deck style preferences from Pref to choose Italian or
 * French suit names.
 */
package com.lanralia.app.solitari;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.Locale;

public class Risorse {

    private static final String TAG = Risorse.class.getSimpleName();

    private static Risorse risorse;

    public static final double SOGLIA_RATIO = 0.52;

    private final DisplayMetrics displayMetrics;
    private final Typeface fontBold;
    private final Typeface font;
    private final String device;
    private final Point screenSize;
    private final float diagonaleSchermo;
    private final double rapportoLarghezzaAltezza;

    private static final String[] lingueSupportate = {"it","en"};
    private static String currentLang = null;

    /**
     * Pref.caricaPrefs runs before the null check, so preferences are reloaded even when the
     * cached instance is returned. Apart from that reload, the Context passed on later calls is
     * not used.
     */
    public static synchronized Risorse getIstanza(Context context) {
        Pref.caricaPrefs(context);
        if (risorse == null) {
            risorse = new Risorse(context);
        }
        return risorse;
    }

    private Risorse(Context context) {

        this.displayMetrics = context.getResources().getDisplayMetrics();

        // The last token is the name of the public Build.VERSION_CODES field found by reflection
        // at index SDK_INT. The whole string is only logged.
        String infoModello =
                Build.MANUFACTURER + " " + Build.MODEL
                        + " " + Build.VERSION.RELEASE
                        + " " + Build.PRODUCT
                        + " " + Build.BRAND
                        + " " + Build.BOARD
                        + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();

        Log.i(TAG,infoModello);

        this.device = context.getResources().getString(R.string.device);
        this.screenSize = DeprecationUtils.getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        this.diagonaleSchermo = Utils.getIpotenusa(0, 0, screenSize.x, screenSize.y);

        Log.d(TAG,"SCREEN SIZE - X: " + this.screenSize.x + ", Y: " + this.screenSize.y);
        Log.d(TAG,"SCREEN DENSITY:" + this.displayMetrics.density);
        Log.d(TAG,"XPixel:" + this.displayMetrics.widthPixels);
        Log.d(TAG,"YPixel:" + this.displayMetrics.heightPixels);
        Log.d(TAG,"DENSITY DPI:" + this.displayMetrics.densityDpi);
        Log.d(TAG,"XDPI:" + this.displayMetrics.xdpi);
        Log.d(TAG,"YDPI:" + this.displayMetrics.ydpi);
        Log.d(TAG,"SCALED DENSITY:" + this.displayMetrics.scaledDensity);
        Log.d(TAG,"DIAGONALE:" + this.diagonaleSchermo);

        Point pSize = DeprecationUtils.getScreenRealSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // The ratio is computed from getScreenRealSize rather than from screenSize above.
        this.rapportoLarghezzaAltezza = Utils.dividi(pSize.x,pSize.y);

        fontBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        Log.d(TAG,"RATIO:" + this.rapportoLarghezzaAltezza);
    }

    public Mazzo nuovoMazzo(){
        return new Mazzo();
    }

    public MazzoFrancese nuovoMazzoFrancese(){
        return new MazzoFrancese();
    }

    /**
     * Scales x by densityDpi counted in hundreds. At 480 dpi, getMisura(10) = 10 * 480 / 100 = 48.
     */
    public float getMisura(float x){

        return x * this.displayMetrics.densityDpi/100f;
    }

    /**
     * x and y are percentages of the View's current size. A View that has not been laid out yet
     * has width 0, so the result is 0.
     */
    public float getMisuraX(float x, View view){

        return x * (float)(view.getWidth())/100f;
    }

    public float getMisuraY(float y, View view){

        return y * (float)(view.getHeight())/100f;
    }

    public float getMisuraX(float x){

        return x * (float)(this.displayMetrics.widthPixels)/100f;
    }

    public float getMisuraY(float y){

        return y * (float)(this.displayMetrics.heightPixels)/100f;
    }

    /**
     * The product is cast to int before the integer division, so both steps truncate. With a width
     * of 1080 and x = 25.5, (int)27540 / 100 gives 275.
     */
    public int getLarghezzaInProporzione(float x){

        return (int) (this.screenSize.x * x)/100;
    }

    public int getAltezzaInProporzione(float y){
        return (int) (this.screenSize.y * y)/100;
    }

    /**
     * Unlike the method above, x here is a fraction rather than a percentage, so 0.25 of 1080
     * gives 270.
     */
    public int getLarghezzaInRapporto(float x){

        return (int) (this.screenSize.x * x);
    }

    public int getScreenWidth(){

        return this.screenSize.x;
    }

    public int getScreenHeight(){

        return this.screenSize.y;
    }

    /**
     * Only an exact SCREEN_ORIENTATION_LANDSCAPE request swaps the axes. Any other requested
     * value, including unspecified or sensor landscape, returns screenSize.y.
     */
    public int getScreenHeightOrientationBased(Activity activity){

        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            return this.screenSize.x;

        } else {

            return this.screenSize.y;
        }
    }

    /**
     * This mirrors the method above: landscape returns screenSize.y and every other request
     * returns screenSize.x.
     */
    public int getScreenWidthOrientationBased(Activity activity){

        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            return this.screenSize.y;

        } else {

            return this.screenSize.x;
        }
    }

    public float getDiagonaleSchermo(){

        return this.diagonaleSchermo;
    }

    public float getScreenDensity(){

        return this.displayMetrics.density;
    }

    public int getScreenHeightPixel(){

        return this.displayMetrics.heightPixels;
    }

    public double getRapportoLarghezzaAltezza(){

        return this.rapportoLarghezzaAltezza;
    }


    public float dpToPx(float dp) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,this.displayMetrics);
    }

    public String getString(Context context, int stringID){
        return context.getResources().getString(stringID);
    }

    public Typeface getFontBold() {
        return fontBold;
    }

    public Typeface getFont() {
        return font;
    }

    /**
     * device comes from the R.string.device resource, so these checks follow the resource
     * qualifier that matched at construction time. isPhone below is also true for small_phone.
     */
    public boolean isBigTablet(){

        return device.equals("big_tablet");
    }

    public boolean isTablet(){

        return device.equals("tablet");
    }

    public boolean isPhone(){
        return device.equals("phone") || device.equals("small_phone");
    }

    public boolean isSmallPhone(){
        return device.equals("small_phone");
    }

    public boolean isBigTabletHDPI(){

        return isBigTablet() && getScreenDensity() > 1;
    }

    /**
     * Returns true for either tablet class, for a width of at least 800 px with density above 1.5,
     * or for density above 2. So 1080 px at 2.0 qualifies, while 720 px at 2.0 does not.
     */
    public boolean isAltaRisoluzione(){
        return isTablet()
                ||
                isBigTablet()
                ||
                ( this.displayMetrics.widthPixels >= 800 && getScreenDensity() > 1.5)
                ||
                getScreenDensity() > 2 ;
    }

    /**
     * The first call caches its result in currentLang, so later changes to the default Locale are
     * not seen. Any language not in lingueSupportate falls back to en.
     */
    public static String getLingua(){

        if(currentLang == null) {

            String lingua = Locale.getDefault().getLanguage();

            Log.i(TAG, "Lingua: " + lingua);

            for (String ls : lingueSupportate) {
                if (lingua.equals(ls)) {
                    currentLang = lingua;
                    return currentLang;
                }
            }
            currentLang = "en";
        }

        return currentLang;
    }

    /**
     * The comparison uses screen coordinates, so x and y must be raw screen positions. Because the
     * comparisons are strict, points on the border count as outside.
     */
    public static boolean isPointInsideView(float x, float y, View v){

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];

        return (x > viewX && x < (viewX + v.getWidth()) && y > viewY && y < (viewY + v.getHeight()));
    }

    /**
     * Long toasts go through the application context, while the short toasts below use the given
     * context directly.
     */
    public void toastLong(final Context context, final String msg){
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void toastLong(final Context context, final int msg){
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void toast(final Context context, final String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(final Context context, final int msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isAndroid10OrUpper() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ;
    }

    /**
     * Maps 1, 11, 12 and 13 to A, J, Q and K. Every other value, including 0 or negatives, is
     * written as its decimal number.
     */
    public String getLabelNumero(int numero){
        switch (numero) {
            case 1:
                return "A";

            case 11:
                return "J";

            case 12:
                return "Q";

            case 13:
                return "K";

            default:
                return String.valueOf(numero);
        }
    }

    /**
     * Picks the French or the Italian deck style preference according to the francese flag, then
     * delegates.
     */
    public String getLabelSeme(Context context, Seme seme, boolean francese){

        return getLabelSeme(context, seme, francese, francese ? Pref.frenchDeckStyle() : Pref.italianDeckStyle());
    }

    /**
     * When francese is true, the style name is never consulted. Otherwise a style with French
     * suits still switches to French names: DENARI becomes cuori, COPPE quadri, BASTONI fiori and
     * SPADE picche. Italian suits return the lower-case enum name, such as bastoni.
     */
    public String getLabelSeme(Context context, Seme seme, boolean francese, String deckStyleName){

        final String semeLabel = seme.toString().toLowerCase();

        if(francese || DeckStyleManager.hasDeckStyleFrenchSuits(DeckStyleManager.fromFsName(deckStyleName))){

            switch (seme){
                case DENARI:
                    return getString(context, R.string.cuori);

                case COPPE:
                    return getString(context, R.string.quadri);

                case BASTONI:
                    return getString(context, R.string.fiori);

                case SPADE:
                    return getString(context, R.string.picche);

                default:
                    return semeLabel;
            }

        } else {
            return semeLabel;
        }
    }
}
