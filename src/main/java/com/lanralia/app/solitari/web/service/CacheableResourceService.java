package com.lanralia.app.solitari.web.service;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Servizio base per la cache di risorse
 */
class CacheableResourceService {

	private static final String TAG = CacheableResourceService.class.getSimpleName();

	private final static String FALLBACK_ASSETS_ROOT_DIR = "fallback-resources";
	protected final Context context;
	protected final String fileRelativePath;

	public CacheableResourceService(Context context, String fileRelativePath) {
		this.context = context;
		this.fileRelativePath = fileRelativePath;
	}

	private void clean() {

		File f = new File(context.getFilesDir(), fileRelativePath);
		f.delete();
	}

	/**
	 * @return La risorsa
	 * @throws IOException Se la risorsa non esiste
	 */
	private File getLocalFile() throws IOException {

		File fileDB = new File(context.getFilesDir(), fileRelativePath);

		if (!fileDB.exists()) {
			throw new FileNotFoundException();
		}

		return fileDB;
	}

	/**
	 * Crea il file se non esiste, altrimenti restituisce quello esistente
	 */
	private File createAndGetLocalFile() throws IOException {

		File fileDB = new File(context.getFilesDir(), fileRelativePath);
		if (fileDB.exists()) {
			return fileDB;
		}

		// Splitting on File.separator builds a regex; this works only while the separator is "/",
		// which has no special meaning in a regex.
		String[] pathSplit = fileRelativePath.split(File.separator);

		StringBuilder dirPath = new StringBuilder();
		// The last piece is the file name, so only the pieces before it become directories; empty
		// pieces from a leading or doubled separator are skipped.
		for (int i = 0; i < pathSplit.length - 1; i++) {
			if (pathSplit[i].trim().equals("")) {
				continue;
			}

			dirPath.append(File.separator).append(pathSplit[i]);
		}

		File dir = new File(context.getFilesDir(), dirPath.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}

		fileDB = new File(dir, pathSplit[pathSplit.length - 1]);
		if (!fileDB.exists()) {
			fileDB.createNewFile();
		}

		return fileDB;
	}

	private boolean save(InputStream toSave) {

		int len;
		byte[] buffer = new byte[4096];
		try {
			// The stream is closed only on success; if a read or write throws, the output stays
			// open.
			toSave.reset();
			OutputStream output = new FileOutputStream(createAndGetLocalFile());

			while ((len = toSave.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			output.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Impossibile salvare il file", e);
			return false;
		}
	}

	/**
	 * Valida e cacha la risorsa.
	 *
	 * @param toSave    La risorsa da salvare
	 * @param validator Validatore
	 * @return false se il file non è compatibile con il validator
	 */
	boolean cacheIfValid(InputStream toSave, CacheableResourceValidator validator) {

		// Marked before the validator reads it, so save() resets it and reads the same bytes again.
		toSave = new BufferedInputStream(toSave);
		toSave.mark(Integer.MAX_VALUE);
		boolean validated;
		if (validator != null) {
			validated = validator.isValid(toSave);
		} else {
			validated = true;
		}

		boolean saved;
		if (!validated) {
			saved = false;
		} else {
			// The old copy is deleted before writing, so a failed save never leaves the previous
			// version behind.
			clean();
			saved = save(toSave);
		}

		// A rejected or half-written file is deleted, so load() falls back to the assets instead
		// of reading a partial file.
		if (!saved) {
			clean();
			Log.i(TAG, "Risorsa eliminata " + fileRelativePath);
		}

		// The result is true only when the resource was validated and saved.
		return saved;
	}

	/**
	 * @return Il file copiato dai fallback
	 */
	protected final InputStream loadFallback() {

		String assetRelPath;

		// Avoids a doubled separator, e.g. "/a.json" and "a.json" both become
		// "fallback-resources/a.json".
		if (fileRelativePath.startsWith(File.separator)) {
			assetRelPath = FALLBACK_ASSETS_ROOT_DIR + fileRelativePath;
		} else {
			assetRelPath = FALLBACK_ASSETS_ROOT_DIR + File.separator + fileRelativePath;
		}

		InputStream fallbackFile;
		try {
			fallbackFile = context.getAssets().open(assetRelPath);
			Log.i(TAG, "Fallback caricato con successo " + assetRelPath);
		} catch (Exception e) {
			Log.e(TAG, "Impossibile accedere al fallback file " + assetRelPath + "!", e);
			return null;
		}

		return fallbackFile;
	}

	/**
	 * Returns the cached file, otherwise the bundled asset, otherwise null.
	 */
	InputStream load() {

		FileInputStream fileInputStream;
		try {
			File fileDB = getLocalFile();
			fileInputStream = new FileInputStream(fileDB);
			Log.i(TAG, "Risorsa caricata con successo");
		} catch (Exception e) {
			Log.w(TAG, "Impossibile accedere al file " + fileRelativePath + "! Assets fallback", e);
			return loadFallback();
		}

		return fileInputStream;
	}

	interface CacheableResourceValidator {

		/**
		 * @param inputStream La risorsa da controllare
		 * @return true se la risorsa è valida
		 */
		boolean isValid(InputStream inputStream);
	}
}
