/*
 * Declares three GET endpoints under the shared stats prefix that return a StatsComplessiveVO.
 * Each method takes caller-supplied Cache-Control and x-sec-header values. WebClient builds this
 * interface on its 5-second timeout client and picks one method from its type constant.
 */
package com.lanralia.app.solitari.web;

import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface WebTimeoutService {
    /**
     * The prefix has no leading slash, so Retrofit resolves it relative to the base URL's path.
     */
    String STATS_COMPL_PATH_PREFIX = "secured/json/stats/complessive/";

    @GET(STATS_COMPL_PATH_PREFIX+"settimana.json")
    Call<StatsComplessiveVO> getStatsComplessiveSettimanaScorsa(@Header("Cache-Control") String cacheHeader, @Header("x-sec-header") String xSecHeader);

    @GET(STATS_COMPL_PATH_PREFIX+"mese.json")
    Call<StatsComplessiveVO> getStatsComplessiveMeseScorso(@Header("Cache-Control") String cacheHeader, @Header("x-sec-header") String xSecHeader);

    @GET(STATS_COMPL_PATH_PREFIX+"ieri.json")
    Call<StatsComplessiveVO> getStatsComplessiveIeri(@Header("Cache-Control") String cacheHeader, @Header("x-sec-header") String xSecHeader);

}
