/*
 * Wraps a Retrofit-backed API service that fetches app startup data, property values, static
 * content and image searches, plus a remote config that can switch the backend domain. Most
 * asynchronous calls first report loading to a LoadListener. They then go through enqueue, which
 * checks connectivity and turns each Retrofit outcome into a success flag, a localized message and
 * a ResultCode. A per-call handler then adapts that result for the listener. The Retrofit instance
 * lives in a static field and the ApiService in an instance field; both are built lazily from the
 * base URL in preferences, and updateTzAppsConfig2 clears them when the stored domain changes.
 */
package com.google.android.tzapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.techzit.dtos.entity.StaticData;
import com.techzit.dtos.models.AppStartupDataDto;
import com.techzit.dtos.models.ImageSearchRequestDto;
import com.techzit.dtos.models.StatDataListResponse;
import com.techzit.dtos.models.TzAppConfigDto;
import com.techzit.dtos.models.WithAppIdRequestDto;
import com.techzit.dtos.responsedto.ImageSearchResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkModule {

    private final String logTag = "NetworkModule";
    /**
     * Static, so every NetworkModule shares it; it is built once from the base URL current at that
     * moment and only rebuilt after being set back to null.
     */
    private static Retrofit retrofit;
    /**
     * Created lazily from retrofit by getApiService and cleared together with it, so this instance
     * does not keep a service bound to an old base URL.
     */
    private ApiService apiService;
    private String lastMessage = "";
    /**
     * Used for system services, string resources and preference access; enqueue reads its messages
     * through it, so it must be set before any request.
     */
    Context context;

    /**
     * Low-level result contract of enqueue: result holds the raw response body only on success,
     * and headers are null whenever no HTTP response was received.
     */
    public interface ResponseCallback {
        void onResult(boolean isSuccess, Object result, String message, ResultCode code, Headers headers);
    }

    /**
     * The offline check runs synchronously, so the callback can fire before enqueue returns, on
     * the caller's thread; otherwise Retrofit calls back later through its callback executor.
     */
    private void enqueue(final ResponseCallback callback, Call<?> call) {
        if (AppContainer.getInstance().getNetworkModule().isNetworkAvailable() == false) {
            AppContainer.getInstance().getLogger().log(logTag, "User is Offline");
            callback.onResult(false, null, context.getString(R.string.msg_offline), ResultCode.INTERNET_OFFLINE, null);
            return;
        }

        // A raw Callback lets one helper serve any Call<?>; each handler casts result back to the
        // type its call was declared with.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Transport errors and body conversion failures both arrive here and are reported
                // as SERVER_ERROR with no headers.
                AppContainer.getInstance().getLogger().log(logTag, "Error : " + t);
                callback.onResult(false, null, context.getString(R.string.msg_server_error), ResultCode.SERVER_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // SUCCESS needs both response.isSuccessful() and a non-null body. Every other response falls
                // through to the single SERVER_ERROR below, which still passes the response
                // headers.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        callback.onResult(true, response.body(), context.getString(R.string.msg_success), ResultCode.SUCCESS, response.headers());
                        return;
                    } else {
                        AppContainer.getInstance().getLogger().log(logTag, "response body is null");
                    }
                } else {
                    AppContainer.getInstance().getLogger().log(logTag, "error code=" + response.code());
                }

                callback.onResult(false, null, context.getString(R.string.msg_server_error), ResultCode.SERVER_ERROR, response.headers());
            }
        });
    }

    public NetworkModule(Context context) {
        this.context = context;
    }

    public void getAppStartupData2(final LoadListener callback) {
        AppContainer.getInstance().getLogger().log(logTag, "ACS:getAppStartupData():");
        callback.onLoading();

        // The request names the app by id and leaves the second field null; the common params ride
        // along with it.
        Call<AppStartupDataDto> apiCall = getApiService().getAppStartupData(new WithAppIdRequestDto("YOUR_APP_ID", null), getCommonParams());

        enqueue(new ResponseCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result, String message, ResultCode code, Headers headers) {
                // result is null on failure, so response is dereferenced only inside the success
                // branch.
                AppStartupDataDto response = (AppStartupDataDto) result;
                if(isSuccess) {
                    AppContainer.getInstance().getLogger().log(logTag, "getAppStartupData()::success");
                    long updatedDate = AppContainer.getInstance().getPreferences().getLong(context, "PREFKEY_appUpdatedDate");
                    // The cache is cleared when no positive timestamp is stored yet, or when the
                    // server's is newer. For example, with 1000 stored and 1500 returned, the
                    // cache is cleared and 1500 saved; with 1000 returned, nothing changes.
                    if((updatedDate <= 0) ||(updatedDate > 0 && response.getAppUpdatedDate() != null && response.getAppUpdatedDate() > updatedDate)) {
                        AppContainer.getInstance().getLogger().log(logTag, "getAppStartupData()::updatefound and cache deleted");
                        AppContainer.getInstance().getCacheManager().clearCache();
                        AppContainer.getInstance().getPreferences().putString(context, "PREFKEY_appUpdatedDate", String.valueOf(response.getAppUpdatedDate()));
                    }else {
                        AppContainer.getInstance().getLogger().log(logTag, "getAppStartupData()::update not found");
                    }

                    // These two values are rewritten on every successful call, whether or not an
                    // update was detected.
                    AppContainer.getInstance().getPreferences().putString(context, "PREFKEY_primiumAppPackage", String.valueOf(response.getPremiumAppPkg()));
                    AppContainer.getInstance().getPreferences().putString(context, "PREFKEY_popupAdsThreshold", String.valueOf(response.getPopupAdsThreshold()));
                }
                // The listener gets only the outcome and message, not the payload; the preferences
                // above are already written when it runs.
                callback.onResult(isSuccess, null, message, code);
            }
        }, apiCall);
    }

    public void getPropValue2(String propKey, final LoadListener callback) {
        AppContainer.getInstance().getLogger().log(logTag, "ACS:getPropValue(), key=" + propKey);
        callback.onLoading();

        Call<List<String>> apiCall = getApiService().getPropValue(propKey, getCommonParams());

        enqueue(new ResponseCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result, String message, ResultCode code, Headers headers) {
                List<String> response = (List<String>) result;
                // Only the first element of the returned list is handed on, and any further
                // elements are dropped.
                if(isSuccess && response != null && response.size() > 0) {
                    callback.onResult(true, response.get(0), null, ResultCode.SUCCESS);
                }else {
                    callback.onResult(false, null, message, code);
                }

                AppContainer.getInstance().getLogger().log(logTag, "ACE:getPropValue():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    public void getStaticDataDetails2(String id, final LoadListener callback) {
        AppContainer.getInstance().getLogger().log(logTag, "ACS:getStaticDataDetails():" + id);
        callback.onLoading();

        // Fetched through the container's NetworkModule rather than this one; both use the same
        // static Retrofit.
        Call<StaticData> apiCall = AppContainer.getInstance().getNetworkModule().getApiService().getStaticDataDetails(id, getCommonParams());

        enqueue(new ResponseCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result, String message, ResultCode code, Headers headers) {
                StaticData response = (StaticData) result;
                if(isSuccess) {
                    callback.onResult(true, response, null, ResultCode.SUCCESS);
                } else {
                    callback.onResult(false, null, message, code);
                }
                AppContainer.getInstance().getLogger().log(logTag, "ACE:getStaticDataDetails():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    /**
     * Same flow as getStaticDataDetails2, but the whole list response goes to the listener
     * unchanged.
     */
    public void getStaticDataList2(String id, final LoadListener callback) {
        AppContainer.getInstance().getLogger().log(logTag, "ACS:getStaticDataList():" + id);
        callback.onLoading();

        Call<StatDataListResponse> apiCall = AppContainer.getInstance().getNetworkModule().getApiService().getStaticDataList(id, getCommonParams());

        enqueue(new ResponseCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result, String message, ResultCode code, Headers headers) {
                StatDataListResponse response = (StatDataListResponse) result;
                if(isSuccess) {
                    callback.onResult(true, response, null, ResultCode.SUCCESS);
                } else {
                    callback.onResult(false, null, message, code);
                }
                AppContainer.getInstance().getLogger().log(logTag, "ACE:getStaticDataList():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    /**
     * Blocking: execute runs on the calling thread, so Android requires this to run off the main
     * thread. There is no connectivity check, and it returns null on a non-2xx status, a null body
     * or any exception.
     */
    public ImageSearchResponse searchImage2(String query, int page, int limit) {
        try {
            AppContainer.getInstance().getLogger().log(logTag, "ACS:searchImage():sectionUuid=");

            ImageSearchResponse response = null;
            NetworkModule networkApiCall = AppContainer.getInstance().getNetworkModule();

            ImageSearchRequestDto request = new ImageSearchRequestDto(query, page, limit);
            Call<ImageSearchResponse> apiCall = networkApiCall.getApiService().searchImage(request, networkApiCall.getCommonParams());
            Response<ImageSearchResponse> res = apiCall.execute();

            if (res.isSuccessful()) {
                response = res.body();
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            AppContainer.getInstance().getLogger().log(logTag, "Exception::" + e.getMessage());
        }
        return null;
    }

    public void updateTzAppsConfig2() {
        if (AppContainer.getInstance().getNetworkModule().isNetworkAvailable() == false) {
            AppContainer.getInstance().getLogger().log(logTag, "User is Offline");
            Toast.makeText(context, context.getString(R.string.msg_offline), Toast.LENGTH_LONG).show();
            return;
        }

        // If nothing is stored yet the value is presumably 0, so the difference from now is far
        // over a day and the check goes ahead.
        long configUpdatedTs = AppContainer.getInstance().getPreferences().getLong(context, "PREFKEY_TZAPPS_TIMESTAMP");
        long currentTs = System.currentTimeMillis();
        final long oneDayMs = 86400000L;
        // For example, a timestamp stored one hour ago (3,600,000 ms) returns here, while one
        // stored 25 hours ago proceeds.
        if(currentTs - configUpdatedTs < oneDayMs) { // only check once a day
            return;
        }

        AppContainer.getInstance().getLogger().log(logTag, "ACS:updateTzAppsConfig()");

        String configUrl = AppContainer.getInstance().getPreferences().getString(context, "PREFKEY_CONFIG_URL");
        // Uses the config URL from preferences if one is stored, otherwise the built-in default;
        // this call bypasses enqueue and informs no listener.
        getApiService().getTzAppsConfig(configUrl != null ? configUrl : "https://appconfig.example/config.json").enqueue(new Callback<TzAppConfigDto>(){
            @Override
            public void onFailure(Call<TzAppConfigDto> call, Throwable t) {
                AppContainer.getInstance().getLogger().log(logTag, "updateTzAppsConfig():: onFailure=" + t.getMessage());
            }

            @Override
            public void onResponse(Call<TzAppConfigDto> call, Response<TzAppConfigDto> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        TzAppConfigDto configDto = response.body();

                        if(configDto != null) {
                            String newDomain = "https://" + configDto.getBasepath() + ".com";

                            String oldDomain = AppContainer.getInstance().getPreferences().getString(context, "PREFKEY_BASE_DOMAIN");
                            // The timestamp is written only after a non-null body arrives, so
                            // failed attempts retry on the next call instead of waiting a day.
                            AppContainer.getInstance().getPreferences().putString(context, "PREFKEY_TZAPPS_TIMESTAMP", String.valueOf(currentTs));
                            // With the domain unchanged, the existing Retrofit and service stay in
                            // place.
                            if(oldDomain != null && oldDomain.equals(newDomain)) {
                                return;
                            }

                            AppContainer.getInstance().getLogger().log(logTag, "updateTzAppsConfig():updated basePath=" + newDomain);
                            AppContainer.getInstance().getPreferences().putString(context, "PREFKEY_BASE_DOMAIN", newDomain);

                            // reset retrofit
                            retrofit = null;
                            // Clearing both forces getApiService and getRetrofit to rebuild
                            // against the new domain on their next use; calls already created keep
                            // the old base URL.
                            apiService = null;
                        }
                        return;
                    } else {
                        AppContainer.getInstance().getLogger().log(logTag, "updateTzAppsConfig():: response body is null");
                    }
                } else {
                    AppContainer.getInstance().getLogger().log(logTag, "updateTzAppsConfig():: error code=" + response.code());
                }
            }
        });
    }

    /**
     * Builds the service on first use; it also reads getRetrofit, which may rebuild after a domain
     * change.
     */
    public  ApiService getApiService() {
        if (apiService == null) {
            apiService = getRetrofit().create(ApiService.class);
        }
        return apiService;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isConnectedOrConnecting is also true while a link is still coming up, so a request can
        // pass this check and still fail in onFailure.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            // Retrofit requires a base URL that ends in '/', which both branches of getBaseUrl
            // supply. The HTTP client comes from HttpClientFactory.
            retrofit = new Retrofit.Builder().baseUrl(getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(HttpClientFactory.getClient()).build();
        }
        return retrofit;
    }

    public String getBaseUrl() {
        String primaryDomain = AppContainer.getInstance().getPreferences().getString(context, "PREFKEY_BASE_DOMAIN");
        if(primaryDomain != null) {
            return primaryDomain + "/api/";
        }
        return "https://appbackend.example/api/";
    }

    public Map getCommonParams() {
        // A fresh map on every call, so the device id is read from preferences each time and
        // callers may change the map without affecting later requests.
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("i", "YOUR_APP_ID");
        commonParams.put("v", "1.0.40");
        commonParams.put("av", "v2");
        commonParams.put("sv", "7");
        commonParams.put("h", AppContainer.getInstance().getPreferences().getDeviceId(context));
        return commonParams;
    }
}
