/*
 * Receives Rx subscriptions created by GameUtils.getDownUrl so the caller can hold them.
 */
package com.quatalio.emulator.utils;

import rx.Subscription;

public interface DownloadUrlCallback {
    void addAdapterSubscrebe(Subscription subscription);
}
