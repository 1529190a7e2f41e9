/*
 * Holds one snapshot of a solitaire's summary figures and score, and moves it in three ways: an
 * Android parcel, a field-by-field copy in clone, and a pipe-separated string built by
 * toPlayServiceString and parsed back by getRecordsAndStatsFromString. The fields are
 * package-visible, so code in the same package fills them. All three forms list the same fourteen
 * values in the same order, so adding a field means updating each of them.
 */
package com.lanralia.app.solitari.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordsAndStats implements Parcelable, Cloneable {

	/**
	 * Separator for the string form. getRecordsAndStatsFromString splits on it as an escaped regex
	 * because a bare pipe means alternation in a regex.
	 */
	private static final String FS = "|";
	String solitario;
	long mosseVittoriaPiuCorta;
	long tempoVittoriaPiuRapida;
	long vittorieConsecutive;
	long speciale;
	long giocate;
	long vittorie;
	long tempoTotale;
	long durataMediaPartiteVinte;
	long durataMediaPartite;
	long mosseTotali;
	long mediaMossePartita;
	long mediaMossePartiteVinte;
	long punteggio;
	/**
	 * Transient and left out of the parcel, the clone and the string form, so every copy made by
	 * those paths starts with it at zero.
	 */
	transient long ultimoPunteggio;

	public long getMosseVittoriaPiuCorta() {
		return mosseVittoriaPiuCorta;
	}

	public long getTempoVittoriaPiuRapida() {
		return tempoVittoriaPiuRapida;
	}

	public long getVittorieConsecutive() {
		return vittorieConsecutive;
	}

	public long getSpeciale() {
		return speciale;
	}

	public long getGiocate() {
		return giocate;
	}

	public long getVittorie() {
		return vittorie;
	}

	public long getTempoTotale() {
		return tempoTotale;
	}

	public long getDurataMediaPartiteVinte() {
		return durataMediaPartiteVinte;
	}

	public long getDurataMediaPartite() {
		return durataMediaPartite;
	}

	public long getMosseTotali() {
		return mosseTotali;
	}

	public long getMediaMossePartita() {
		return mediaMossePartita;
	}

	public long getMediaMossePartiteVinte() {
		return mediaMossePartiteVinte;
	}

	public String getSolitario() {
		return solitario;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(solitario);
		parcel.writeLong(mosseVittoriaPiuCorta);
		parcel.writeLong(tempoVittoriaPiuRapida);
		parcel.writeLong(vittorieConsecutive);
		parcel.writeLong(speciale);
		parcel.writeLong(giocate);
		parcel.writeLong(vittorie);
		parcel.writeLong(tempoTotale);
		parcel.writeLong(durataMediaPartiteVinte);
		parcel.writeLong(durataMediaPartite);
		parcel.writeLong(mosseTotali);
		parcel.writeLong(mediaMossePartita);
		parcel.writeLong(mediaMossePartiteVinte);
		parcel.writeLong(punteggio);
	}

	public static final Parcelable.Creator<RecordsAndStats> CREATOR = new Parcelable.Creator<RecordsAndStats>() {

		@Override
		public RecordsAndStats[] newArray(int size) {
			return new RecordsAndStats[size];
		}

		@Override
		public RecordsAndStats createFromParcel(Parcel source) {
			RecordsAndStats res = new RecordsAndStats();
			res.solitario = source.readString();
			res.mosseVittoriaPiuCorta = source.readLong();
			res.tempoVittoriaPiuRapida = source.readLong();
			res.vittorieConsecutive = source.readLong();
			res.speciale = source.readLong();
			res.giocate = source.readLong();
			res.vittorie = source.readLong();
			res.tempoTotale = source.readLong();
			res.durataMediaPartiteVinte = source.readLong();
			res.durataMediaPartite = source.readLong();
			res.mosseTotali = source.readLong();
			res.mediaMossePartita = source.readLong();
			res.mediaMossePartiteVinte = source.readLong();
			res.punteggio = source.readLong();
			return res;
		}
	};

	public long getPunteggio() {
		return punteggio;
	}
	
	public long getUltimoPunteggio() {
		return ultimoPunteggio;
	}

	@Override
	protected RecordsAndStats clone() {
		RecordsAndStats res = new RecordsAndStats();
		res.solitario = solitario;
		res.mosseVittoriaPiuCorta = mosseVittoriaPiuCorta;
		res.tempoVittoriaPiuRapida = tempoVittoriaPiuRapida;
		res.vittorieConsecutive = vittorieConsecutive;
		res.speciale = speciale;
		res.giocate = giocate;
		res.vittorie = vittorie;
		res.tempoTotale = tempoTotale;
		res.durataMediaPartiteVinte = durataMediaPartiteVinte;
		res.durataMediaPartite = durataMediaPartite;
		res.mosseTotali = mosseTotali;
		res.mediaMossePartita = mediaMossePartita;
		res.mediaMossePartiteVinte = mediaMossePartiteVinte;
		res.punteggio = punteggio;
		return res;
	}
	
	/**
	 * Emits solitario followed by the thirteen numbers, with a pipe after each value, so the
	 * result always ends with a separator.
	 */
	public String toPlayServiceString(){
		StringBuilder sb = new StringBuilder();
		sb.append(solitario).append(FS);
		sb.append(mosseVittoriaPiuCorta).append(FS);
		sb.append(tempoVittoriaPiuRapida).append(FS);
		sb.append(vittorieConsecutive).append(FS);
		sb.append(speciale).append(FS);
		sb.append(giocate).append(FS);
		sb.append(vittorie).append(FS);
		sb.append(tempoTotale).append(FS);
		sb.append(durataMediaPartiteVinte).append(FS);
		sb.append(durataMediaPartite).append(FS);
		sb.append(mosseTotali).append(FS);
		sb.append(mediaMossePartita).append(FS);
		sb.append(mediaMossePartiteVinte).append(FS);
		sb.append(punteggio).append(FS);
		return sb.toString();
	}

	/**
	 * Expects at least fourteen pipe-separated fields in the order toPlayServiceString writes
	 * them. Fewer fields raise ArrayIndexOutOfBoundsException, and a non-numeric field raises
	 * NumberFormatException.
	 */
	public static RecordsAndStats getRecordsAndStatsFromString(String source) {
		// String.split drops the trailing empty item left by the final pipe, so "S|1|2|...|13|"
		// yields exactly fourteen items, with the name at index 0.
		String[] split = source.split("\\|");
		RecordsAndStats res = new RecordsAndStats();
		res.solitario = split[0];
		res.mosseVittoriaPiuCorta = Long.parseLong(split[1]);
		res.tempoVittoriaPiuRapida = Long.parseLong(split[2]);
		res.vittorieConsecutive = Long.parseLong(split[3]);
		res.speciale = Long.parseLong(split[4]);
		res.giocate = Long.parseLong(split[5]);
		res.vittorie = Long.parseLong(split[6]);
		res.tempoTotale = Long.parseLong(split[7]);
		res.durataMediaPartiteVinte = Long.parseLong(split[8]);
		res.durataMediaPartite = Long.parseLong(split[9]);
		res.mosseTotali = Long.parseLong(split[10]);
		res.mediaMossePartita = Long.parseLong(split[11]);
		res.mediaMossePartiteVinte = Long.parseLong(split[12]);
		res.punteggio = Long.parseLong(split[13]);
		return res;

	}

}
