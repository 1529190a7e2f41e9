/*
 * Retrofit interface that fetches JSON files under the secured/json/ prefix with GET, each taking
 * a Cache-Control value and an x-sec-header value as request headers on every call. Only
 * getBestScores is converted into a typed ValueVO list; the other methods return the raw body for
 * the caller to parse.
 */
package com.lanralia.app.solitari.web;

import com.lanralia.app.solitari.web.vo.BestScoreVO;
import com.lanralia.app.solitari.web.vo.ValueVO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface SecuredStaticJsonService {

    /**
     * Interface fields are implicitly public static final, and this one is a compile-time
     * constant, so the annotations can concatenate it.
     */
    String PATH_PREFIX = "secured/json/";

    /**
     * Cache-Control is sent as a request header, so callers choose per call how caches may answer;
     * the response is converted into a ValueVO holding a list of BestScoreVO.
     */
    @GET(PATH_PREFIX + "best-scores/all.json")
    Call<ValueVO<List<BestScoreVO>>> getBestScores(
            @Header("Cache-Control") String cacheControl,
            @Header("x-sec-header") String xSecHeader
    );

    @GET(PATH_PREFIX + "refunded.json")
    Call<ResponseBody> getRefunded(
            @Header("Cache-Control") String cacheControl,
            @Header("x-sec-header") String xSecHeader
    );

    @GET(PATH_PREFIX + "solitari/most-popular-yesterday.json")
    Call<ResponseBody> getMostPopularYesterday(
            @Header("Cache-Control") String cacheControl,
            @Header("x-sec-header") String xSecHeader
    );

    @GET(PATH_PREFIX + "solitari/videoUrls.json")
    Call<ResponseBody> getOnlineVideoUrls(
            @Header("Cache-Control") String cacheControl,
            @Header("x-sec-header") String xSecHeader
    );

    @GET(PATH_PREFIX + "lagmodels.json")
    Call<ResponseBody> getOnlineLagModels(
            @Header("Cache-Control") String cacheControl,
            @Header("x-sec-header") String xSecHeader
    );

}
