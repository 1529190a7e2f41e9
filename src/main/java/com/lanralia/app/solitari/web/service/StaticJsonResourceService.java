/*
 * Keeps one JSON resource as a typed object. save checks an incoming stream by deserializing it
 * with Gson, and only a stream that parses is written to the local cache file. get returns the
 * in-memory object if there is one, otherwise parses the cached file, and finally the bundled
 * fallback asset. The deserialized object is state shared between the two methods.
 */
package com.lanralia.app.solitari.web.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lanralia.app.solitari.web.RemoteDownloadedAndSavedService;

import java.io.InputStream;
import java.io.InputStreamReader;

public class StaticJsonResourceService<VO> extends CacheableResourceService implements RemoteDownloadedAndSavedService {

	private static final String TAG = StaticJsonResourceService.class.getSimpleName();

	private VO jsonObject;
	private final Class<VO> jsonObjectClass;

	StaticJsonResourceService(Context context, String fileRelativePath, Class<VO> jsonObjectClass) {
		super(context, fileRelativePath);
		this.jsonObjectClass = jsonObjectClass;
	}

	/**
	 * Cache the JSON file if valid
	 *
	 * @param jsonFile La risorsa da salvare
	 */
	public boolean save(InputStream jsonFile) {

		// The validator assigns jsonObject as a side effect, so a valid save also refreshes what
		// get returns without rereading the file, and an invalid stream sets it to null so the
		// next get reloads from disk.
		return super.cacheIfValid(jsonFile, inputStream -> {
			jsonObject = deserialize(inputStream);
			return jsonObject != null;
		});
	}

	/**
	 * @return The JSON object
	 */
	public VO get() {

		if (jsonObject == null) {
			jsonObject = deserialize(super.load());
		}

		if (jsonObject == null) {
			Log.w(TAG, "File cacheato corrotto " + fileRelativePath + ". Carico fallback");
			jsonObject = deserialize(loadFallback());
		}

		return jsonObject;
	}

	private VO deserialize(InputStream inputStream) {

		if (inputStream == null) {
			Log.e(TAG, "Stream vuoto per " + fileRelativePath);
			return null;
		}

		try {
			return new Gson().fromJson(new InputStreamReader(inputStream), jsonObjectClass);
		} catch (Exception e) {
			Log.e(TAG, "Impossibile deserializzare la risorsa per " + fileRelativePath, e);
			return null;
		}
	}
}
