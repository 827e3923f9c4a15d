/*
 * Subclasses supply a layout id and an initViews hook. onCreateView inflates and binds that
 * layout, and onViewCreated then calls initViews. addSubscrebe collects Rx subscriptions into one
 * composite, which onDestroy unsubscribes all at once.
 */
package com.quatalio.emulator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: inflates and binds the layout; initViews runs once the view is
 * created, after any binding a subclass does in onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created lazily by the first addSubscrebe call. It stays null when a fragment never
     * subscribes, which is why onDestroy checks it.
     */
    private CompositeSubscription mCompositeSubscription;

    public abstract int getLayoutResId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void addSubscrebe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // Ends every subscription added so far, so their callbacks stop reaching a destroyed
            // fragment.
            mCompositeSubscription.unsubscribe();
        }
    }
}
