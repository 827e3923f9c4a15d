/*
 * Lazily created singleton that builds one OkHttp client and one Retrofit proxy for
 * EmulatorService, and exposes one method per endpoint, each returning an RxJava Observable. Every
 * method first builds a full URL through getUrl or getUpdateUrl, which join a host and path and
 * pass them with a query string to EmulatorApplication.getStatHead. It then hands that URL to the
 * service as @Url, so it replaces the Retrofit base URL. POST endpoints also repeat the same
 * values as form fields. The Retrofit RxJava adapter sends nothing until the Observable is
 * subscribed.
 */
package com.quatalio.emulator.net;

import android.net.Uri;
import android.util.Log;

import com.quatalio.emulator.EmulatorApplication;
import com.quatalio.emulator.bean.ApkVersionInfo;
import com.quatalio.emulator.bean.DownUrl;
import com.quatalio.emulator.bean.FilterParcel;
import com.quatalio.emulator.bean.GameDetailParcel;
import com.quatalio.emulator.bean.HomePageParcel;
import com.quatalio.emulator.bean.HotWords;
import com.quatalio.emulator.bean.IndexConfigParcel;
import com.quatalio.emulator.bean.PlatformUpdate;
import com.quatalio.emulator.bean.SearchResults;
import com.quatalio.emulator.net.support.HeaderInterceptor;
import com.quatalio.emulator.net.support.Logger;
import com.quatalio.emulator.net.support.LoggingInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class EmulatorApi {

    /**
     * Set by the first getInstance call and reused afterwards; it is public and not final, so
     * other code can read or overwrite it directly.
     */
    public static EmulatorApi instance;
    private EmulatorService service;

    public EmulatorApi() {
        // Sends each line the logging interceptor produces to logcat under the tag OkHttpClient.
        LoggingInterceptor logging = new LoggingInterceptor(new Logger() {
            @Override
            public void log(String message) {
                Log.i("OkHttpClient", "OkHttpMessage:" + message);
            }
        });
        logging.setLevel(LoggingInterceptor.Level.BODY);

        // The second connectTimeout call replaces the first, so both connect and read time out
        // after 20 seconds; interceptors run in the order added, so the logger sees the headers
        // HeaderInterceptor sets.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(logging);

        OkHttpClient httpClient = builder.build();

        // Retrofit requires a base URL, but every call here passes an absolute @Url that overrides
        // it; responses are parsed by a default Gson, matching JSON keys to field names.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://service.retro-games.example")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        service = retrofit.create(EmulatorService.class);
    }

    /**
     * Not synchronized, so callers on different threads can each see null and build separate
     * instances.
     */
    public static EmulatorApi getInstance() {
        if (instance == null) {
            instance = new EmulatorApi();
        }
        return instance;
    }

    //获取下载地址
    public Observable<DownUrl> getDownUrl(String id) {
        // The id goes both into the query string given to getStatHead and into the POST form body.
        return service.getDownUrl(getUpdateUrl("/game/down", "id=" + id), id);
    }


    //版本信息
    public Observable<ApkVersionInfo> getAppVersion() {
        return service.getAppVersion(getUpdateUrl("/system/softupdate", ""));
    }

    //用户反馈
    public Observable<ResponseBody> postFeedBack(String message, String contact) {
        // Message and contact are Uri.encode'd for the query string but passed raw as form fields,
        // which the form encoding escapes itself.
        return service.feedBack(getUrl("/user/feedback", "message=" + Uri.encode(message) + "&contact=" + Uri.encode(contact)), message, contact);
    }


    /**
     * Example: getUrl("/game/info", "id=7") passes the service host plus "/game/info", along with
     * "id=7", to getStatHead, and its return value is used as the request URL.
     */
    public static String getUrl(String service, String params) {
        String url = "http://service.retro-games.example" + service;
        return EmulatorApplication.getStatHead(url, params);
    }

    /**
     * Same as getUrl but targets the stat host; none of the endpoint methods here call it.
     */
    public static String getStatUrl(String service, String params) {
        String url = "http://stat.retro-games.example" + service;
        return EmulatorApplication.getStatHead(url, params);
    }

    public static String getUpdateUrl(String service, String params) {
        String url = "http://update.retro-games.example" + service;
        return EmulatorApplication.getStatHead(url, params);
    }

    //游戏筛选列表
    public Observable<FilterParcel> getGameFilterUrl(Map<String, String> params) {
        // Unlike the search key, these values are not Uri.encode'd by convertParams, so callers
        // must pass values that are already URL-safe.
        return service.getGameFilter(getUrl("/game/filter", convertParams(params)));
    }

    //游戏详情
    public Observable<GameDetailParcel> getGameDetail(String id) {
        return service.getGameDetail(getUrl("/game/info", "id=" + id), id);
    }

    //首页数据
    public Observable<HomePageParcel> getHomePageUrl() {
        return service.getHomePage(getUrl("/index/home", ""));

    }

    //热门关键字
    public Observable<HotWords> getHotWordsUrl() {
        return service.getHotWords(getUrl("/index/hot", ""));

    }

    //搜索
    public Observable<SearchResults> getSearchResultUrl(String key) {
        // Uri.encode escapes spaces and reserved characters, so a key such as "a b" becomes
        // "a%20b".
        return service.getSearchResult(getUrl("/game/search", "key=" + Uri.encode(key)));

    }

    //搜索自动补全
    public Observable<SearchResults> getAutoCompleteList(String key) {
        return service.getAutoCompleteList(getUrl("/game/keymatch", "key=" + Uri.encode(key)));

    }

    //首页配置
    public Observable<IndexConfigParcel> getIndexConfigUrl() {
        return service.getIndexConfig(getUrl("/index/config", ""));
    }

    //平台更新
    public Observable<PlatformUpdate> getPlatformUpdate(int platformCode, int platform) {
        // Both codes appear in the query string and again as form fields, sent as their decimal
        // text.
        return service.getPlatformUpdate(getUpdateUrl("/system/platformupdate", "platform_version_code=" + platformCode + "&platform=" + platform), platformCode, platform);
    }


    /**
     * Example: a map {a=1, b=2} yields "a=1&b=2", in the map's own iteration order; a null or
     * empty map yields "", and a null value is appended as the text "null".
     */
    private static String convertParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder("");
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // drop the trailing "&", if any
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
