/*
 * Shows one solitaire game's statistics, records and score tables on a tabbed screen, with a
 * public top-25 leaderboard tab when Google services are available. The data comes either from
 * local storage or from the linked Google account, chosen by
 * GooglePlayServicesApi.doByAccountState. It is kept in solitarioRecordsAndStats and
 * allRecordsAndStats so the other tabs can read it. onFirstPageLayout fills the first page, and
 * onPageSelected fills the records, global scores and leaderboard tabs, picking each by its title
 * resource. Statistic and record rows go through fillItem, which sets their value, size and
 * alternating colour, and any record that has been reached gets a click listener that opens a
 * sharing screen.
 */
package com.lanralia.app.solitari.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.google.GooglePlayServicesApi;
import com.lanralia.app.solitari.stats.Record;
import com.lanralia.app.solitari.stats.Record.TipoRecord;
import com.lanralia.app.solitari.stats.RecordsAndStats;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.views.RoundImage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class StatsActivity extends SolitarioDetailsTabbedActivity
{
	/**
	 * Log tag used for the lifecycle and image-loading messages below.
	 */
	private static final String TAG = "StatsActivity";
	
	/**
	 * Rows of the statistics page, looked up from the page view each time fragmentStatistiche
	 * runs.
	 */
	private RelativeLayout statPunteggio, statPartiteGiocate, statPartiteVinte, statTempoTotale, statPercentualeVittorie, statDurataMedia, statDurataMediaVinte, statMosseTotali, statMosseMedia, statMosseMediaVinte;
	/**
	 * Rows of the records page; recordSpeciale is shadowed by a local String of the same name
	 * inside fragmentRecord.
	 */
	private RelativeLayout recordMenoMosse, recordPiuRapida, recordVittorieConsecutive, recordSpeciale;
	private RelativeLayout record100Giocate, record100Vinte, record500Giocate, record500Vinte, record1000Giocate, record1000Vinte, record1G, record3G, record5G;
	private ProgressDialog progressDialog;
	/**
	 * odd and even are the two alternating row background colours, and grandezzaIcona is the value
	 * icon's side in pixels, taken from Risorse.getMisura(35) in onCreate.
	 */
	private int odd, even, grandezzaIcona;
	/**
	 * Statistics page view, kept so fillGenericTop25 can measure its icon height; it stays null
	 * until fragmentStatistiche has run.
	 */
	private View statsLayout;
	private float circleSize = -1f;
	/**
	 * Registered in onCreate; its result callback is empty, so whatever the share screen returns
	 * is ignored.
	 */
	private ActivityResultLauncher<Intent> recordResultLauncher;
	
	/**
	 * Stats of the current game only. It stays null if loading fails, and fragmentRecord then
	 * returns without filling anything.
	 */
	private RecordsAndStats solitarioRecordsAndStats;
	/**
	 * Stats of every game keyed by getNomiRisorsa(), from local storage or from Google depending
	 * on the account state.
	 */
	private Map<String, RecordsAndStats> allRecordsAndStats;

	/**
	 * Guards against fetching the leaderboard again each time its tab is reselected; it is reset
	 * to false in onFirstPageLayout.
	 */
	private boolean top25PublicLoaded = false;

	/**
	 * One slot per shown leaderboard position (0..24), indexed by the same counter as
	 * profilePicBitmaps, so each async image callback stays reachable while it loads.
	 */
	private ImageManager.OnImageLoadedListener[] profilePicListeners = new ImageManager.OnImageLoadedListener[25];
	/**
	 * Decoded profile pictures per leaderboard slot; onDestroy recycles them and sets the array to
	 * null.
	 */
	private Bitmap[] profilePicBitmaps = new Bitmap[25];
	/**
	 * Round version of the bundled default avatar. Glide loads it asynchronously in onCreate, so
	 * it stays null until that load completes.
	 */
	private RoundImage defaultProfilePic;


	/**
	 * Builds the tab list. On Huawei devices without Google services the top-25 tab is left out,
	 * so there are three pages instead of four. Because onPageSelected dispatches on title
	 * resource ids and not on indexes, the shifted positions need no special handling.
	 */
	@Override
	protected Page[] definePages()
	{
		if (Utils.isHuaweiWithoutGoogleService(getBaseContext()))
		{
			return new Page[] { TabbedActivity.Page.getBuilder()
					.titleResID(R.string.statistiche_label).
							layoutResID(R.layout.statistiche_fragment).build(),
					TabbedActivity.Page.getBuilder()
							.titleResID(R.string.record_label).
							layoutResID(R.layout.record_fragment).build(),
					TabbedActivity.Page.getBuilder()
							.titleResID(R.string.punteggi_globali_label).
							layoutResID(R.layout.punteggi_globali_fragment).build() };
		}
		return new Page[] { TabbedActivity.Page.getBuilder()
				.titleResID(R.string.statistiche_label).
						layoutResID(R.layout.statistiche_fragment).build(),
				TabbedActivity.Page.getBuilder()
						.titleResID(R.string.record_label).
						layoutResID(R.layout.record_fragment).build(),
				TabbedActivity.Page.getBuilder()
						.titleResID(R.string.top25_label_public).
						layoutResID(R.layout.top25_fragment).build(),
				TabbedActivity.Page.getBuilder()
						.titleResID(R.string.punteggi_globali_label).
						layoutResID(R.layout.punteggi_globali_fragment).build() };
		}

	/**
	 * Shows the wait dialog and loads stats by account state. When unlinked, it reads local data.
	 * When linked, it fetches from Google, falls back to the local entry if this game is missing,
	 * or otherwise calls fixScore on the fetched entry. Every branch dismisses the dialog. On the
	 * two error paths only a toast appears, and the statistics page stays unfilled.
	 */
	@Override
	protected void onFirstPageLayout(final Tab tab)
	{
		showWaitDialog();
		// The leaderboard must be fetched again whenever the first page is laid out anew.
		top25PublicLoaded = false;

		GooglePlayServicesApi.doByAccountState(this, new GooglePlayServicesApi.DoIfCallback()
		{
			@Override
			public void doIfUnlinked()
			{
				allRecordsAndStats = RecordsAndStatsManager.getInstance(StatsActivity.this).getAllRecordsAndStatsFromLocal(StatsActivity.this);
				solitarioRecordsAndStats = allRecordsAndStats.get(getSolitario().getNomiRisorsa());

				fragmentStatistiche(tab.getPageView());

				dismissWaitDialog();
			}

			@Override
			public void doIfLinked(final GoogleSignInAccount account)
			{
				final RecordsAndStatsManager recordsAndStatsManager = RecordsAndStatsManager.getInstance(StatsActivity.this);
				recordsAndStatsManager.getAllRecordsAndStatsFromGoogle(StatsActivity.this, account, new RecordsAndStatsManager.RecordsAndStatsCallback()
				{
					@Override
					public void onSuccess(Map<String, RecordsAndStats> theAllRecordsAndStats)
					{
						allRecordsAndStats = theAllRecordsAndStats;
						solitarioRecordsAndStats = allRecordsAndStats.get(getSolitario().getNomiRisorsa());
						// Google data may lack this game; the local copy is used then, and
						// fixScore is only run on stats that really came from Google.
						if (solitarioRecordsAndStats == null)
						{
							solitarioRecordsAndStats = recordsAndStatsManager.getAllRecordsAndStatsFromLocal(StatsActivity.this).get(getSolitario().getNomiRisorsa());
						}
						else
						{
							recordsAndStatsManager.fixScore(StatsActivity.this, account, getSolitario(), solitarioRecordsAndStats);
						}

						fragmentStatistiche(tab.getPageView());

						dismissWaitDialog();

					}

					@Override
					public void onError()
					{
						dismissWaitDialog();
						Risorse.getIstanza(StatsActivity.this).toast(StatsActivity.this, R.string.impossibile_caricare_statistiche);
					}
				});
			}

			@Override
			public void doIfSignInError(Exception e)
			{
				dismissWaitDialog();
				Risorse.getIstanza(StatsActivity.this).toast(StatsActivity.this, R.string.silent_signin_failure);
			}
		});

	}


	/**
	 * No per-page setup is needed here: pages are filled lazily from onFirstPageLayout and
	 * onPageSelected.
	 */
	@Override
	protected void onPageCreated(int pageIndex, Tab tab)
	{
	}

	/**
	 * The icon size and the row colours are set before super.onCreate, and the default avatar load
	 * is started, because fillItem and fillGenericTop25 read these fields for every row they
	 * build.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Risorse r = Risorse.getIstanza(this);
		AllRes.loadAll(this);

		// Converts the base measure 35 through Risorse into a pixel size used for both width and
		// height of each value icon.
		grandezzaIcona = (int) r.getMisura(35);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		odd = ContextCompat.getColor(this, R.color.v4_blu_acqua);
		even = ContextCompat.getColor(this, R.color.v4_blu_acqua_chiara);

		//Glide
		Glide.with(StatsActivity.this)
				.asBitmap()
				.listener(new RequestListener<Bitmap>()
				{
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
					{
						Log.e(TAG, "Eccezione",e);
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
					{
						defaultProfilePic = new RoundImage(resource);
						return true;
					}
				})
				.load("file:///android_asset/default_profile.png")
				.submit();

		super.onCreate(savedInstanceState);

		// registerForActivityResult has to be called while the activity is being created. The
		// empty lambda means results from ShareRecordActivity are discarded.
		recordResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> {
				});
	}
	/**
	 * Dispatches on the selected page's title id. The leaderboard tab checks the account state
	 * each time. When unlinked, its sign-in button is wired to open HomeActivity with a
	 * GOOGLE_SIGN_IN extra. When linked, the sign-in box is hidden, and the leaderboard is fetched
	 * only if top25PublicLoaded is still false. The globals and records tabs are refilled from the
	 * data already held.
	 */
	@Override
	public void onPageSelected(int pageIndex, final Tab tab)
	{
		int idTitolo = getPage(pageIndex).getTitleResID();
		if (idTitolo == R.string.top25_label_public)
		{
			showWaitDialog();
			GooglePlayServicesApi.doByAccountState(StatsActivity.this, new GooglePlayServicesApi.DoIfCallback()
			{
				@Override
				public void doIfUnlinked()
				{
					SignInButton signInButton = tab.getPageView().findViewById(R.id.sign_in_button);
					signInButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							Intent intent = new Intent(StatsActivity.this, HomeActivity.class);
							// HomeActivity receives the extra "GOOGLE_SIGN_IN" with value "1"; the
							// sign-in itself happens there, not in this screen.
							intent.putExtra("GOOGLE_SIGN_IN","1");
							startActivity(intent);
						}
					});
					dismissWaitDialog();
				}

				@Override
				public void doIfLinked(GoogleSignInAccount account)
				{
					tab.getPageView().findViewById(R.id.accedi_con_google_container).setVisibility(View.GONE);
					if (!top25PublicLoaded)
					{
						RecordsAndStatsManager.getInstance(StatsActivity.this).loadPublicLeaderboard(StatsActivity.this, account, getSolitario(), new RecordsAndStatsManager.LeaderboardCallback()
						{
							@Override
							public void onSuccess(LeaderboardScoreBuffer scores)
							{
								LinearLayout top25Layout = tab.getPageView().findViewById(R.id.top25_layout);
								fillGenericTop25(top25Layout, scores);
								// Set only after a successful fill, so a failed fetch is tried
								// again the next time the tab is selected.
								top25PublicLoaded = true;
								dismissWaitDialog();
							}

							@Override
							public void onError()
							{
								dismissWaitDialog();
								Risorse.getIstanza(StatsActivity.this).toast(StatsActivity.this, R.string.impossibile_caricare_classifica);
							}
						});
					}
					else
					{
						dismissWaitDialog();
					}
				}

				@Override
				public void doIfSignInError(Exception e)
				{
					dismissWaitDialog();
					Risorse.getIstanza(StatsActivity.this).toast(StatsActivity.this, R.string.silent_signin_failure);
				}
			});
		}
		else if (idTitolo == R.string.punteggi_globali_label)
		{
			fragmentGlobali(tab.getPageView());
		}
		else if (idTitolo == R.string.record_label)
		{
			fragmentRecord(tab.getPageView());
		}
	}
	/**
	 * Resources and assets are reloaded before super.onResume, so they are ready again when the
	 * screen comes back, for example after the share screen closes.
	 */
	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		Risorse.getIstanza(this);
		AllRes.loadAll(this);
		super.onResume();
	}
	/**
	 * Fills one stat row. The value icon shows valore.toString(), or "0" when it is null. When
	 * longText is true the font shrinks to 12, or to 10 if the text has 9 or more characters. A
	 * null or false longText keeps the layout's size. Odd indexes take the odd colour and even
	 * indexes the even one, so passing consecutive indexes gives alternating stripes.
	 */
	private void fillItem(RelativeLayout item, Boolean longText, String nomeStatistica, Object valore, int index)
	{
		TextView icon = (TextView) item.findViewById(R.id.icon);

		Context r = this;

		icon.setText("0");

		if (valore != null)
		{
			icon.setText(valore.toString());
		}

		if (longText != null && longText)
		{
			icon.setTextSize(12);
			if (valore != null && valore.toString().length() >= 9)
			{
				icon.setTextSize(10);
			}
		}

		icon.setTextColor(ContextCompat.getColor(this, R.color.v4_blu_acqua));
		// Forces the icon square at grandezzaIcona pixels, so every row's value box has the same
		// size whatever the text length.
		ViewGroup.LayoutParams params = icon.getLayoutParams();
		params.width = grandezzaIcona;
		params.height = grandezzaIcona;
		icon.setLayoutParams(params);

		TextView nome = (TextView) item.findViewById(R.id.nome_stat_item);

		nome.setText(nomeStatistica);

		if (index % 2 != 0)
			item.setBackgroundColor(odd);
		else
			item.setBackgroundColor(even);
	}
	/**
	 * The share button is always shown. A record makes the row clickable and opens the share
	 * screen, while null disables the click and dims the button to half opacity.
	 */
	private void setRecord(RelativeLayout record, Record rec)
	{
		ImageView bottoneFb = (ImageView) record.findViewById(R.id.bottone_fb);
		bottoneFb.setVisibility(View.VISIBLE);

		if (rec != null)
		{
			record.setClickable(true);
			record.setOnClickListener(new PubblicaRecordClickListener(rec));
			bottoneFb.setAlpha(1f);
		}
		else
		{
			record.setClickable(false);
			bottoneFb.setAlpha(0.5f);
		}
	}

	/**
	 * Plays the click sound and then finishes; both back paths below end up here.
	 */
	private void tornaIndietro()
	{
		Risorse.getIstanza(this);
		Suoni.suonaClick();
		finish();
	}
	/**
	 * Takes a View so it can serve as a click handler; the view itself is not used.
	 */
	public void tornaIndietro(View v)
	{
		tornaIndietro();
	}
	@Override
	public void onBackPressed()
	{
		tornaIndietro();
	}
	/**
	 * Adds one row per leaderboard entry whose display name is not in
	 * RecordsAndStatsManager.GP_CHEATERS, stopping after 25 such entries. k counts every entry
	 * that is not excluded, including those with raw score 0, which are skipped without a row.
	 * index counts rows actually added and gives the shown position, so positions stay
	 * consecutive.
	 */
	private void fillGenericTop25(LinearLayout top25Layout, LeaderboardScoreBuffer scores)
	{
		Context r = this;

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageManager im = ImageManager.create(this);

		int k = 0;

		int index = 0;
		for (int i = 0; i < scores.getCount(); i++)
		{
			LeaderboardScore score = scores.get(i);

			if (!Utils.arrayContains(score.getScoreHolder().getDisplayName(), RecordsAndStatsManager.GP_CHEATERS))
			{
				// The check runs before k++, so k never exceeds 25 and k-1 below stays within
				// 0..24, the bounds of the two 25-slot arrays.
				if (k >= 25)
					break;

				k++;
				if (score.getRawScore() > 0)
				{
					@SuppressWarnings("ConstantConditions")
					RelativeLayout top25Item = (RelativeLayout) inflater.inflate(R.layout.top25_item, null, false);

					// Colour is chosen before index++, so the first row (index 0) gets the even
					// colour and the second gets the odd one.
					if (index % 2 != 0)
						top25Item.setBackgroundColor(odd);
					else
						top25Item.setBackgroundColor(even);

					index++;

					TextView giocatore = (TextView) top25Item.findViewById(R.id.player);
					giocatore.setText(score.getScoreHolder().getDisplayName());

					final ImageView player_pic = (ImageView) top25Item.findViewById(R.id.player_pic);

					if (circleSize == -1f)
					{
						// Caches the height of the first stats icon as the avatar size. It uses
						// statsLayout, which fragmentStatistiche assigns; if the statistics page
						// was never filled, the icon size grandezzaIcona is used. Later rows reuse the
						// cached value; -1 means not measured yet.
						circleSize = statsLayout != null ? statsLayout.findViewById(R.id.icon).getHeight() : grandezzaIcona;
					}
					// Avatars use the cached circleSize, so every leaderboard row matches the
					// first statistics icon or falls back to grandezzaIcona.
					player_pic.getLayoutParams().height = (int) circleSize;
					player_pic.getLayoutParams().width = (int) circleSize;

					player_pic.setImageDrawable(defaultProfilePic);

					// Rows start with the default avatar; only holders that have an icon start an
					// async load that replaces it later.
					if (score.getScoreHolder().hasIconImage())
					{

						// pos is copied into a final local so the anonymous listener captures this
						// row's slot and not the later value of k.
						final int pos = k-1;
						profilePicListeners[k-1] = new ImageManager.OnImageLoadedListener()
						{
							@Override
							public void onImageLoaded(Uri uri, Drawable drawable, boolean b)
							{
								// profilePicBitmaps is set to null in onDestroy, so loads that
								// finish after the screen is destroyed are ignored and nothing is
								// written into a freed array.
								if (drawable != null && profilePicBitmaps != null)
								{
									profilePicBitmaps[pos] = Utils.drawableToBitmap(drawable);
									player_pic.setImageDrawable(new RoundImage(profilePicBitmaps[pos]));
								}
							}
						};


						im.loadImage(profilePicListeners[k - 1], score.getScoreHolderIconImageUri());

					}

					TextView position = (TextView) top25Item.findViewById(R.id.player_position);
					// index was already incremented, so the first shown row reads "1".
					position.setText(String.valueOf(index));
					// The cast binds before the division: for circleSize 105.0 the badge is 105 /
					// 4 = 26 pixels on each side.
					position.getLayoutParams().height = (int) circleSize / 4;
					position.getLayoutParams().width = (int) circleSize / 4;

					// The signed-in player's own row is highlighted in orange, replacing the
					// stripe colour chosen above.
					if (score.getScoreHolder().getPlayerId().equals(GooglePlayServicesApi.getGoogleGamesPlayerID(this)))
						top25Item.setBackgroundColor(ContextCompat.getColor(this, R.color.v4_arancione_con_alpha));

					TextView punteggio = (TextView) top25Item.findViewById(R.id.score);
					punteggio.setText(score.getDisplayScore());

					top25Layout.addView(top25Item);

				}
			}
		}
	}
	@Override
	protected String getTitolo()
	{
		return getSolitario().getLabel();
	}

	/**
	 * Runs super.onDestroy first, then drops the image listeners and frees the cached avatar
	 * bitmaps.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		profilePicListeners = null;
		// libera le immagini profilo caricate per la top 25
		for (int i = 0; i < profilePicBitmaps.length; i++)
		{
			if (profilePicBitmaps[i] != null)
				profilePicBitmaps[i].recycle();
		}
		profilePicBitmaps = null;
	}

	/**
	 * Fills the statistics page from solitarioRecordsAndStats and stores the page view for later
	 * avatar sizing. Counters switch to the smaller font from 1000 upwards. The total time does so
	 * from one hour (3,600,000 ms), and the average durations from one day (86,400,000 ms).
	 */
	private void fragmentStatistiche(View statsLayout)
	{
		this.statsLayout = statsLayout;

		RecordsAndStats stats = solitarioRecordsAndStats;

		Context r = this;

		// STATISTICHE

		statPunteggio = (RelativeLayout) statsLayout.findViewById(R.id.stat_punteggio);
		long punteggio = stats.getPunteggio();
		boolean longPunteggio = punteggio >= 1000;
		fillItem(statPunteggio, longPunteggio, r.getString(R.string.score), punteggio, 0);

		statPartiteGiocate = (RelativeLayout) statsLayout.findViewById(R.id.stat_partite_giocate);
		long giocate = stats.getGiocate();
		boolean longGiocate = giocate >= 1000;
		fillItem(statPartiteGiocate, longGiocate, r.getString(R.string.giocate), giocate, 1);

		statPartiteVinte = (RelativeLayout) statsLayout.findViewById(R.id.stat_partite_vinte);
		long vittorie = stats.getVittorie();
		boolean longVittorie = vittorie >= 1000;
		fillItem(statPartiteVinte, longVittorie, r.getString(R.string.vinte), vittorie, 2);

		// The win percentage keeps one decimal rounded half up: 37 wins out of 120 games gives
		// 3700 / 120 = 30.833… and is shown as 30.8. With no games played it stays 0, which also
		// avoids dividing by zero.
		BigDecimal bd = BigDecimal.valueOf(0);
		BigDecimal bVittorie = new BigDecimal(vittorie);
		BigDecimal bGiocate = new BigDecimal(giocate);
		if (giocate > 0)
			bd = bVittorie.multiply(new BigDecimal(100)).divide(bGiocate, 1, BigDecimal.ROUND_HALF_UP);

		statPercentualeVittorie = (RelativeLayout) statsLayout.findViewById(R.id.stat_percentuale_vittorie);
		// A null longText keeps the layout's own font size, since the percentage is always short.
		fillItem(statPercentualeVittorie, null, r.getString(R.string.percentuale_vittorie), bd, 3);

		statTempoTotale = (RelativeLayout) statsLayout.findViewById(R.id.stat_tempo_totale);
		long tempoTotale = stats.getTempoTotale();
		boolean longTempoTotale = tempoTotale >= 1 * 60 * 60 * 1000;
		fillItem(statTempoTotale, longTempoTotale, r.getString(R.string.tempo_totale), Utils.millis2MinutiSecondi(tempoTotale), 4);

		statDurataMedia = (RelativeLayout) statsLayout.findViewById(R.id.stat_durata_media);
		long durataMedia = stats.getDurataMediaPartite();
		boolean longDurataMedia = durataMedia >= 24 * 60 * 60 * 1000;
		fillItem(statDurataMedia, longDurataMedia, r.getString(R.string.durata_media), Utils.millis2MinutiSecondi(durataMedia), 5);

		statDurataMediaVinte = (RelativeLayout) statsLayout.findViewById(R.id.stat_durata_media_partite_vinte);
		long durataMediaVinte = stats.getDurataMediaPartiteVinte();
		boolean longDurataMediaVinte = durataMediaVinte >= 24 * 60 * 60 * 1000;
		fillItem(statDurataMediaVinte, longDurataMediaVinte, r.getString(R.string.durata_media_vinte), Utils.millis2MinutiSecondi(durataMediaVinte), 6);

		statMosseTotali = (RelativeLayout) statsLayout.findViewById(R.id.stat_mosse_totali);
		long mosseTotali = stats.getMosseTotali();
		boolean longMosseTotali = mosseTotali >= 1000;
		fillItem(statMosseTotali, longMosseTotali, r.getString(R.string.mosse_totali), mosseTotali, 7);

		statMosseMedia = (RelativeLayout) statsLayout.findViewById(R.id.stat_mosse_media);
		long mosseMedia = stats.getMediaMossePartita();
		boolean longMosseMedia = mosseMedia >= 1000;
		fillItem(statMosseMedia, longMosseMedia, r.getString(R.string.mosse_media), mosseMedia, 8);

		statMosseMediaVinte = (RelativeLayout) statsLayout.findViewById(R.id.stat_mosse_media_vinte);
		long mosseMediaVinte = stats.getMediaMossePartiteVinte();
		boolean longMosseMediaVinte = mosseMediaVinte >= 24 * 60 * 60 * 1000;
		fillItem(statMosseMediaVinte, longMosseMediaVinte, r.getString(R.string.mosse_media_vinte), mosseMediaVinte, 9);
	}

	/**
	 * Fills the records page. Each row shows either the record or the progress toward it, and only
	 * reached records get a Record for sharing. Move and time records count only when greater than
	 * 0, and a winning streak only from 2 upwards. Milestones show progress such as "37/100" until
	 * reached, and playing-time goals show the time still missing, prefixed by "-".
	 */
	private void fragmentRecord(View recordLayout)
	{
		RecordsAndStats stats = solitarioRecordsAndStats;
		if (stats == null)
			return;

		Context r = this;

		// RECORD
		long record;

		recordMenoMosse = (RelativeLayout) recordLayout.findViewById(R.id.record_meno_mosse);
		// meno mosse
		record = stats.getMosseVittoriaPiuCorta();
		fillItem(recordMenoMosse, null, r.getString(R.string.vinta_meno_mosse), record, 0);
		// A stored value of 0 means no game won yet, so there is nothing to share.
		if (record > 0)
			setRecord(recordMenoMosse,
					new Record(String.valueOf(record), TipoRecord.PARTITA_CON_MENO_MOSSE).
							setLabelTipo(r.getString(R.string.vinta_meno_mosse)));
		else
			setRecord(recordMenoMosse, null);

		recordPiuRapida = (RelativeLayout) recordLayout.findViewById(R.id.record_piu_rapida);
		// piu rapida
		record = stats.getTempoVittoriaPiuRapida();
		// The raw millis go into the Record value, while the formatted minutes and seconds become
		// its display label.
		fillItem(recordPiuRapida, null, r.getString(R.string.vinta_piu_rapida), Utils.millis2MinutiSecondi(record), 1);
		if (record > 0)
			setRecord(recordPiuRapida,
					new Record(String.valueOf(record), TipoRecord.PARTITA_PIU_RAPIDA).
							setLabelTipo(r.getString(R.string.vinta_piu_rapida)).
							setLabelValore(Utils.millis2MinutiSecondi(record)));
		else
			setRecord(recordPiuRapida, null);

		recordVittorieConsecutive = (RelativeLayout) recordLayout.findViewById(R.id.record_vinte_consecutive);
		// vinte consecutive
		fillItem(recordVittorieConsecutive, null, r.getString(R.string.vinte_consecutive), stats.getVittorieConsecutive(), 2);
		if (stats.getVittorieConsecutive() > 1)
			setRecord(recordVittorieConsecutive,
					new Record(String.valueOf(stats.getVittorieConsecutive()), TipoRecord.PARTITE_CONSECUTIVE_VINTE).
							setLabelTipo(r.getString(R.string.vinte_consecutive)));
		else
			setRecord(recordVittorieConsecutive, null);

		record100Giocate = (RelativeLayout) recordLayout.findViewById(R.id.record_100_giocate);
		// 100 partite
		long partiteGiocate = stats.getGiocate();
		// Milestones switch at exactly the threshold: 99 games shows "99/100" and is not
		// shareable, while 100 or more shows "100/100".
		if (partiteGiocate >= 100)
		{
			fillItem(record100Giocate, true, r.getString(R.string.giocate_100), "100/100", 3);
			setRecord(record100Giocate,
					new Record("100/100", TipoRecord.PARTITA_100_GIOCATE).
							setLabelTipo(r.getString(R.string.giocate_100)));
		}
		else
		{
			fillItem(record100Giocate, true, r.getString(R.string.giocate_100), partiteGiocate + "/100", 3);
			setRecord(record100Giocate, null);
		}

		record500Giocate = (RelativeLayout) recordLayout.findViewById(R.id.record_500_giocate);
		// 500 partite
		if (partiteGiocate >= 500)
		{
			fillItem(record500Giocate, true, r.getString(R.string.giocate_500), "500/500", 4);
			setRecord(record500Giocate,
					new Record("500/500", TipoRecord.PARTITA_500_GIOCATE).
							setLabelTipo(r.getString(R.string.giocate_500)));
		}
		else
		{
			fillItem(record500Giocate, true, r.getString(R.string.giocate_500), partiteGiocate + "/500", 4);
			setRecord(record500Giocate, null);
		}

		record1000Giocate = (RelativeLayout) recordLayout.findViewById(R.id.record_1000_giocate);
		// 1000 partite
		if (partiteGiocate >= 1000)
		{
			fillItem(record1000Giocate, true, r.getString(R.string.giocate_1000), "1000/1000", 5);
			setRecord(record1000Giocate,
					new Record("1000/1000", TipoRecord.PARTITA_1000_GIOCATE).
							setLabelTipo(r.getString(R.string.giocate_1000)));
		}
		else
		{
			fillItem(record1000Giocate, true, r.getString(R.string.giocate_1000), partiteGiocate + "/1000", 5);
			setRecord(record1000Giocate, null);
		}

		record100Vinte = (RelativeLayout) recordLayout.findViewById(R.id.record_100_vinte);
		// 100 vinte
		long vinte = stats.getVittorie();
		if (vinte >= 100)
		{
			fillItem(record100Vinte, true, r.getString(R.string.vinte_100), "100/100", 6);
			setRecord(record100Vinte,
					new Record("100/100", TipoRecord.PARTITA_100_VINTE).
							setLabelTipo(r.getString(R.string.vinte_100)));
		}
		else
		{
			fillItem(record100Vinte, true, r.getString(R.string.vinte_100), vinte + "/100", 6);
			setRecord(record100Vinte, null);
		}

		record500Vinte = (RelativeLayout) recordLayout.findViewById(R.id.record_500_vinte);
		// 500 vinte
		if (vinte >= 500)
		{
			fillItem(record500Vinte, true, r.getString(R.string.vinte_500), "500/500", 7);
			setRecord(record500Vinte,
					new Record("500/500", TipoRecord.PARTITA_500_VINTE).
							setLabelTipo(r.getString(R.string.vinte_500)));
		}
		else
		{
			fillItem(record500Vinte, true, r.getString(R.string.vinte_500), vinte + "/500", 7);
			setRecord(record500Vinte, null);
		}

		record1000Vinte = (RelativeLayout) recordLayout.findViewById(R.id.record_1000_vinte);
		// 1000 vinte
		if (vinte >= 1000)
		{
			fillItem(record1000Vinte, true, r.getString(R.string.vinte_1000), "1000/1000", 8);
			setRecord(record1000Vinte,
					new Record("1000/1000", TipoRecord.PARTITA_1000_VINTE).
							setLabelTipo(r.getString(R.string.vinte_1000)));
		}
		else
		{
			fillItem(record1000Vinte, true, r.getString(R.string.vinte_1000), vinte + "/1000", 8);
			setRecord(record1000Vinte, null);
		}

		record1G = (RelativeLayout) recordLayout.findViewById(R.id.record_1G);
		// The same total time feeds the three play-time goals. Below a goal, the row shows the
		// formatted difference G1, G3 or G5 minus tempoGiocato.
		long tempoGiocato = stats.getTempoTotale();
		// 1 giorno di gioco
		if (tempoGiocato >= RecordsAndStatsManager.G1)
		{
			// Once reached, longText false keeps the default font, since the achieved label
			// replaces the countdown.
			fillItem(record1G, false, r.getString(R.string.g1), r.getString(R.string.g1s), 9);
			setRecord(record1G,
					new Record(r.getString(R.string.g1s), TipoRecord.PARTITA_1G).
							setLabelTipo(r.getString(R.string.g1)));
		}
		else
		{
			fillItem(record1G, true, r.getString(R.string.g1), "-" + Utils.millis2MinutiSecondi(RecordsAndStatsManager.G1-tempoGiocato), 9);
			setRecord(record1G, null);
		}

		record3G = (RelativeLayout) recordLayout.findViewById(R.id.record_3G);
		// 3 giorni di gioco
		if (tempoGiocato >= RecordsAndStatsManager.G3)
		{
			fillItem(record3G, false, r.getString(R.string.g3), r.getString(R.string.g3s), 10);
			setRecord(record3G,
					new Record(r.getString(R.string.g3s), TipoRecord.PARTITA_3G).
							setLabelTipo(r.getString(R.string.g3)));
		}
		else
		{
			fillItem(record3G, true, r.getString(R.string.g3), "-" + Utils.millis2MinutiSecondi(RecordsAndStatsManager.G3-tempoGiocato), 10);
			setRecord(record3G, null);
		}

		record5G = (RelativeLayout) recordLayout.findViewById(R.id.record_5G);
		// 5 giorni di gioco
		if (tempoGiocato >= RecordsAndStatsManager.G5)
		{
			fillItem(record5G, false, r.getString(R.string.g5), r.getString(R.string.g5s), 11);
			setRecord(record5G,
					new Record(r.getString(R.string.g5s), TipoRecord.PARTITA_5G).
							setLabelTipo(r.getString(R.string.g5)));
		}
		else
		{
			fillItem(record5G, true, r.getString(R.string.g5), "-" + Utils.millis2MinutiSecondi(RecordsAndStatsManager.G5-tempoGiocato), 11);
			setRecord(record5G, null);
		}

		recordSpeciale = (RelativeLayout) recordLayout.findViewById(R.id.record_speciale);
		// record speciale
		String recordSpeciale = AssetsManager.getInstance().getRecordSpeciale(this, getSolitario().getNomiRisorsa());

		fillItem(this.recordSpeciale, true, recordSpeciale, r.getString(R.string.speciale), 12);
		// Only a stored RECORD_SPECIALE_OTTENUTO (1) counts as achieved.
		if (stats.getSpeciale() == RecordsAndStatsManager.RECORD_SPECIALE_OTTENUTO)
			setRecord(this.recordSpeciale, new Record(String.valueOf(true), TipoRecord.PARTITA_SPECIALE).setLabelTipo(recordSpeciale).setLabelValore(r.getString(R.string.speciale)));
		else
			setRecord(this.recordSpeciale, null);
	}

	/**
	 * Appends one score row per playable game to the global scores list. Each game's stats come
	 * from allRecordsAndStats when present; otherwise, including when it is still null, they come
	 * from the local store. Scores switch to the smaller font only from 1,000,000, a higher
	 * threshold than on the statistics page.
	 */
	private void fragmentGlobali(View globaliLayout)
	{
		LinearLayout statsLayout = (LinearLayout) globaliLayout.findViewById(R.id.punteggi_globali_layout);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int index = 0;

		SolitariManager sm = SolitariManager.getInstance(this);

		for (Solitario sol: sm.getSolitariGiocabili())
		{
			RecordsAndStats statistiche = allRecordsAndStats != null ? allRecordsAndStats.get(sol.getNomiRisorsa()) : null;
			if (statistiche == null)
			{
				statistiche = RecordsAndStatsManager.getInstance(this).getAllRecordsAndStatsFromLocal(this).get(sol.getNomiRisorsa());
			}

			@SuppressWarnings("ConstantConditions")
			RelativeLayout statItem = (RelativeLayout) inflater.inflate(R.layout.stat_item, null, false);
			boolean longPunteggio = (statistiche.getPunteggio() >= 1000000);
			fillItem(statItem, longPunteggio, sol.getLabel(), statistiche.getPunteggio(), index);

			statsLayout.addView(statItem);

			index++;
		}
	}
	/**
	 * Play opens the current game. The stats item opens the general stats screen for the same
	 * game, with REORDER_TO_FRONT so an existing instance is brought forward and no new one is
	 * created.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_item_play)
		{
			goToSolitario();
		}
		else if (item.getItemId() == R.id.menu_item_goto_stats)
		{
			Intent intent = new Intent(this, StatsGeneraliActivity.class);
			intent.putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, getSolitario().getNomiRisorsa());
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		return false;
	}
	@Override
	protected int getBottomMenuID()
	{
		return R.menu.stats_activity_bottom_menu;
	}

	/**
	 * Bound to one reached record by setRecord. On click it plays the sound and opens
	 * ShareRecordActivity with the current game and that record, through the launcher registered
	 * in onCreate.
	 */
	private class PubblicaRecordClickListener implements View.OnClickListener
	{
		private Record record;

		public PubblicaRecordClickListener(Record record)
		{
			this.record = record;
		}

		@Override
		public void onClick(View view)
		{
			Suoni.suonaClick();

			Intent intent = new Intent(StatsActivity.this, ShareRecordActivity.class);
			// The game is passed as Serializable under the same extra key used to pass the game
			// name when opening StatsGeneraliActivity.
			intent.putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Serializable) getSolitario());
			intent.putExtra("record", record);
			recordResultLauncher.launch(intent);
		}
	}
}
