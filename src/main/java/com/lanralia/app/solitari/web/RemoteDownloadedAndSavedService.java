package com.lanralia.app.solitari.web;

import java.io.InputStream;

/**
 * Keeps a file downloaded by WebClient where the app reads it.
 */
public interface RemoteDownloadedAndSavedService {

    /**
     * @param downloaded the body of the download
     */
    boolean save(InputStream downloaded);
}
