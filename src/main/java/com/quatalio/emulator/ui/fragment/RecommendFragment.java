/*
 * Shows the home recommendation list. initViews sets up HomePageReAdapter, registers it with
 * FileDownloader and this fragment with EventBus, then calls getHomePageData. That method fetches
 * from EmulatorApi on an IO thread and handles the result on the main thread. Pull-to-refresh and
 * the retry view run the same fetch; success fills the adapter and the search hint, and failure
 * shows llyt_failure. MessageEvents, such as the one GameFragment posts after a delete, update the
 * adapter entry that has the event's id.
 */
package com.quatalio.emulator.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.brarano.FileDownloader;
import com.quatalio.emulator.BaseFragment;
import com.quatalio.emulator.R;
import com.quatalio.emulator.adapter.HomePageReAdapter;
import com.quatalio.emulator.bean.HomePageParcel;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.bean.ResourceInfo;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.ui.SearchActivity;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendFragment extends BaseFragment implements OnRefreshListener {

    @Bind(R.id.homepage_rv) IRecyclerView mRecyclerView;
    @Bind(R.id.recommend_search_value) TextView recommend_search_value;
    @Bind(R.id.llyt_failure) LinearLayout llyt_failure;
    @Bind(R.id.search_update_again) TextView search_update_again;
    private LinkedList<Integer> mListItems;
    private HomePageReAdapter homePageReAdapter;
    @Bind(R.id.search_re) RelativeLayout jump_search;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        List<ResourceInfo> resources = new ArrayList<>();
        ResourceInfo resourceInfo;
        for (int i = 0; i < 8; i++) {
            resourceInfo = new ResourceInfo();
            resourceInfo.setId("" + (i + 1));
            ResourceInfo.FileBean fileBean = new ResourceInfo.FileBean();
            ResourceInfo.FileBean.UrlBean urlBean = new ResourceInfo.FileBean.UrlBean();
            urlBean.setDownload_url("http://files.example/23389.kpk");
            fileBean.setMaster(urlBean);
            resourceInfo.setFile(fileBean);
            resources.add(resourceInfo);
        }
        // Subscriptions the adapter starts are passed to addSubscrebe, so they are tracked
        // together with the fragment's own.
        homePageReAdapter =
                new HomePageReAdapter(getActivity()).setAddAdapterCallback(new DownloadUrlCallback() {
                    @Override
                    public void addAdapterSubscrebe(Subscription subscription) {
                        addSubscrebe(subscription);
                    }
                });

        //注册事件监听
        FileDownloader.registerDownloadStatusListener(homePageReAdapter);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setIAdapter(homePageReAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setItemAnimator(null);
        EventBus.getDefault().register(this);
        // The first load; later loads come from onRefresh or getAgainData.
        getHomePageData();
    }

    @OnClick(R.id.search_re)
    public void jump_search() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // Passes the hint currently shown under the key search_value. That hint is either the
        // server default or the fallback text set in loadSuccess.
        intent.putExtra("search_value", recommend_search_value.getText());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        getHomePageData();
    }

    /**
     * Undoes the FileDownloader and EventBus registrations made in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homePageReAdapter != null) {
            FileDownloader.unregisterDownloadStatusListener(homePageReAdapter);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The subscription goes to addSubscrebe so it is tracked with the fragment. onNext treats code
     * 200 as success and any other code as failure, logging the server message.
     */
    private void getHomePageData() {
        Subscription rxSubscription =
                EmulatorApi.getInstance().getHomePageUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HomePageParcel>() {

                            @Override public void onNext(HomePageParcel data) {
                                // Stops the refresh spinner whatever the code is.
                                mRecyclerView.setRefreshing(false);
                                if (data.getCode() == 200) {
                                    loadSuccess(data.getData());
                                } else {
                                    loadFailure();
                                    Log.e("getHomePageData", data.getMsg());
                                }
                            }

                            @Override public void onCompleted() {
                                // Re-enables the retry view that getAgainData disabled. onError
                                // does the same, so the view is clickable again after either
                                // ending.
                                llyt_failure.findViewById(R.id.load_failure).setClickable(true);
                                Log.e("onCompleted: ", "onCompleted");
                            }

                            @Override public void onError(Throwable e) {
                                llyt_failure.findViewById(R.id.load_failure).setClickable(true);
                                loadFailure();
                                mRecyclerView.setRefreshing(false);
                                Log.e("onError: ", e.toString());
                            }
                        });
        addSubscrebe(rxSubscription);
    }

    private void loadSuccess(HomePageParcel.HomePageEntity homePageEntity) {
        llyt_failure.setVisibility(View.GONE);
        homePageReAdapter.setDatas(homePageEntity);
        // TextUtils.isEmpty is true for null as well as for a blank string, so either one falls
        // back to the fixed hint.
        if (TextUtils.isEmpty(homePageEntity.getSearch_default())) {
            recommend_search_value.setText("点击这里搜索");
        } else {
            recommend_search_value.setText(homePageEntity.getSearch_default());
        }
    }

    /**
     * Only shows the failure view; loadSuccess hides it again on the next good response.
     */
    private void loadFailure() {
        llyt_failure.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.load_failure)
    public void getAgainData() {
        // Disabled so further taps are ignored while this request runs; onCompleted or onError in
        // getHomePageData turns it back on.
        llyt_failure.findViewById(R.id.load_failure).setClickable(false);
        getHomePageData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recommendEvent(MessageEvent messageEvent) {
        if (homePageReAdapter != null) {
            // Passes the event id to the adapter so that only the matching entry updates. The null
            // check covers events that arrive before initViews.
            homePageReAdapter.updateShow(messageEvent.getId());
        }
    }
}
