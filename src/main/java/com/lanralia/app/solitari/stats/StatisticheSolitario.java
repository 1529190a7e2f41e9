/*
 * Keeps one solitaire's running totals along with a list of per-game entries, and turns each
 * finished game into a list of newly reached records. aggiungiStatistichePartita first measures
 * the new game against the stored ones, then updates the best streak and the special flag, appends
 * the entry, and finally checks count and total-time milestones against the updated state. The
 * totals persist both to a text format, where a header line is followed by one StatistichePartita
 * line per game, and to a parcel.
 */
package com.lanralia.app.solitari.stats;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lanralia.app.solitari.stats.Record.TipoRecord;
import com.lanralia.app.solitari.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatisticheSolitario implements Parcelable {

	/**
	 * Flag values: speciale and each game's vinta hold 1 when set and 0 otherwise.
	 */
	static final int SPECIALE = 1;
	static final int VINTA = 1;
	private final String TAG = StatisticheSolitario.class.getSimpleName();

	long partiteGiocate;
	long partiteVinte;
	long tempoTotaleInMillis;
	long numeroTotaleMosse;
	long vittorieConsecutive;
	long speciale;

	/**
	 * Averages and bests are recomputed from this list on each call, while the counters above are
	 * kept separately.
	 */
	final List<StatistichePartita> statistichePartite;

	public StatisticheSolitario() {
		statistichePartite = new ArrayList<StatistichePartita>();
	}

	public long getPartiteGiocate() {
		return partiteGiocate;
	}

	public long getPartiteVinte() {
		return partiteVinte;
	}

	public void setPartiteGiocate(long partiteGiocate) {
		this.partiteGiocate = partiteGiocate;
	}

	public void setPartiteVinte(long partiteVinte) {
		this.partiteVinte = partiteVinte;
	}

	public boolean recordSpecialeStabilito() {
		return speciale == SPECIALE;
	}

	public long getMosseTotali() {
		long totali = 0;
		for (StatistichePartita sp : statistichePartite) {
			totali += sp.numeroMosse;
		}
		return totali;
	}

	public long getMosseMedia() {
		if (statistichePartite.isEmpty()) {
			return 0;
		}

		// Rounds half up to a whole number. For example, moves of 10 and 11 over two games give
		// 21/2 = 10.5, which is returned as 11. The divisor is the list size, not partiteGiocate.
		return new BigDecimal(getMosseTotali()).divide(new BigDecimal(statistichePartite.size()), 0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	public long getMosseMediaPartiteVinte() {
		if (statistichePartite.isEmpty()) {
			return 0;
		}
		long mosseTotali = 0;
		long vinte = 0;
		for (StatistichePartita sp : statistichePartite) {
			if (sp.vinta == VINTA) {
				vinte++;
				mosseTotali += sp.numeroMosse;
			}
		}

		if (vinte == 0) {
			return 0;
		}

		// Averages won games only. The early return above stops BigDecimal from throwing when it
		// would divide by zero.
		return new BigDecimal(mosseTotali).divide(new BigDecimal(vinte), 0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	public long getTempoTotale() {
		long tempoTotale = 0;
		for (StatistichePartita sp : statistichePartite) {
			tempoTotale += sp.tempoInMillis;
		}
		return tempoTotale;
	}

	public long getDurataMedia() {
		if (statistichePartite.isEmpty()) {
			return 0;
		}
		return new BigDecimal(getTempoTotale()).divide(new BigDecimal(statistichePartite.size()), 0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	public long getDurataMediaPartiteVinte() {
		if (statistichePartite.isEmpty()) {
			return 0;
		}
		long tempoTotale = 0;
		long partiteVinte = 0;

		for (StatistichePartita sp : statistichePartite) {
			if (sp.vinta == VINTA) {
				partiteVinte++;
				tempoTotale += sp.tempoInMillis;
			}
		}

		if (partiteVinte == 0) {
			return 0;
		}

		return new BigDecimal(tempoTotale).divide(new BigDecimal(partiteVinte), 0, BigDecimal.ROUND_HALF_UP).longValue();

	}

	public long getTempoPartitaVintaPiuRapida() {
		// Long.MAX_VALUE marks that no won game has been seen yet, and it is mapped to 0. For
		// example, won times of 90000 and 60000 ms give 60000.
		long result = Long.MAX_VALUE;
		for (StatistichePartita sp : statistichePartite) {
			if (sp.vinta == VINTA) {
				if (result > sp.tempoInMillis) {
					result = sp.tempoInMillis;
				}
			}
		}
		return result == Long.MAX_VALUE ? 0 : result;
	}

	public long getNumeroMossePartitaVintaConMenoMosse() {
		long result = Long.MAX_VALUE;
		for (StatistichePartita sp : statistichePartite) {
			if (sp.vinta == VINTA) {
				if (result > sp.numeroMosse) {
					result = sp.numeroMosse;
				}
			}
		}
		return result == Long.MAX_VALUE ? 0 : result;
	}

	public long getMassimoVinteConsecutive() {
		return vittorieConsecutive;
	}


	/**
	 * The move and time records are computed before the game is stored, so the new game is
	 * compared only with earlier ones. Storing it first would compare it with itself, and a
	 * strictly lower value would never be found.
	 */
	public List<Record> aggiungiStatistichePartita(boolean vinta, long mosse, long tempo, long vintaPrimaLaConsecutive, boolean partitaSpeciale) {
		List<Record> result = new ArrayList<Record>();
		if (vinta) {
			long mosseMinime = getNumeroMossePartitaVintaConMenoMosse();
			// A best of 0 is read as no earlier win, so a first win sets both the move and the
			// time record.
			if (mosseMinime == 0 || mosse < mosseMinime) {
				result.add(new Record(String.valueOf(mosse), TipoRecord.PARTITA_CON_MENO_MOSSE));
			}

			long tempoMigliore = getTempoPartitaVintaPiuRapida();
			if (tempoMigliore == 0 || tempo < tempoMigliore) {
				result.add(new Record(Utils.millis2MinutiSecondi(tempo), TipoRecord.PARTITA_PIU_RAPIDA));
			}

			// A streak counts only if it is above one and above the stored best. For example, a
			// stored 3 and a reported 4 adds a record with value 4.
			if (vintaPrimaLaConsecutive > 1) {
				if (vintaPrimaLaConsecutive > vittorieConsecutive) {
					result.add(new Record(String.valueOf(vintaPrimaLaConsecutive), TipoRecord.PARTITE_CONSECUTIVE_VINTE));
				}
			}
			if (partitaSpeciale) {
				result.add(new Record(String.valueOf(true), TipoRecord.PARTITA_SPECIALE));
			}
		}

		// Together with the branch above, any special game, won or lost, yields a PARTITA_SPECIALE
		// record.
		if (!vinta && partitaSpeciale) {
			result.add(new Record(String.valueOf(true), TipoRecord.PARTITA_SPECIALE));
		}

		StatistichePartita sp = new StatistichePartita();
		if (vinta) {
			sp.vinta = VINTA;
		}
		sp.numeroMosse = mosse;
		sp.tempoInMillis = tempo;
		sp.dataPartita = System.currentTimeMillis();

		// Raised only after the streak check, so that the check saw the previous best.
		if (vintaPrimaLaConsecutive > vittorieConsecutive) {
			vittorieConsecutive = vintaPrimaLaConsecutive;
		}

		if (partitaSpeciale) {
			speciale = SPECIALE;
		}

		// Total time is read before and after storing the game, so a milestone fires only on the
		// game that crosses it.
		long tempoTotaleOld = getTempoTotale();

		aggiungiStatistichePartita(sp);

		// The counters are read after the increment, so only the 100th, 500th or 1000th game
		// reports a milestone.
		if (getPartiteGiocate() == 100) {
			result.add(new Record(String.valueOf(100), TipoRecord.PARTITA_100_GIOCATE));
		} else if (getPartiteGiocate() == 500) {
			result.add(new Record(String.valueOf(500), TipoRecord.PARTITA_500_GIOCATE));
		} else if (getPartiteGiocate() == 1000) {
			result.add(new Record(String.valueOf(1000), TipoRecord.PARTITA_1000_GIOCATE));
		}
		if (vinta) {
			if (getPartiteVinte() == 100) {
				result.add(new Record(String.valueOf(100), TipoRecord.PARTITA_100_VINTE));
			} else if (getPartiteVinte() == 500) {
				result.add(new Record(String.valueOf(500), TipoRecord.PARTITA_500_VINTE));
			} else if (getPartiteVinte() == 1000) {
				result.add(new Record(String.valueOf(1000), TipoRecord.PARTITA_1000_VINTE));
			}
		}

		long tempoTotaleNew = getTempoTotale();
		// The thresholds come from RecordsAndStatsManager. The else-if chain reports at most one
		// time milestone per game, taking the first one crossed in G1, G3, G5 order.
		if (tempoTotaleOld < RecordsAndStatsManager.G1 && tempoTotaleNew >= RecordsAndStatsManager.G1) {
			result.add(new Record(String.valueOf(tempoTotaleNew), TipoRecord.PARTITA_1G));
		} else if (tempoTotaleOld < RecordsAndStatsManager.G3 && tempoTotaleNew >= RecordsAndStatsManager.G3) {
			result.add(new Record(String.valueOf(tempoTotaleNew), TipoRecord.PARTITA_3G));
		} else if (tempoTotaleOld < RecordsAndStatsManager.G5 && tempoTotaleNew >= RecordsAndStatsManager.G5) {
			result.add(new Record(String.valueOf(tempoTotaleNew), TipoRecord.PARTITA_5G));
		}

		return result;

	}

	private void aggiungiStatistichePartita(StatistichePartita sp) {
		partiteGiocate++;
		if (sp.vinta == VINTA) {
			partiteVinte++;
		}
		tempoTotaleInMillis += sp.tempoInMillis;
		numeroTotaleMosse += sp.numeroMosse;
		statistichePartite.add(sp);
	}

	/**
	 * Separator for the lines of this class and of StatistichePartita; as a split regex it matches
	 * a literal '@'.
	 */
	static final String SPLIT = "@";

	public void salvaSuFile(PrintWriter pw) throws IOException {
		// Header order is: played, won, total ms, total moves, best streak, special flag, entry
		// count. creaDaFile relies on the last field to know how many game lines follow.
		String out = partiteGiocate + SPLIT + partiteVinte + SPLIT + tempoTotaleInMillis + SPLIT + numeroTotaleMosse + SPLIT + vittorieConsecutive + SPLIT
				+ speciale + SPLIT + statistichePartite.size();
		Log.i(TAG, "Salvo: " + out);
		pw.println(out);

		for (int i = 0; i < statistichePartite.size(); i++) {
			statistichePartite.get(i).salvaSuFile(pw);
		}
	}

	public static StatisticheSolitario creaDaFile(BufferedReader br) throws IOException {
		StatisticheSolitario res = new StatisticheSolitario();

		String line = br.readLine();
		// A missing or blank first line yields empty statistics instead of an error.
		if (line == null || line.trim().equals("")) {
			return res;
		}
		String[] splitted = line.split(SPLIT);

		res.partiteGiocate = Long.parseLong(splitted[0]);
		res.partiteVinte = Long.parseLong(splitted[1]);
		res.tempoTotaleInMillis = Long.parseLong(splitted[2]);
		res.numeroTotaleMosse = Long.parseLong(splitted[3]);
		res.vittorieConsecutive = Long.parseLong(splitted[4]);
		res.speciale = Long.parseLong(splitted[5]);

		Log.i("", res.partiteGiocate + SPLIT + res.partiteVinte + SPLIT + res.tempoTotaleInMillis + SPLIT + res.numeroTotaleMosse + SPLIT
				+ res.vittorieConsecutive + SPLIT + res.statistichePartite.size());

		// Reads as many following lines as the header declares, one StatistichePartita per line.
		long numeroStatistiche = Long.parseLong(splitted[6]);

		for (int i = 0; i < numeroStatistiche; i++) {
			StatistichePartita sp = StatistichePartita.creaDaFile(br);
			res.statistichePartite.add(sp);
		}

		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(partiteGiocate);
		dest.writeLong(partiteVinte);
		dest.writeLong(tempoTotaleInMillis);
		dest.writeLong(numeroTotaleMosse);
		dest.writeLong(vittorieConsecutive);
		dest.writeLong(speciale);

		// The entries follow the six longs, and the parcel constructor reads them with readList at
		// the same position.
		dest.writeList(statistichePartite);
	}

	public StatisticheSolitario(Parcel source) {
		statistichePartite = new ArrayList<StatistichePartita>();
		partiteGiocate = source.readLong();
		partiteVinte = source.readLong();
		tempoTotaleInMillis = source.readLong();
		numeroTotaleMosse = source.readLong();
		vittorieConsecutive = source.readLong();
		speciale = source.readLong();

		// StatistichePartita's class loader lets readList rebuild the entries as Parcelable
		// objects.
		source.readList(statistichePartite, StatistichePartita.class.getClassLoader());

	}

	public static final Parcelable.Creator<StatisticheSolitario> CREATOR = new Parcelable.Creator<StatisticheSolitario>() {

		@Override
		public StatisticheSolitario[] newArray(int size) {
			return new StatisticheSolitario[size];
		}

		@Override
		public StatisticheSolitario createFromParcel(Parcel source) {
			return new StatisticheSolitario(source);
		}
	};

	/**
	 * Returns the latest game timestamp in the list, or 0 when the list is empty.
	 */
	public long getDataUltimaPartita() {
		long result = 0;
		for (StatistichePartita sp : statistichePartite) {
			if (result < sp.dataPartita) {
				result = sp.dataPartita;
			}
		}
		return result;
	}
}
