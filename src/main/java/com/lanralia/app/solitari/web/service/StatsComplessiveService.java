/*
 * Provides three aggregate statistics snapshots, each cached as a JSON file in the app files
 * directory. loadAll works in the background: for each file it keeps the cached copy while the
 * current time lies inside that snapshot's own start–end range, and otherwise downloads a fresh
 * one through WebClient and stores it. The caller receives onSuccess with a map keyed by file
 * name, or onFail if any download or store fails.
 */
package com.lanralia.app.solitari.web.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanralia.app.solitari.AsyncTaskRunner;
import com.lanralia.app.solitari.web.WebClient;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.HashMap;
import java.util.Map;

public class StatsComplessiveService {

	private static final String TAG = StatsComplessiveService.class.getSimpleName();
	/**
	 * The file names also serve as keys in the loadAll result and select, through filename2type,
	 * the value passed to WebClient.
	 */
	public static final String FN_IERI = "sc_ieri.json";
	public static final String FN_SETTIMANA = "sc_settimana.json";
	public static final String FN_MESE = "sc_mese.json";
	public static final String[] FN_ALL = new String[]{FN_IERI, FN_SETTIMANA, FN_MESE};

	private static StatsComplessiveService instance;

	private final Gson gson;
	private final File root;

	private StatsComplessiveService(Context context) {
		this.root = context.getFilesDir();
		this.gson = new GsonBuilder().create();
	}

	private boolean isInRange(StatsComplessiveVO statsComplessiveVO, LocalDateTime check) {

		LocalDateTime dttmInizio = LocalDateTime.parse(statsComplessiveVO.getDttmInizioStr(), DateTimeFormatter.ofPattern(statsComplessiveVO.getPatternData()));
		LocalDateTime dttmFine = LocalDateTime.parse(statsComplessiveVO.getDttmFineStr(), DateTimeFormatter.ofPattern(statsComplessiveVO.getPatternData()));
		// Both bounds are exclusive, so a check exactly at the start or end counts as out of range
		// and forces a refresh; a date string that does not match the VO's own pattern throws
		// DateTimeParseException.
		return check.isAfter(dttmInizio) && check.isBefore(dttmFine);
	}

	private StatsComplessiveVO loadFromFS(String fileName) {
		File statsComplessiveFile = new File(root, fileName);
		// A missing file yields null, which needsRefresh treats as stale; unreadable or malformed
		// JSON also yields null.
		if (!statsComplessiveFile.exists()) {
			return null;
		}

		StatsComplessiveVO statsComplessiveVO;
		try {
			try (FileReader reader = new FileReader(statsComplessiveFile)) {
				statsComplessiveVO = gson.fromJson(reader, StatsComplessiveVO.class);
			}
		} catch (Exception e) {
			Log.e(TAG, "parse error", e);
			return null;
		}

		return statsComplessiveVO;
	}

	private boolean needsRefresh(StatsComplessiveVO statsComplessiveVO, LocalDateTime checkDate) {
		return statsComplessiveVO == null || !isInRange(statsComplessiveVO, checkDate);
	}

	private void store(String filename, StatsComplessiveVO statsComplessiveVO) throws Exception {
		String toSave = gson.toJson(statsComplessiveVO);

		FileWriter writer = new FileWriter(new File(root, filename));
		writer.write(toSave);
		writer.flush();
		writer.close();
	}

	public void loadAll(Context context, LoadCallback loadCallback) {

		new AsyncTaskRunner<Void, Map<String, StatsComplessiveVO>>() {
			@Override
			protected Map<String, StatsComplessiveVO> doInBackground(Void... nothing) {
				LocalDateTime now = LocalDateTime.now();
				Map<String, StatsComplessiveVO> result = new HashMap<>();

				// Files are handled in FN_ALL order; a failed download returns null at once and
				// discards the snapshots gathered so far, though files stored earlier in the loop
				// stay on disk.
				for (String filename : FN_ALL) {
					StatsComplessiveVO statsComplessiveVO = loadFromFS(filename);
					if (needsRefresh(statsComplessiveVO, now)) {
						try {
							statsComplessiveVO = WebClient.getInstance(context).getStatsComplessive(filename2type(filename));
							if (statsComplessiveVO == null) {
								Log.e(TAG, "download error with null");
								return null;
							}
							store(filename, statsComplessiveVO);
							result.put(filename, statsComplessiveVO);
						} catch (Exception e) {
							Log.e(TAG, "download error", e);
							return null;
						}
					} else {
						result.put(filename, statsComplessiveVO);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, StatsComplessiveVO> result) {
				if (result != null) {
					loadCallback.onSuccess(result);
				} else {
					loadCallback.onFail();
				}
			}
		}.execute();
	}

	/**
	 * The short date style drops the time, so a range that starts and ends on the same calendar
	 * day prints one date, while a range spanning several days prints start - end.
	 */
	public static String getPeriodoLabel(StatsComplessiveVO statsComplessiveVO) {

		DateTimeFormatter dtf = DateTimeFormatter.ofPattern(statsComplessiveVO.getPatternData());
		LocalDateTime startDate = LocalDateTime.parse(statsComplessiveVO.getDttmInizioStr(), dtf);
		LocalDateTime endDate = LocalDateTime.parse(statsComplessiveVO.getDttmFineStr(), dtf);

		String start = startDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT));
		String end = endDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT));

		if (start.equals(end)) {
			return start;
		}

		return start + " - " + end;
	}

	/**
	 * Maps each of the three file names to the integer passed to WebClient; any other name gives
	 * -999.
	 */
	private static int filename2type(String filename) {
		if (filename.equals(FN_IERI)) {
			return -1;
		} else if (filename.equals(FN_SETTIMANA)) {
			return -7;
		} else if (filename.equals(FN_MESE)) {
			return -30;
		}
		return -999;
	}

	/**
	 * Created lazily once; the files directory comes from the first caller's Context, and later
	 * arguments are ignored.
	 */
	synchronized public static StatsComplessiveService getInstance(Context context) {
		if (instance == null) {
			instance = new StatsComplessiveService(context);
		}
		return instance;
	}

	public interface LoadCallback {
		void onSuccess(Map<String, StatsComplessiveVO> data);

		void onFail();
	}

}
