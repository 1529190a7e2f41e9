/*
 * Retrofit interface for the app's public HTTP endpoints, with paths relative to the Retrofit base
 * URL. Each method returns a Call that does nothing until the caller executes or enqueues it. Only
 * playerRegistration converts its response into a DTO; the others return the raw ResponseBody.
 */
package com.lanralia.app.solitari.web;

import com.lanralia.app.solitari.web.dto.PlayerRegistrationRequestDTO;
import com.lanralia.app.solitari.web.dto.PlayerRegistrationResponseDTO;
import com.lanralia.app.solitari.web.dto.TrackPurchaseRequestDTO;
import com.lanralia.app.solitari.web.dto.UpdateStatRequestDTO;
import com.lanralia.app.solitari.web.vo.ReportBugVO;
import com.lanralia.app.solitari.web.vo.ReportSolitaireBugVO;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @GET("public/test")
    Call<ResponseBody> test();

    @POST("public/report-bug")
    Call<ResponseBody> reportBug(@Body ReportBugVO reportBugVO);

    /**
     * idSolitario is substituted into the path segment, and Retrofit URL-encodes it.
     */
    @POST("public/report-solitaire-bug/{idSolitario}")
    Call<ResponseBody> reportSolitaireBug(@Path("idSolitario") String idSolitario, @Body ReportSolitaireBugVO reportSolitareBugVO);

    @POST("public/stats/v1/update")
    Call<ResponseBody> updateStat(@Body UpdateStatRequestDTO updateStatRequestDTO);

    /**
     * The caller supplies Accept-Language for each request; Retrofit omits the header when the
     * value is null.
     */
    @POST("public/players/v1/registration")
    Call<PlayerRegistrationResponseDTO> playerRegistration(@Body PlayerRegistrationRequestDTO playerRegistrationRequestDTO, @Header("Accept-Language") String acceptLanguage);

    @POST("public/purchases/v1/track")
    Call<ResponseBody> trackPurchase(@Body TrackPurchaseRequestDTO purchaseRequestDTO);

}
