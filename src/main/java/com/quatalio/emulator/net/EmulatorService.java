/*
 * Retrofit interface in which every method takes the full request URL through @Url, so the caller
 * chooses the path rather than an annotation. @GET methods carry their parameters only inside that
 * URL. @FormUrlEncoded @POST methods also send their @Field values as an
 * application/x-www-form-urlencoded body. Each returns an RxJava Observable whose body Gson
 * converts, except feedBack.
 */
package com.quatalio.emulator.net;

import com.quatalio.emulator.bean.ApkVersionInfo;
import com.quatalio.emulator.bean.DownUrl;
import com.quatalio.emulator.bean.FilterParcel;
import com.quatalio.emulator.bean.GameDetailParcel;
import com.quatalio.emulator.bean.HomePageParcel;
import com.quatalio.emulator.bean.HotWords;
import com.quatalio.emulator.bean.IndexConfigParcel;
import com.quatalio.emulator.bean.PlatformUpdate;
import com.quatalio.emulator.bean.SearchResults;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface EmulatorService {

    @GET
    Observable<SearchResults> getSearchResult(@Url String url);

    @GET
    Observable<SearchResults> getAutoCompleteList(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<DownUrl> getDownUrl(@Url String url,  @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<PlatformUpdate> getPlatformUpdate(@Url String url, @Field("platform_version_code") int platform_version_code, @Field("platform") int platform);

    @GET
    Observable<IndexConfigParcel> getIndexConfig(@Url String url);


    /**
     * Returns the raw ResponseBody without conversion, so the subscriber must read or close it to
     * release the connection.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> feedBack(@Url String url, @Field("message") String message, @Field("contact") String contact);


    @GET
    Observable<ApkVersionInfo> getAppVersion(@Url String url);

    @GET
    Observable<FilterParcel> getGameFilter(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<GameDetailParcel> getGameDetail(@Url String url, @Field("id") String id);

    @GET
    Observable<HomePageParcel> getHomePage(@Url String url);

    @GET
    Observable<HotWords> getHotWords(@Url String url);

}
