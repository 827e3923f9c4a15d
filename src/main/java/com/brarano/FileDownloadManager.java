/*
 * Holds the downloader's shared state, which FileDownloader reaches through its package-private
 * fields: the record store, the worker pool, the task map, the listener list and the main-thread
 * handler. The constructor stores the configuration in a static field, so
 * getFileDownloadConfiguration returns whichever one was built last. It opens the record store
 * with the builder's Context. Builder gathers that Context and the resource-type callback, and
 * build wraps the builder in a Configuration, which only hands it back.
 */
package com.brarano;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarano.cacher.DownloadCacher;
import com.brarano.listener.OnFileDownloadStatusListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader's state, made by FileDownloader.init: the records (DownloadCacher), the worker
 * pool (three transfers at a time, the others wait), the running tasks by id and the listeners.
 */
public class FileDownloadManager {
    /**
     * Static, so each new manager overwrites it; it is null until the first construction.
     */
    private static Configuration sConfiguration;
    final DownloadCacher cacher;
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by download id. Because start uses putIfAbsent, there is at most one task per id, and
     * Task drops its entry with remove(id, this) so it never evicts a newer task.
     */
    final Map<String, FileDownloader.Task> tasks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the main thread can iterate a snapshot while other threads register or
     * unregister listeners.
     */
    final CopyOnWriteArrayList<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Every listener callback is posted through this handler, which runs on the main looper.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    FileDownloadManager(Configuration configuration) {
        sConfiguration = configuration;
        cacher = new DownloadCacher(configuration.getBuilder().context);
    }

    public static Configuration getFileDownloadConfiguration() {
        return sConfiguration;
    }

    public static class Builder {
        private final Context context;
        private DownloadCacher.ResourceTypeCallback resourceType;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Tells the platform ("psp", "nds", ...) of a record from its resource info.
         */
        public Builder setResourceType(DownloadCacher.ResourceTypeCallback resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        public DownloadCacher.ResourceTypeCallback getResourceType() {
            return resourceType;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }

    public static class Configuration {
        private final Builder builder;

        private Configuration(Builder builder) {
            this.builder = builder;
        }

        public Builder getBuilder() {
            return builder;
        }
    }
}
