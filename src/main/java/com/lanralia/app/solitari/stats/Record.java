/*
 * Carries one achievement produced when a game ends: a record kind, its value as text, and
 * optional display labels for the kind and the value. It crosses Android component boundaries as a
 * Parcelable, and the parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.lanralia.app.solitari.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class Record implements Parcelable {

	public enum TipoRecord {
		PARTITE_CONSECUTIVE_VINTE, PARTITA_PIU_RAPIDA, PARTITA_CON_MENO_MOSSE, PARTITA_100_GIOCATE, PARTITA_500_GIOCATE, PARTITA_1000_GIOCATE, PARTITA_100_VINTE, PARTITA_500_VINTE, PARTITA_1000_VINTE, PARTITA_1G, PARTITA_3G, PARTITA_5G, PARTITA_SPECIALE;
	}

	protected final String valore;
	protected final TipoRecord tipo;
	
	/**
	 * Optional display text; when it is unset, getLabelValore falls back to the raw value.
	 */
	private String labelValore;
	private String labelTipo;
	

	public Record(String valore, TipoRecord tipo) {
		this.valore = valore;
		this.tipo = tipo;
	}

	public Record(Parcel source) {
		this.valore = source.readString();
		this.tipo = (TipoRecord) source.readSerializable();
		this.labelValore = source.readString();
		this.labelTipo = source.readString();
	}

	public String getValore() {
		return valore;
	}

	public TipoRecord getTipo() {
		return tipo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(valore);
		// The enum goes through Java serialization; these four writes must stay in step with the
		// reads in the parcel constructor.
		dest.writeSerializable(tipo);
		dest.writeString(labelValore);
		dest.writeString(labelTipo);
	}

	/**
	 * Returns this so that labels can be chained onto a newly built Record.
	 */
	public Record setLabelTipo(String labelTipo) {
		this.labelTipo = labelTipo;
		return this;
	}

	public Record setLabelValore(String labelValore) {
		this.labelValore = labelValore;
		return this;
	}

	public String getLabelTipo() {
		return labelTipo;
	}

	public String getLabelValore() {
		return labelValore == null ? valore : labelValore;
	}

	public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {

		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}

		@Override
		public Record createFromParcel(Parcel source) {
			return new Record(source);
		}
	};

}
