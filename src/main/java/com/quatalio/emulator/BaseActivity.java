/*
 * Sets up each screen in a fixed order: the layout is inflated and its annotated views bound
 * before initViews runs, so subclasses can use bound views there. Subscriptions gathered with
 * addSubscrebe are ended in onDestroy, just before the views are unbound.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: sets the layout, binds its views, then calls initViews; the
 * subscriptions added end with the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    private CompositeSubscription mCompositeSubscription;

    public abstract int getLayoutResID();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews so subclasses can use it there.
        mActivity = this;
        setContentView(getLayoutResID());
        ButterKnife.bind(this);
        initViews();
    }

    public void addSubscrebe(Subscription subscription) {
        // Created on first use, so a screen that never subscribes allocates no composite.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void back() {
        finish();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input service or the view is null.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void gone(View... views) {
        // Each view passed must be non-null.
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void visible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // Once the composite is unsubscribed, RxJava unsubscribes any subscription added to it
            // afterwards.
            mCompositeSubscription.unsubscribe();
        }
        // Unbinding happens after the subscriptions end.
        ButterKnife.unbind(this);
    }
}
