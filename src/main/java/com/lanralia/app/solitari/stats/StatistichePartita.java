/*
 * Stores the outcome of one game (win flag, move count, duration and timestamp) and persists it
 * either as a single '@'-separated text line or as a parcel. StatisticheSolitario keeps a list of
 * these and drives the file reads and writes.
 */
package com.lanralia.app.solitari.stats;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

class StatistichePartita implements Parcelable {

	private static final String TAG = StatistichePartita.class.getSimpleName();

	/**
	 * Holds 1 (StatisticheSolitario.VINTA) for a won game and 0 otherwise.
	 */
	long vinta;
	long numeroMosse;
	long tempoInMillis;
	long dataPartita;

	public StatistichePartita() {
	}

	void salvaSuFile(PrintWriter pw) throws IOException {
		// Writes the win flag, moves, milliseconds and timestamp in the order creaDaFile reads
		// them back.
		String out = vinta + StatisticheSolitario.SPLIT + numeroMosse + StatisticheSolitario.SPLIT + tempoInMillis + StatisticheSolitario.SPLIT + dataPartita;
		Log.i(TAG, "Salvo: " + out);
		pw.println(out);
	}

	static StatistichePartita creaDaFile(BufferedReader br) throws IOException {
		StatistichePartita res = new StatistichePartita();
		// Consumes exactly one line, so the caller must call this once per saved game, and the
		// reader must still hold that line.
		String line = br.readLine();
		String[] splitted = line.split(StatisticheSolitario.SPLIT);
		res.vinta = Long.parseLong(splitted[0]);
		res.numeroMosse = Long.parseLong(splitted[1]);
		res.tempoInMillis = Long.parseLong(splitted[2]);
		res.dataPartita = Long.parseLong(splitted[3]);
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(vinta);
		dest.writeLong(numeroMosse);
		dest.writeLong(tempoInMillis);
		dest.writeLong(dataPartita);
	}

	public StatistichePartita(Parcel source) {
		vinta = source.readLong();
		numeroMosse = source.readLong();
		tempoInMillis = source.readLong();
		dataPartita = source.readLong();
	}

	public static final Parcelable.Creator<StatistichePartita> CREATOR = new Parcelable.Creator<StatistichePartita>() {

		@Override
		public StatistichePartita[] newArray(int size) {
			return new StatistichePartita[size];
		}

		@Override
		public StatistichePartita createFromParcel(Parcel source) {
			return new StatistichePartita(source);
		}
	};

}
