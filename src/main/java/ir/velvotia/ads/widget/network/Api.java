/*
 * Retrofit endpoints resolved against NetworkHelper's base URL: one fetches an ad for a zone, the
 * other records that ad's view.
 */
package ir.velvotia.ads.widget.network;

import ir.velvotia.ads.widget.model.Ads;
import ir.velvotia.ads.widget.model.AdsLog;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface Api {
    /**
     * The millisecond timestamp makes each request URL differ.
     */
    @GET("json.php")
    Call<Ads> getAd(@Header("User-Agent") String userAgent, @Query("zoneid") int zoneId, @Query("timestamp") long timestamp);

    @GET("lg.php")
    Call<AdsLog> setLog(@Query("bannerid") int bannerId, @Query("campaignid") int campaignId, @Query("zoneid") int zoneId, @Query("cb") String cb, @Query("timestamp") long timestamp);
}
