/*
 * Declares the Retrofit endpoints the app calls. Each method returns an unexecuted Call, which a
 * caller either runs at once or enqueues. Paths are relative, so they resolve against the base URL
 * of whichever Retrofit instance built the proxy. The QueryMap on each call adds whatever query
 * parameters the caller passes.
 */
package com.google.android.tzapps;

import com.techzit.dtos.entity.StaticData;
import com.techzit.dtos.models.AppStartupDataDto;
import com.techzit.dtos.models.ImageSearchRequestDto;
import com.techzit.dtos.models.StatDataListResponse;
import com.techzit.dtos.models.TzAppConfigDto;
import com.techzit.dtos.models.WithAppIdRequestDto;
import com.techzit.dtos.responsedto.ImageSearchResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @POST("app/startup")
    Call<AppStartupDataDto> getAppStartupData(@Body WithAppIdRequestDto request, @QueryMap Map<String, String> params);

    @GET("prop/{key}")
    Call<List<String>> getPropValue(@Path("key") String propKey, @QueryMap Map<String, String> params);

    @GET("staticdata/{id}")
    Call<StaticData> getStaticDataDetails(@Path("id") String id, @QueryMap Map<String, String> params);

    @GET("staticdata/{id}/list")
    Call<StatDataListResponse> getStaticDataList(@Path("id") String id, @QueryMap Map<String, String> params);

    @POST("image/search")
    Call<ImageSearchResponse> searchImage(@Body ImageSearchRequestDto request, @QueryMap Map<String, String> params);

    @GET
    Call<TzAppConfigDto> getTzAppsConfig(@Url String url);
}
