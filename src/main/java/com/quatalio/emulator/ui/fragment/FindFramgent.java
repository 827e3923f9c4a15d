/*
 * Shows a paged, filterable game list. Three horizontal rows pick a sort, a platform and a
 * category, and each pick resets paging and fetches the first page for the new combination.
 * getFilterData runs the request on the io scheduler and, on the main thread, fills the list and
 * advances the page, or switches to an empty or error panel. Replies whose echoed filters differ
 * from the current selection are dropped. One scroll listener toggles between the detailed filter
 * rows and a one-line summary and moves the header with a tagged item. A second listener fetches
 * further pages, guarded by isCallback so only one load-more request is pending at a time.
 */
package com.quatalio.emulator.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.brarano.FileDownloader;
import com.quatalio.emulator.BaseFragment;
import com.quatalio.emulator.R;
import com.quatalio.emulator.adapter.FindCategoryAdapter;
import com.quatalio.emulator.adapter.FindListAdapter;
import com.quatalio.emulator.bean.FilterParcel;
import com.quatalio.emulator.bean.GenreParcel;
import com.quatalio.emulator.bean.IndexConfigParcel;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.ui.SearchActivity;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.OnRecycleViewScrollListener;
import com.quatalio.emulator.utils.RecyclerViewNoBugLinearLayoutManager;
import com.quatalio.emulator.utils.SPUtils;
import com.quatalio.emulator.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindFramgent extends BaseFragment {
    /**
     * Next page to request, which requestUrl reads from this field. It starts at 1, is reset to 1
     * on every filter change, and is incremented only after a successful non-empty page, so a
     * failed or retried request asks for the same page again.
     */
    private int page = 1;
    /**
     * Page size sent to the server. onLoadMore compares the item count against a literal 20, not
     * this field.
     */
    private int limit = 20;
    /**
     * Each GenreParcel pairs a label with the id sent as the sort parameter. The first entry is
     * the default sort.
     */
    private List<GenreParcel> sortList = new ArrayList<GenreParcel>() {
        {
            add(new GenreParcel("最新", 2));
            add(new GenreParcel("最热", 3));
            add(new GenreParcel("好评", 1));
        }
    };
    private List<GenreParcel> platformList = new ArrayList<GenreParcel>() {
        {
            add(new GenreParcel("全部", 0));
            add(new GenreParcel("MD", 2));
            add(new GenreParcel("FC", 3));
            add(new GenreParcel("PSP", 4));
            add(new GenreParcel("NDS", 5));
            add(new GenreParcel("GB", 6));
            add(new GenreParcel("MAME", 7));
            add(new GenreParcel("N64", 8));
        }
    };

    /**
     * Starts with a single id-0 entry. initViews appends the cached categories after it, so that
     * entry stays at index 0 as the default.
     */
    private List<GenreParcel> catList = new ArrayList<GenreParcel>() {
        {
            add(new GenreParcel("全部", 0));
        }
    };
    /**
     * The current selections are taken from index 0 of each list at construction, before initViews
     * adds categories. The row click handlers replace them, and they are both sent in each request
     * and compared with the filters echoed in each reply.
     */
    private GenreParcel curSort = sortList.get(0);

    private GenreParcel curPlatform = platformList.get(0);
    private GenreParcel curCat = catList.get(0);
    /**
     * True while the detailed filter rows are open after an upward scroll. While it is true, the
     * scroll listener skips the sticky-header branch.
     */
    boolean isDetailCategory = false;
    @Bind(R.id.search)
    ImageView ivSearch;
    @Bind(R.id.top)
    RelativeLayout top;
    @Bind(R.id.homepage_rv)
    RecyclerView homepageRv;
    @Bind(R.id.rv_type)
    RecyclerView rvType;
    @Bind(R.id.rv_time)
    RecyclerView rvTime;
    @Bind(R.id.rv_platform)
    RecyclerView rvPlatform;
    @Bind(R.id.rlyt_sticky_header_view)
    RelativeLayout stickyHeaderView;
    @Bind(R.id.tv_category)
    TextView tv_category;
    @Bind(R.id.llyt_rv_category)
    LinearLayout llyt_rv_category;
    @Bind(R.id.llyt_category_summary)
    LinearLayout llytCategorySummary;
    @Bind(R.id.llyt_error_empty)
    LinearLayout llytErrorEmpty;
    @Bind(R.id.tv_error_empty_1)
    TextView tvErrorEmpty1;
    @Bind(R.id.tv_error_empty_2)
    TextView tvErrorEmpty2;
    @Bind(R.id.tv_refresh)
    TextView tvRefresh;
    private FindCategoryAdapter sortAdapter;
    private FindCategoryAdapter catAdapter;
    private FindCategoryAdapter platformAdapter;
    private FindListAdapter findListAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initViews() {
        // An empty result means nothing is cached, which leaves catList with only its id-0 entry.
        String catListStr = SPUtils.get(getActivity(), SPUtils.DataKey.INDEX_CONFIT, "");
        if (!TextUtils.isEmpty(catListStr)) {
            IndexConfigParcel.Data data = DirConstant.gson.fromJson(catListStr, IndexConfigParcel.Data.class);
            // Tolerates JSON that parses to null or has no category list. The append happens
            // before catAdapter is built from catList.
            if (data != null && data.getCat_list() != null) {
                catList.addAll(data.getCat_list());
            }
        }

        // Subscriptions the adapter creates go through addSubscrebe, the same path getFilterData
        // uses for its requests.
        findListAdapter = new FindListAdapter(null, getActivity()).setAddAdapterCallback(new DownloadUrlCallback() {
            @Override
            public void addAdapterSubscrebe(Subscription subscription) {
                addSubscrebe(subscription);
            }
        });
        // Paired with the unregister call in onDestroyView.
        FileDownloader.registerDownloadStatusListener(findListAdapter);
        homepageRv.setHasFixedSize(true);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        homepageRv.setLayoutManager(layoutManager);
        homepageRv.setAdapter(findListAdapter);
        // The summary reads sort · platform · category and is rebuilt the same way in each row
        // click handler.
        tv_category.setText(curSort.getName() + " · " + curPlatform.getName() + " · " + curCat.getName());
        // Tapping the panel retries with the current filters and unchanged page. setErrorOREmpry
        // later turns clickability off for the empty state and back on for the error state.
        llytErrorEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());
            }
        });
        homepageRv.setItemAnimator(null);
        // Minimum vertical movement per scroll event before the filter area switches between
        // detailed rows and the summary.
        mScrollThreshold = (int) ScreenUtils.dpToPx(2.0F, getActivity());
        homepageRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first attached child is the topmost visible item. Its tag selects the branch
                // below, and its top offset drives the header translation.
                View stickyInfoView = recyclerView.getChildAt(0);
                int dealtY = stickyInfoView != null ? stickyInfoView.getTop() : 0;
                // When the detailed rows are open, or the top item has no tag, the header rests
                // and only direction matters. Example: with a 6 px threshold, dy 4 changes
                // nothing, dy 10 collapses to the summary, and dy -10 opens the detailed rows.
                if (isDetailCategory || stickyInfoView == null || stickyInfoView.getTag() == null) {
                    stickyHeaderView.setTranslationY(0);
                    boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                    if (isSignificantDelta) {
                        if (dy > 0) {
                            //向下滚动，切换为概述
                            llyt_rv_category.setVisibility(View.GONE);
                            llytCategorySummary.setVisibility(View.VISIBLE);
                            isDetailCategory = false;
                        } else {
                            llyt_rv_category.setVisibility(View.VISIBLE);
                            llytCategorySummary.setVisibility(View.GONE);
                            isDetailCategory = true;
                        }
                    }
                } else {
                    // The tag must be an Integer. Only HAS_STICKY_VIEW is handled, and any other
                    // value leaves the header untouched.
                    switch ((int) stickyInfoView.getTag()) {
                        // category summary item at the top of the list
                        case FindListAdapter.HAS_STICKY_VIEW:
                            // Example with a 150 px top bar: an item top of -40 passes -40 > -150,
                            // so the header shifts by -40 and the detailed rows show. At -160 the
                            // test fails, the header resets to 0 and the summary shows.
                            if (stickyInfoView.getTop() > -top.getMeasuredHeight()) {
                                stickyHeaderView.setTranslationY(dealtY);
                                llyt_rv_category.setVisibility(View.VISIBLE);
                                llytCategorySummary.setVisibility(View.GONE);
                            } else {
                                stickyHeaderView.setTranslationY(0);
                                llyt_rv_category.setVisibility(View.GONE);
                                llytCategorySummary.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }

            }
        });
        sortAdapter = new FindCategoryAdapter(getActivity(), sortList)
                .setOnItemClickListener(new FindCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(GenreParcel genreParcel) {
                // Each filter click empties the list, re-enables paging and resets page before
                // fetching, because requestUrl reads page and the old filter's items must not mix
                // with the new ones.
                findListAdapter.clear();
                findListAdapter.setHasMoreData(true);
                page = 1;
                curSort = genreParcel;
                tv_category.setText(curSort.getName() + " · " + curPlatform.getName() + " · " + curCat.getName());
                getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());
            }
        });
        // Each row gets its own horizontal LinearLayoutManager, since a RecyclerView cannot share
        // its layout manager with another.
        LinearLayoutManager sortLayoutManager = new LinearLayoutManager(getActivity());
        sortLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvTime.setLayoutManager(sortLayoutManager);
        rvTime.setAdapter(sortAdapter);
        platformAdapter = new FindCategoryAdapter(getActivity(), platformList)
                .setOnItemClickListener(new FindCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(GenreParcel genreParcel) {
                findListAdapter.clear();
                findListAdapter.setHasMoreData(true);
                page = 1;
                curPlatform = genreParcel;
                tv_category.setText(curSort.getName() + " · " + curPlatform.getName() + " · " + curCat.getName());
                getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());
            }
        });
        LinearLayoutManager platformLayoutManager = new LinearLayoutManager(getActivity());
        platformLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvPlatform.setLayoutManager(platformLayoutManager);
        rvPlatform.setAdapter(platformAdapter);
        catAdapter = new FindCategoryAdapter(getActivity(), catList)
                .setOnItemClickListener(new FindCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(GenreParcel genreParcel) {
                findListAdapter.clear();
                findListAdapter.setHasMoreData(true);
                page = 1;
                // Only the category changes here; the sort and platform carry over into the
                // request.
                curCat = genreParcel;
                tv_category.setText(curSort.getName() + " · " + curPlatform.getName() + " · " + curCat.getName());
                getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());
            }
        });
        LinearLayoutManager catLayoutManager = new LinearLayoutManager(getActivity());
        catLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvType.setLayoutManager(catLayoutManager);
        rvType.setAdapter(catAdapter);
        // Registered before the first fetch so findEvent receives MessageEvents; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);
        getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());

        // Added alongside the listener set above, so both run on every scroll.
        homepageRv.addOnScrollListener(new OnRecycleViewScrollListener() {
            @Override
            public void onLoadMore() {
                // With fewer than 20 items no further page is requested. Otherwise the footer is
                // shown and the list scrolls to the last position. A request is sent only if the
                // previous reply has arrived.
                if(findListAdapter.getItemCount()>=20){
                    findListAdapter.setHasFooter(true);
                    homepageRv.scrollToPosition(findListAdapter.getItemCount() - 1);
                    if(isCallback){
                        getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());
                        isCallback = false;
                    }
                }
            }
        });
    }

    /**
     * Starts false, so onLoadMore fetches nothing until the first reply. onNext and onError set it
     * true, and onLoadMore clears it when it sends a request.
     */
    private boolean isCallback = false;
    private int mScrollThreshold;
    /**
     * Builds the parameters from the filters plus the current page and limit. It subscribes on the
     * io scheduler and observes on the main thread, so every view change below runs on the UI
     * thread.
     */
    private void getFilterData(int platform, int cat_id, int sort) {
        Map<String, String> map = requestUrl(platform, cat_id, sort);
        Subscription rxSubscription = EmulatorApi.getInstance().getGameFilterUrl(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FilterParcel>() {
                    @Override
                    public void onCompleted() {
                        Log.e("onCompleted: ", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without items, the error panel replaces the list. With items already
                        // shown, only a toast appears and the list stays.
                        Log.e("onError: ", e.toString());
                        isCallback = true;
                        if (findListAdapter.isEmpty()) {
                            setErrorOREmpry(false);
                        } else {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(FilterParcel data) {
                        isCallback = true;
                        if (data.getCode() == 200) {
                            // Drops a reply for a filter other than the current one, so a slow
                            // reply for an earlier choice cannot fill the new list. isCallback is
                            // still reset above.
                            if (data.getData().getPlatform() == curPlatform.getId() && data.getData().getSort() == curSort.getId()
                                    && data.getData().getCat_id() == curCat.getId()) {
                                if (data.getData().getData() != null && data.getData().getData().size() > 0) {
                                    // On the last page paging stops. For page 1 the footer shows
                                    // only with at least 5 items: 3 items hide it, 7 show it.
                                    // Later last pages always show it.
                                    if (data.getData().isLast()) {
                                        if(page==1){//初始化数据
                                            findListAdapter.setHasMoreDataAndFooter(false, data.getData().getData().size() >= 5);
                                        }else{
                                            findListAdapter.setHasMoreDataAndFooter(false, true );
                                        }
                                    } else {
                                        findListAdapter.setHasMoreData(true);
                                    }
                                    llytErrorEmpty.setVisibility(View.GONE);
                                    homepageRv.setVisibility(View.VISIBLE);
                                    // The second argument is false only for page 1. page then
                                    // advances so the next request asks for the following page.
                                    findListAdapter.updateData(data.getData().getData(), (page==1)?false:true);
                                    findListAdapter.notifyDataSetChanged();
                                    page++;
                                } else {
                                    // An empty page with nothing listed means no results.
                                    // Otherwise it marks the end of the data: paging stops and the
                                    // footer stays.
                                    if(findListAdapter.isEmpty()){
                                        setErrorOREmpry(true);
                                    }else{
                                        findListAdapter.setHasMoreDataAndFooter(false , true);
                                    }
                                }
                            }
                        } else {
                            // Any non-200 code shows the error panel, even when items are already
                            // listed.
                            setErrorOREmpry(false);
                        }

                    }
                });
        addSubscrebe(rxSubscription);
    }

    /**
     * Every value is sent as a string, and page comes from the field, so callers set page first.
     * Example: the defaults give platform 0, cat_id 0, sort 2, page 1, limit 20.
     */
    public Map<String, String> requestUrl(int platform, int cat_id, int sort) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform + "");
        map.put("cat_id", cat_id + "");
        map.put("sort", sort + "");
        map.put("page", page + "");
        map.put("limit", limit + "");
        return map;
    }

    /**
     * Hides the list behind the shared panel. The empty state shows both texts, no refresh button,
     * and makes the panel unclickable. The error state shows one text and a refresh button.
     */
    private void setErrorOREmpry(boolean isEmpty) {
        llytErrorEmpty.setVisibility(View.VISIBLE);
        homepageRv.setVisibility(View.GONE);
        if (isEmpty) {
            llytErrorEmpty.setClickable(false);
            tvErrorEmpty1.setText("没有符合条件的游戏呢~");
            tvErrorEmpty2.setText("选择其他分类或搜索游戏试试吧~");
            tvErrorEmpty2.setVisibility(View.VISIBLE);
            tvRefresh.setVisibility(View.GONE);
        } else {
            llytErrorEmpty.setClickable(true);
            tvErrorEmpty1.setText("啊呀，加载不出来啦～");
            tvErrorEmpty2.setVisibility(View.GONE);
            tvRefresh.setVisibility(View.VISIBLE);
            // Each call replaces the previous listener rather than stacking another. The retry
            // reuses the current filters and page.
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFilterData(curPlatform.getId(), curCat.getId(), curSort.getId());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // findListAdapter is null if initViews never ran, so unregistering is skipped then.
        if (findListAdapter != null) {
            FileDownloader.unregisterDownloadStatusListener(findListAdapter);
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.search)
    public void onViewClicked() {
        // Opens the search screen with an empty search_value extra. The binder's debounced
        // listener calls this.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("search_value", "");
        startActivity(intent);
    }

    /**
     * Delivered on the main thread. The null check covers an event arriving before an adapter
     * exists, and the event's id is passed to updateShow unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findEvent(MessageEvent messageEvent) {
        if (findListAdapter != null) {
            findListAdapter.updateShow(messageEvent.getId());
        }
    }
}
