/*
 * Wraps the app's HTTP calls in one lazily built singleton that holds three Retrofit service
 * interfaces. WebTimeoutService and SecuredStaticJsonService share one client with a 5-second call
 * timeout. ApiService uses a second client that presents a client certificate from a raw resource
 * and accepts only one host name. Most methods call execute() and block the calling thread.
 * trackPurchaseAsync and test run their call on an AsyncTaskRunner instead. Read-style methods log
 * failures and return null or skip saving, while updateStatSync, reportBug and
 * playerRegistrationSync pass exceptions and raw responses back to the caller.
 */
package com.lanralia.app.solitari.web;

import android.content.Context;
import android.util.Log;

import com.lanralia.app.solitari.AsyncTaskRunner;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.app.OnlineStatService;
import com.lanralia.app.solitari.v4.FBAnalytics;
import com.lanralia.app.solitari.web.dto.PlayerRegistrationRequestDTO;
import com.lanralia.app.solitari.web.dto.PlayerRegistrationResponseDTO;
import com.lanralia.app.solitari.web.dto.TrackPurchaseRequestDTO;
import com.lanralia.app.solitari.web.dto.UpdateStatRequestDTO;
import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.BestScoreVO;
import com.lanralia.app.solitari.web.vo.ReportBugVO;
import com.lanralia.app.solitari.web.vo.ReportSolitaireBugVO;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;
import com.lanralia.app.solitari.web.vo.ValueVO;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebClient {

    /**
     * Only these three values select an endpoint in getStatsComplessive; any other int makes it
     * throw before any network call.
     */
    public static final int STATS_COMPLESSIVE_TYPE_IERI = -1;
    public static final int STATS_COMPLESSIVE_TYPE_SETTIMANA = -7;
    public static final int STATS_COMPLESSIVE_TYPE_MESE = -30;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WebClient instance;

    private final WebTimeoutService webTimeoutService;
    private final SecuredStaticJsonService securedStaticJsonService;
    private final ApiService apiService;
    /**
     * Holds the application context rather than the caller's, because this object lives as long as
     * the process; appendStatTerminaSolitario uses it.
     */
    private final Context context;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Builds all three services up front, so the first getInstance call pays for loading the key
     * store and setting up TLS.
     */
    private WebClient(Context context) {
        this.context = context.getApplicationContext();
        // callTimeout bounds the whole call, from connecting to reading the last byte, so every
        // static JSON request gives up after 5 seconds in total.
        OkHttpClient timeoutClient = new OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                // The system properties let a run point both clients at another server.
                .baseUrl(System.getProperty("solitari.web.url", "https://www.cardgames.example/apps/android/solitari/"))
                .client(timeoutClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        // Both interfaces share this Retrofit and base URL, so their relative paths resolve under
        // the same server.
        this.webTimeoutService = retrofit.create(WebTimeoutService.class);
        this.securedStaticJsonService = retrofit.create(SecuredStaticJsonService.class);


        // Install the platform default trust manager
        OkHttpClient certClient;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            final TrustManager[] trustManagers = tmf.getTrustManagers();
            X509TrustManager trustManager = null;
            // Takes the first X509TrustManager, because OkHttp's sslSocketFactory needs one
            // alongside the socket factory.
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("X509TrustManager non disponibile");
            }

            InputStream in = context.getResources().openRawResource(R.raw.client);

            // The PKCS12 store loaded from the raw resource supplies the client key and
            // certificate that the key managers present during the TLS handshake.
            KeyStore clientStore = KeyStore.getInstance("PKCS12");
            clientStore.load(in, "".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(clientStore, "".toCharArray());
            KeyManager[] kms = kmf.getKeyManagers();

            SSLContext sc = SSLContext.getInstance("TLS");

            // Pairs the client key managers with the platform trust managers, so the server is
            // checked the normal way while the app proves its own identity.
            sc.init(kms, trustManagers, new java.security.SecureRandom());

            // Uses 60-second connect and read timeouts and no call timeout, unlike the 5-second
            // limit on the static JSON client.
            certClient = new OkHttpClient.Builder().
                    readTimeout(60, TimeUnit.SECONDS).
                    connectTimeout(60, TimeUnit.SECONDS).
                    sslSocketFactory(sc.getSocketFactory(), trustManager).
                    hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // A connection passes only when the host equals one fixed name and the
                            // platform's default verifier also accepts the session, so any other
                            // host fails even with a valid certificate.
                            return "be.cardgames.example".equals(hostname)
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).
                    build();
        } catch (Exception e) {
            // Any failure while setting up the trust manager, key store, key managers or TLS
            // context ends up here.
            Log.e(TAG, "errore durante inizializzazione del client", e);

            certClient = null;
        }


        // A second Retrofit gives ApiService its own base URL, overridable by its own system
        // property, and the certificate client.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("solitari.api.url", "https://be.cardgames.example:443/cardgames/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(certClient)
                .build();

        this.apiService = retrofit.create(ApiService.class);

    }

    /**
     * Blocks for up to the 5-second call timeout. For example, a type of -7 selects
     * settimana.json. The method returns null on a non-2xx status or an IOException and reports
     * nothing to analytics.
     */
    public StatsComplessiveVO getStatsComplessive(int type) {
        Call<StatsComplessiveVO> call = null;
        if (type == STATS_COMPLESSIVE_TYPE_IERI) {
            // The first argument fills the Cache-Control header and the second fills x-sec-header,
            // as declared in WebTimeoutService.
            call = webTimeoutService.getStatsComplessiveIeri("no-cache", "YOUR_SEC_HEADER_VALUE");
        } else if (type == STATS_COMPLESSIVE_TYPE_SETTIMANA) {
            call = webTimeoutService.getStatsComplessiveSettimanaScorsa("no-cache", "YOUR_SEC_HEADER_VALUE");
        } else if (type == STATS_COMPLESSIVE_TYPE_MESE) {
            call = webTimeoutService.getStatsComplessiveMeseScorso("no-cache", "YOUR_SEC_HEADER_VALUE");
        } else {
            throw new RuntimeException("Type " + type + " non supportato!");
        }
        StatsComplessiveVO result = null;
        try {
            Response<StatsComplessiveVO> response = call.execute();
            if (response.isSuccessful()) {
                result = response.body();
            }
        } catch (IOException e) {
            Log.e(TAG, "error in api: " + call.request().url().toString(), e);
        }


        return result;
    }

    /**
     * Shared by downloadVideoUrls and downloadMostPopularYesterday. save runs only on a 2xx
     * response and receives the body's byte stream. A non-2xx status is only logged, and an
     * IOException is logged and sent to FBAnalytics.
     */
    private void downloadAndSaveBodyBytes(Context context, Call<ResponseBody> call, RemoteDownloadedAndSavedService service) {
        Log.i(TAG, "CALL: " + call.request().url());
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                service.save(response.body().byteStream());
            } else {
                Log.e(TAG, response.toString());
            }
        } catch (IOException e) {
            Log.e(TAG, "error in api: " + call.request().url(), e);
            FBAnalytics.inviaEccezione(context, call.request().url().toString(), e);
        }

    }


    public void downloadVideoUrls(Context context) {
        Call<ResponseBody> call = securedStaticJsonService.getOnlineVideoUrls("no-cache", "YOUR_SEC_HEADER_VALUE");
        downloadAndSaveBodyBytes(context, call, StaticJsonResourceServiceFactory.getInstance().videoUrls(context));
    }

    public void downloadMostPopularYesterday(Context context) {
        Call<ResponseBody> call = securedStaticJsonService.getMostPopularYesterday("no-cache", "YOUR_SEC_HEADER_VALUE");
        downloadAndSaveBodyBytes(context, call, StaticJsonResourceServiceFactory.getInstance().mostPopular(context));
    }

    /**
     * Same flow as downloadAndSaveBodyBytes, but it catches any Exception, including one thrown by
     * save itself.
     */
    public void downloadLagModels(Context context) {
        Call<ResponseBody> call = securedStaticJsonService.getOnlineLagModels("no-cache", "YOUR_SEC_HEADER_VALUE");
        try {
            Log.i(TAG, "CALL: " + call.request().url());
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                StaticJsonResourceServiceFactory.getInstance().lagModels(context).save(response.body().byteStream());
            } else {
                Log.e(TAG, response.toString());
            }
        } catch (Exception e) {
            // On an exception, null is passed to save. A non-2xx response goes through the else
            // branch instead and never calls save.
            StaticJsonResourceServiceFactory.getInstance().lagModels(context).save(null);
            Log.e(TAG, "error in api: " + call.request().url(), e);
            FBAnalytics.inviaEccezione(context, call.request().url().toString(), e);
        }
    }

    /**
     * Same pattern as downloadLagModels, for the refunded resource.
     */
    public void downloadRefunded(Context context) {
        Call<ResponseBody> call = securedStaticJsonService.getRefunded("no-cache", "YOUR_SEC_HEADER_VALUE");
        try {
            Log.i(TAG, "CALL: " + call.request().url());
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                StaticJsonResourceServiceFactory.getInstance().refunded(context).save(response.body().byteStream());
            } else {
                Log.e(TAG, response.toString());
            }
        } catch (Exception e) {
            StaticJsonResourceServiceFactory.getInstance().refunded(context).save(null);
            Log.e(TAG, "error in api: " + call.request().url(), e);
            FBAnalytics.inviaEccezione(context, call.request().url().toString(), e);
        }
    }

    /**
     * Unwraps the list from the ValueVO envelope. It returns null on a non-2xx status or an
     * IOException, and unlike getStatsComplessive it also reports the IOException to FBAnalytics.
     */
    public List<BestScoreVO> getBestScores(Context context) {
        Call<ValueVO<List<BestScoreVO>>> call = securedStaticJsonService.getBestScores("no-cache", "YOUR_SEC_HEADER_VALUE");

        List<BestScoreVO> result = null;
        try {
            Response<ValueVO<List<BestScoreVO>>> response = call.execute();
            if (response.isSuccessful()) {
                result = response.body().getVal();
            }
        } catch (IOException e) {
            Log.e(TAG, "error in api: " + call.request().url().toString(), e);
            FBAnalytics.inviaEccezione(context, call.request().url().toString(), e);
        }


        return result;
    }



    /**
     * Blocks on the certificate client. IOException propagates and the raw response is returned,
     * so the caller must check the status code itself.
     */
    public Response<ResponseBody> updateStatSync(UpdateStatRequestDTO updateStatRequestVO) throws IOException {
        Call<ResponseBody> call = apiService.updateStat(updateStatRequestVO);
        return call.execute();
    }

    /**
     * Puts the stat of a game closed before its end, as abandoned, on OnlineStatService's retry
     * list, which sends it when the app next comes to the foreground; then runs the callback.
     */
    public void appendStatTerminaSolitario(Solitario solitario, Runnable callback) {
        UpdateStatRequestDTO dto = new UpdateStatRequestDTO();
        dto.setSolitaireId(solitario.getNomiRisorsa());
        dto.setAbandoned(1);
        dto.setWon(0);
        // Only queues the stat, with no network call here, so the callback runs at once on the
        // same thread.
        OnlineStatService.getInstance(context).appendToRetryList(context, dto);
        callback.run();
    }

    /**
     * A ReportSolitaireBugVO goes to the solitaire-specific endpoint with its id as an extra
     * argument. Any other ReportBugVO goes to the general endpoint. Exceptions reach the caller.
     */
    public Response<ResponseBody> reportBug(ReportBugVO reportBugVO) throws Exception {
        Response<ResponseBody> result = null;
        if (reportBugVO instanceof ReportSolitaireBugVO) {
            final ReportSolitaireBugVO reportSolitaireBugVO = (ReportSolitaireBugVO) reportBugVO;
            result = apiService.reportSolitaireBug(reportSolitaireBugVO.getIdSolitario(), reportSolitaireBugVO).execute();
        } else {
            result = apiService.reportBug(reportBugVO).execute();
        }

        return result;
    }

    /**
     * The synchronized keyword ensures concurrent first calls build only one instance. Only the
     * first caller's context is used, and later contexts are ignored.
     */
    public static synchronized WebClient getInstance(Context context) {
        if (instance == null) {
            instance = new WebClient(context);
        }
        return instance;
    }

    public Response<PlayerRegistrationResponseDTO> playerRegistrationSync(PlayerRegistrationRequestDTO playerRegistrationRequestDTO) throws Exception {
        // Sends the current language from Risorse.getLingua() along with the registration body.
        Call<PlayerRegistrationResponseDTO> call = apiService.playerRegistration(playerRegistrationRequestDTO, Risorse.getLingua());
        return call.execute();
    }

    public void trackPurchaseAsync(TrackPurchaseRequestDTO trackPurchaseRequestDTO) {

        // Sends the purchase in the background with no result for the caller. The status code is
        // only logged, and exceptions are logged and swallowed.
        new AsyncTaskRunner<TrackPurchaseRequestDTO, Void>() {
            @Override
            protected Void doInBackground(TrackPurchaseRequestDTO... trackPurchaseRequestDTOS) {

                try {
                    // Reads only the first vararg element, and execute below passes exactly one.
                    final Call<ResponseBody> call = apiService.trackPurchase(trackPurchaseRequestDTOS[0]);
                    final Response<ResponseBody> response = call.execute();
                    if (response.isSuccessful()) {
                        Log.i(TAG, response.code() + "");
                    } else {
                        Log.e(TAG, response.code() + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "test", e);
                }


                return null;
            }
        }.execute(trackPurchaseRequestDTO);

    }


    public void test() {

        // Runs ApiService.test in the background and logs the status code, message and body at
        // error level, whatever the outcome.
        new AsyncTaskRunner<Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    final Call<ResponseBody> call = apiService.test();
                    final Response<ResponseBody> response = call.execute();
                    Log.e(TAG, response.code() + "-" + response.message() + "\n|" + response.body() + "|");
                } catch (Exception e) {
                    Log.e(TAG, "test", e);
                }


                return null;
            }
        }.execute();

    }

}
