/*
 * Static helpers for the game: distance and animation timing, time and number formatting, store
 * and share intents, music-stream muting, device checks, bitmap and screenshot export through a
 * FileProvider, and a text encoding of a deck's remaining cards. Some helpers build on others.
 * getDurataAnimazione uses getIpotenusa, the screenshot methods name files through
 * millisToStringForFilename, getActivityName uses getActivity, and replaceCentralSpaceWithNewLine
 * uses getIndexesOf. mazzoToGrimoireString and grimoireStringToCardList round-trip the same
 * "suit_number;..." format.
 */
package com.lanralia.app.solitari.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.CartaV4View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Shared formatters. SimpleDateFormat keeps mutable state while formatting, so millisToDate
	 * and millisToStringForFilename must not run on several threads at once.
	 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Single-letter h, m and s print a 1-12 hour, the minutes and the seconds without zero
	 * padding, so 2:05:07 ends the name in 257.
	 */
	private static final SimpleDateFormat SCREENSHOT_DATE_FORMAT = new SimpleDateFormat("yyyyMMddhms");

	public static void bringToFront(View view) {
		view.bringToFront();
	}

	/**
	 * Calls equals on each element, so the array must hold no null; a null object simply yields
	 * false.
	 */
	public static boolean arrayContains(Object object, Object[] array) {
		for (Object oggetto : array) {
			if (oggetto.equals(object)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Euclidean distance from A to B. mod makes both legs non-negative, e.g. (0,0) to (3,4) gives
	 * 5.
	 */
	public static float getIpotenusa(float puntoA_x, float puntoA_y, float puntoB_x, float puntoB_y) {
		float cateto1 = mod(puntoB_x - puntoA_x);
		float cateto2 = mod(puntoB_y - puntoA_y);

		return (float) Math.sqrt((cateto1*cateto1)+(cateto2*cateto2));
	}

	private static float mod(float val) {
		if (val < 0) {
			val = val * -1;
		}

		return val;
	}

	/**
	 * Scales durataStandard by the move length over the screen diagonal from Risorse, truncated to
	 * int, e.g. 400 ms across half the diagonal gives 200 ms.
	 */
	public static int getDurataAnimazione(Context context, int durataStandard, float puntoA_x, float puntoA_y, float puntoB_x, float puntoB_y) {
		float ipotenusa = getIpotenusa(puntoA_x, puntoA_y, puntoB_x, puntoB_y);
		float coeff = ipotenusa / Risorse.getIstanza(context).getDiagonaleSchermo();

		return (int) (durataStandard * coeff);
	}

	public static void vaiAlloStore(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);

		try {
			//In caso non ci sia il Play Store installato, opening of uri raises ActivityNotFoundException
			context.startActivity(goToStore);
		} catch (ActivityNotFoundException activityNotFoundException) {
			// Fallback: opens the store link from resources in whatever handles a web URI.
			Intent goToWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_link)));
			context.startActivity(goToWeb);
		}
	}

	/**
	 * Sends plain text holding this package's Play Store web address, with the app name as
	 * subject, through a chooser titled from resources.
	 */
	public static void condividi(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, Risorse.getIstanza(context).getString(context, R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
		
		context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_title)));
	}

	/**
	 * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz". With no dot, lastIndexOf is
	 * -1, so the whole name comes back.
	 */
	public static String getEstensioneFile(String nomeFile) {
		return nomeFile.substring(nomeFile.lastIndexOf('.') + 1);
	}

	/**
	 * Formats as mm:ss, or as hh:mm:ss once minutes exceed 60, zero-padding values under 10. For
	 * example, 3,725,000 ms is 3725 s: seconds 5, minutes 62 > 60, so hours 1 and minutes 2,
	 * giving "01:02:05". Exactly 3,600,000 ms gives "60:00".
	 */
	public static String millis2MinutiSecondi(long millis) {
		StringBuilder sb = new StringBuilder();

		long secondi = millis / 1000;
		secondi = secondi % 60;

		long minuti = (int) (millis / 1000) / 60;
		if (minuti > 60) {
			long ore = (int) minuti / 60;
			minuti = minuti % 60;

			sb.append((ore <= 9) ? "0" + ore : ore).append(":");
			sb.append((minuti <= 9) ? "0" + minuti : minuti).append(":");
			sb.append((secondi <= 9) ? "0" + secondi : secondi);
		} else {
			sb.append((minuti <= 9) ? "0" + minuti : minuti).append(":");
			sb.append((secondi <= 9) ? "0" + secondi : secondi);
		}

		return sb.toString();
	}

	/**
	 * Inverse of millis2MinutiSecondi; with three parts the first is hours. "01:02:05" gives
	 * 3,600,000 + (2*60+5)*1000 = 3,725,000. Non-numeric parts throw NumberFormatException.
	 */
	public static long minutiSecondi2Millis(String minuti_secondi) {
		String[] values = minuti_secondi.split(":");

		int idx = 0;
		long ore_millis = 0;

		if (values.length > 2) {
			ore_millis = Integer.parseInt(values[0].trim()) * 60 * 60 * 1000;
			idx = 1;
		}
		long minuti_secondi_millis = ((Integer.parseInt(values[idx].trim())) * 60 + Integer.parseInt(values[idx + 1].trim())) * 1000;

		return ore_millis + minuti_secondi_millis;
	}

	/**
	 * Zero counts as no value, so the other argument wins: maggiore(0, 5) is 5 and maggiore(3, 5)
	 * is 5.
	 */
	public static long maggiore(long a, long b) {
		if (a == 0) {
			return b;
		} else if (b == 0) {
			return a;
		} else {
			return Math.max(a, b);
		}
	}

	/**
	 * Same zero rule as maggiore: minore(0, 5) is 5 although 0 is smaller, and minore(3, 5) is 3.
	 */
	public static long minore(long a, long b) {
		if (a == 0) {
			return b;
		} else if (b == 0) {
			return a;
		} else {
			return Math.min(a, b);
		}
	}

	/**
	 * Rounds the quotient half-up to two decimals, then longValue drops the fraction, e.g. 7/2
	 * becomes 3.50, then 3. A zero divisor throws ArithmeticException.
	 */
	public static long dividiEtApprossima(long dividendo, long divisore) {
		return new BigDecimal(dividendo).divide(new BigDecimal(divisore), 2, BigDecimal.ROUND_HALF_UP).longValue();
	}

	/**
	 * new BigDecimal(float) takes the exact binary value of each float; intValue then drops the
	 * fraction as above.
	 */
	public static int dividiEtApprossima(float dividendo, float divisore) {
		return new BigDecimal(dividendo).divide(new BigDecimal(divisore), 2, BigDecimal.ROUND_HALF_UP).intValue();
	}

	public static double dividi(int dividendo, int divisore) {
		BigDecimal bd = new BigDecimal(dividendo);
		return bd.divide(new BigDecimal(divisore), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Percent with one decimal, half-up, e.g. 1 of 3 gives 33.3. A base of zero or below returns 0
	 * without dividing.
	 */
	public static BigDecimal percentage(long val, long base) {
		BigDecimal bigDecimalval = new BigDecimal(val);
		BigDecimal bigDecimalbase = new BigDecimal(base);
		BigDecimal percentage = new BigDecimal(0);

		if (base > 0) {
			int scale = 1;
			percentage = bigDecimalval.multiply(new BigDecimal(100)).divide(bigDecimalbase, scale, BigDecimal.ROUND_HALF_UP);
		}

		return percentage;
	}

	public static int calcolaArea(Rect rect) {
		return rect.width() * rect.height();
	}

	public static String getTodayString() {
		Date oggi = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		return formatter.format(oggi);
	}

	/**
	 * Mutes the music stream without showing volume UI (flags 0). attivaAudioGlobale unmutes the
	 * same stream and audioGlobaleAttivo reads its mute state.
	 */
	public static void disattivaAudioGlobale(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
    }
    
    public static void attivaAudioGlobale(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    }

    public static boolean audioGlobaleAttivo(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
 
        return !am.isStreamMute(AudioManager.STREAM_MUSIC);
    }

	/**
	 * False if either view is null. Compares only the card numbers, not the suits.
	 */
	public static boolean stessoNumero(CartaV4View carta1, CartaV4View carta2) {
		return carta1 != null && carta2 != null && (carta1.getCarta().getNumero() == carta2.getCarta().getNumero());
	}

	/*
	 * Detects an emulator from the build properties.
	 */
    public static boolean isEmulator() {
        // A match on any single one of these patterns makes the result true.
        boolean isMobile = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);

        return isMobile;
    }
    
    /**
     * Returns the versionCode of the named installed package, or -1 after logging a warning when
     * it is not installed.
     */
    public static int getExternalPackageVersionInt(String packageName, Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(Utils.class.getName(), "Package non trovato: "+packageName, e);
            return -1;
        }
    }

    /**
     * True only when the manufacturer is Huawei and the Play Services check returns
     * SERVICE_INVALID; other statuses give false.
     */
    public static boolean isHuaweiWithoutGoogleService(Context context) {
        return isHuaweiDevice() && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_INVALID;
    }


    public static boolean isHuaweiDevice() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

	/**
	 * Prints the full trace, causes included, into an in-memory writer and returns its text.
	 */
	public static String stackTrace2String(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		return sw.toString();
	}

	/**
	 * Returns a BitmapDrawable's own bitmap directly, not a copy. Otherwise draws into a new
	 * ARGB_8888 bitmap of the intrinsic size, or 1x1 when either dimension is not positive, as
	 * with a plain color drawable. setBounds changes the passed drawable's bounds.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable castedDrawable = (BitmapDrawable) drawable;
			if (castedDrawable.getBitmap() != null) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
		}

		Bitmap bitmap;
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static String millisToDate(long millis) {
		Date date = new Date(millis);
		return SIMPLE_DATE_FORMAT.format(date);
	}

	public static String millisToStringForFilename(long millis) {
		Date date = new Date(millis);
		return SCREENSHOT_DATE_FORMAT.format(date);
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().equals("");
	}

	/**
	 * Walks the ContextWrapper chain through getBaseContext until an Activity appears. Returns
	 * null when the chain ends without one, as with the application context.
	 */
	public static Activity getActivity(View view) {
		Context context = view.getContext();
		if (context instanceof Activity) {
			return (Activity) context;
		}

		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		return null;
	}
	
	public static String getActivityName(View view) {
		Activity activity = getActivity(view);
		return activity != null ? activity.getClass().getSimpleName() : "NO_ACTIVITY";
	}

	/**
	 * Writes the bitmap as PNG into the cache directory under a timestamped name and returns a
	 * content URI, or null if writing fails. PNG is lossless, so the 90 quality hint is ignored.
	 * The authority must match the FileProvider declared in the manifest.
	 */
	public static Uri cacheBitmapAndGetUri(Context context, Bitmap bitmap) {
		String filename = "ss." + millisToStringForFilename(System.currentTimeMillis()) + ".png";
		File screenshotFile = new File(context.getCacheDir(), filename);

		OutputStream fout = null;
		try {
			fout = new FileOutputStream(screenshotFile);

			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.flush();
		} catch (Exception e) {
			Log.e(TAG, "ERROR TAKING SCREENSHOT", e);
			return null;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
					Log.e(TAG, "ERROR TAKING SCREENSHOT", e);
				}
			}
		}

		return FileProvider.getUriForFile(context, "com.lanralia.app.solitari.provider", screenshotFile);
	}

	/**
	 * Captures the view's drawing cache into a PNG in the cache directory and returns its
	 * FileProvider URI; a null view gives null.
	 */
	public static Uri takeViewScreenshot(View view) {
		Uri screenshotUri = null;
		File screenshotFile;
		
		if (view != null) {
			String filename = "ss." + millisToStringForFilename(System.currentTimeMillis()) + ".png";
			screenshotFile = new File(view.getContext().getCacheDir(), filename);

			// The cache is copied with createBitmap before being disabled, because disabling
			// releases the cached bitmap.
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);

			OutputStream fout = null;

			try {
				fout = new FileOutputStream(screenshotFile);

				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
				fout.flush();
			} catch (Exception e) {
				Log.e(TAG, "ERROR TAKING SCREENSHOT", e);
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (Exception e) {
						Log.e(TAG, "ERROR TAKING SCREENSHOT", e);
					}
				}
			}

			screenshotUri = FileProvider.getUriForFile(view.getContext(), "com.lanralia.app.solitari.provider", screenshotFile);
		}
		
		return screenshotUri;
	}

	/**
	 * Encodes the remaining cards in deck order as suitId_number joined by semicolons, e.g.
	 * "1_5;2_12". An empty deck gives an empty string.
	 */
	public static String mazzoToGrimoireString(Mazzo mazzo) {
		List<Carta> cards = mazzo.getCarteRimaste();
		StringBuilder sb = new StringBuilder();
		for (Carta card : cards) {
			if (sb.length() > 0) {
				sb.append(";");
			}
			sb.append(card.getSeme().getId()).append("_").append(card.getNumero());
		}

		return sb.toString();
	}

	/**
	 * Reverses mazzoToGrimoireString: an empty string gives an empty list. A null string or any
	 * malformed entry is logged and makes the whole call return null.
	 */
	public static List<Carta> grimoireStringToCardList(String grimoireString) {
		try {
			List<Carta> cards = new ArrayList<>();
			if (grimoireString.isEmpty()) {
				return cards;
			}

			String[] cardStrings = grimoireString.split(";");
			for (String cardString : cardStrings) {
				String[] cardValues = cardString.split("_");

				Integer semeNum = Integer.parseInt(cardValues[0]);
				Integer cardNum = Integer.parseInt(cardValues[1]);

				cards.add(new Carta(Seme.getSeme(semeNum), cardNum));
			}

			return cards;
		} catch (Exception e) {
			Log.e(TAG, "IMPOSSIBILE COSTRUIRE IL MAZZO DALLA STRINGA " + grimoireString, e);
			return null;
		}
	}

	/**
	 * Case-insensitive search that resumes one character after each hit, so matches may overlap:
	 * searching "aaa" for "aa" gives [0, 1].
	 */
	public static List<Integer> getIndexesOf(String str, String searchStr) {
		List<Integer> indexes = new ArrayList<>();

		str = str.toLowerCase();
		searchStr = searchStr.toLowerCase();

		int i = 0;
		while (i != -1) {
			i = str.indexOf(searchStr, i);
			if (i != -1) {
				indexes.add(i);
				i++;
			}
		}

		return indexes;
	}
	
	public static String replaceFirstSpaceWithNewLine(String string) {
		return string.replaceFirst(" ", "\n");
	}

	/**
	 * With an odd count of spaces, the middle one is chosen; with an even count, the later of the
	 * two middle ones, e.g. spaces at [3, 7, 10, 15] pick position 10. Text without spaces comes
	 * back unchanged.
	 */
	public static String replaceCentralSpaceWithNewLine(String string) {
		//get central blank
		List<Integer> indexes = getIndexesOf(string, " ");

		if (indexes.isEmpty()) {
			return string;
		}

		int centralBlankIndex;
		if (indexes.size() % 2 != 0) {
			centralBlankIndex = indexes.get((indexes.size()-1)/2);
		} else {
			centralBlankIndex = indexes.get(indexes.size()/2);
		}

		char[] chars = string.toCharArray();
		chars[centralBlankIndex] = '\n';

		return new String(chars);
	}

}
