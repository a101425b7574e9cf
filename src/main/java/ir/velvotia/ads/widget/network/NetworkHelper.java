/*
 * Fetches ad descriptions and reports ad views over HTTP through a Retrofit client that is built
 * once and shared. The first getInstance call creates the instance, and the context and log level
 * passed then stay in effect; later arguments are ignored. loadAds uses the static sNetworkState
 * as a gate. While it is LOADING, further calls are dropped until the response or failure sets it
 * to WAITING or ERROR, and either of those allows the next load. Results reach the caller through
 * OnAdsReceived. updateAdsViewLog sends a fire-and-forget view report that neither checks nor
 * changes the gate.
 */
package ir.velvotia.ads.widget.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ir.velvotia.ads.widget.LogLevel;
import ir.velvotia.ads.widget.model.Ads;
import ir.velvotia.ads.widget.model.AdsLog;
import ir.velvotia.ads.widget.utils.Consts;

import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NetworkHelper {
    static final String TAG = NetworkHelper.class.getName();

    static NetworkHelper sInstance;
    Retrofit mRetrofit;
    Api mApi;
    Context mContext;
    /**
     * Shared by every caller, and public, so code outside this class can read or set it too.
     */
    public static NetworkState sNetworkState = NetworkState.WAITING;
    /**
     * Written only by the constructor, so it holds the level from the first getInstance call.
     */
    static LogLevel sLogLevel;


    private NetworkHelper(Context context, LogLevel logLevel) {
        mContext = context;
        sLogLevel = logLevel;

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://ads.example/www/delivery/")
                .addConverterFactory(GsonConverterFactory.create());

        // Body-level HTTP logging is added only for HTTP or ALL; other levels keep Retrofit's
        // default client.
        if (sLogLevel == LogLevel.HTTP || sLogLevel == LogLevel.ALL) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            builder.client(httpClient.build());
        }

        mRetrofit = builder.build();
        mApi = mRetrofit.create(Api.class);
    }

    public static NetworkHelper getInstance(Context context, LogLevel logLevel) {
        if (sInstance == null)
            sInstance = new NetworkHelper(context, logLevel);
        return sInstance;
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // True whenever an active network is reported, without checking whether it is connected.
        return info != null;
    }

    public void loadAds(int zoneId, final OnAdsReceived onAdsReceived) {
        if (isConnected()) {
            // A call arriving while the state is LOADING returns without invoking any callback.
            if (sNetworkState != NetworkState.LOADING) {
                sNetworkState = NetworkState.LOADING;
            } else {
                if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                    Log.v(TAG, "network busy!");
                }
                return;
            }

            if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                Log.v(TAG, "Start loadAds: " + zoneId);
            }

            // The timestamp is the current time in milliseconds, so repeated requests for one zone
            // have distinct URLs.
            Call<Ads> adsCall = mApi.getAd(Consts.USER_AGENT, zoneId, Calendar.getInstance().getTimeInMillis());

            adsCall.enqueue(new Callback<Ads>() {
                @Override
                public void onResponse(Response<Ads> response) {
                    if (response.isSuccess()) {
                        // The gate is reset before the listener runs, so the listener may start
                        // another load right away.
                        sNetworkState = NetworkState.WAITING;
                        if (onAdsReceived != null)
                            onAdsReceived.onReceivedAds(response.body());
                    } else {
                        // A non-success HTTP status is reported as an error, and ERROR still lets
                        // the next loadAds go ahead.
                        sNetworkState = NetworkState.ERROR;
                        if (onAdsReceived != null)
                            onAdsReceived.onErrorReceivingAds(new Throwable("Network response unsuccessful!"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                        t.printStackTrace();
                    }
                    sNetworkState = NetworkState.ERROR;
                    if (onAdsReceived != null)
                        onAdsReceived.onErrorReceivingAds(t);
                }
            });
        } else {
            // Offline calls leave sNetworkState unchanged and notify only this callback.
            if (onAdsReceived != null)
                onAdsReceived.onNoInternetConnection();
        }
    }

    public void updateAdsViewLog(Ads ads, int zoneId) {
        // Nothing is sent when offline, and the outcome is only logged, never returned to the
        // caller.
        if (isConnected()) {

            if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                Log.v(TAG, "Update Ads view log");
            }

            // Reads the banner, campaign and cb values from the fetched Ads, so ads must be
            // non-null.
            Call<AdsLog> adsCall = mApi.setLog(ads.getBannerId(), ads.getCampaignId(), zoneId, ads.getCb(), Calendar.getInstance().getTimeInMillis());

            adsCall.enqueue(new Callback<AdsLog>() {
                @Override
                public void onResponse(Response<AdsLog> response) {
                    if (response.isSuccess()) {
                        if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                            Log.v(TAG, "Update Ads view log: Success!");
                        }
                    } else {
                        if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                            Log.v(TAG, "Update Ads view log: is Not Success!!!");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL) {
                        Log.v(TAG, "Update Ads view log: Failured!!");
                    }
                }
            });
        }
    }

    /**
     * Each loadAds call runs at most one of these methods: none when a load is already in
     * progress, otherwise exactly one; a null listener is allowed.
     */
    public interface OnAdsReceived {
        void onNoInternetConnection();

        void onReceivedAds(Ads ads);

        void onErrorReceivingAds(Throwable t);
    }
}
