/*
 * onCreate publishes the instance for static access and registers a tracker that points
 * currentActivity at the latest created or resumed activity. It then initialises the global
 * FileDownloader with a callback that classifies each download by its platform name. getStatHead
 * joins a URL with an optional query string.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarano.FileDownloadManager;
import com.brarano.FileDownloader;
import com.brarano.cacher.DownloadCacher;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.constant.DirConstant;

/**
 * The application: starts the downloader and keeps the activity in front.
 */
public class EmulatorApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static EmulatorApplication instance;
    /**
     * Written only by ActivityTracker. It becomes null when the tracked activity is destroyed and
     * no other has been created or resumed since.
     */
    private Activity currentActivity;

    public static EmulatorApplication getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The request URL with its params as a query string.
     */
    public static String getStatHead(String url, String params) {
        // Empty or null params return the URL unchanged. For example, ("/list", "") gives "/list",
        // while ("/list", "page=2") gives "/list?page=2".
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        return url + "?" + params;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // A download's resource type is the platform name in its game info JSON.
        FileDownloadManager.Builder builder = new FileDownloadManager.Builder(this)
                .setResourceType(new DownloadCacher.ResourceTypeCallback() {
                    @Override
                    public String getResourceType(String resourceInfo) {
                        // resourceInfo must be a GameInfoParcel JSON that carries platform_info,
                        // because that platform's name becomes the resource type.
                        GameInfoParcel info = DirConstant.gson.fromJson(resourceInfo, GameInfoParcel.class);
                        return info.getPlatform_info().getName();
                    }
                });
        FileDownloader.init(builder.build());
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Creation updates the field as well as resume does, so an activity counts as current
            // even before its first onResume.
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The identity check keeps a newer activity current: when A is destroyed after B was
            // resumed, currentActivity stays B.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
