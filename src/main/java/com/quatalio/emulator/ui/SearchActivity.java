/*
 * Runs the game search screen: a text box with recent-history and hot-word tags, a live suggestion
 * popup and a result list. Typing calls autoCompleteList, whose replies fill mListPopupWindow.
 * Submitting (keyboard action, search button, history tag or retry) goes through doSearch and
 * inputSearchText, which write the query back into the box, save it to history through
 * CacheManager and call getSearchResultList. The flag field ties these together: it is set just
 * before a submit so that the text change caused by setText does not start a suggestion request.
 * Network calls run on the io scheduler, report on the main thread, and each subscription is
 * passed to addSubscrebe.
 */
package com.quatalio.emulator.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.brarano.FileDownloader;
import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;
import com.quatalio.emulator.adapter.AutoCompleteAdapter;
import com.quatalio.emulator.adapter.SearchResultAdapter;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.HotWords;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.bean.SearchResults;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.utils.CacheManager;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.KeyBoardUtils;
import com.quatalio.emulator.utils.NetUtils;
import com.quatalio.emulator.utils.RecyclerViewNoBugLinearLayoutManager;
import com.quatalio.emulator.utils.ScreenUtils;
import com.quatalio.emulator.widget.ClearEditText;
import com.quatalio.emulator.widget.ClearHistroyDialog;
import com.quatalio.emulator.widget.LineWrapLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.autoline_history)
    LineWrapLayout autoline_history;
    @Bind(R.id.autoline_recommend)
    LineWrapLayout autoline_recommend;
    @Bind(R.id.search_edit)
    ClearEditText search_edit;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.search_result_rv)
    RecyclerView search_result_rv;
    @Bind(R.id.search_result)
    LinearLayout search_result_layout;
    @Bind(R.id.search_result_empty)
    LinearLayout search_result_empty;
    @Bind(R.id.search_result_empty_title)
    TextView search_result_empty_title;
    @Bind(R.id.search_homepage)
    LinearLayout search_homepage;
    @Bind(R.id.lately_search)
    RelativeLayout lately_search;
    @Bind(R.id.llyt_failure)
    LinearLayout llyt_failure;
    @Bind(R.id.search_update_again)
    TextView search_update_again;

    /**
     * Holds whatever CacheManager last returned, so it is null whenever getSearchHistory returns
     * null.
     */
    private List<String> historyList = new ArrayList();
    private SearchResultAdapter searchResultAdapter;

    private AutoCompleteAdapter mAutoAdapter;

    private ListPopupWindow mListPopupWindow;

    /**
     * Backing list shared with mAutoAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private List<GameInfoParcel> mAutoList = new ArrayList<>();

    /**
     * True while a submit is rewriting the box; afterTextChanged reads it to skip one suggestion
     * request and then resets it.
     */
    private boolean flag = false;

    /** The pending suggestion request; a newer request or a search drops it. */
    private Subscription autoSubscription;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        // When the caller passed the fixed prompt text, the hint is left empty; otherwise the
        // passed value becomes the hint, which doSearch searches for if the box is submitted
        // empty.
        search_edit.setHint("点击这里搜索".equals(getIntent().getStringExtra("search_value")) ? "" : getIntent().getStringExtra("search_value"));
        initSearchHistory();
        initAutoList();
        getHotSearchtList();
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and returns the screen to its homepage
                // state.
                String key = s.toString().trim();
                if (key.length() > 0) {
                    if (!flag) {
                        // The popup height is recomputed on each edit from the title bar's current
                        // height so the list fills the space below the title; for example a 1920
                        // screen, a 60 status bar and a 150 title give 1710.
                        mListPopupWindow.setHeight(ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - title.getHeight());
                        Log.e("afterTextChanged", ScreenUtils.getScreenHeight() + "    " + ScreenUtils.getStatusBarHeight() + "   " + title.getHeight());
                        autoCompleteList(key);
                    }
                    // Reset here so that only the single text change caused by a submit is
                    // skipped.
                    flag = false;
                } else {
                    initView();
                }

            }
        });

        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the keyboard's search action and an Enter key; event can be null, so it
            // is checked before reading its key code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                flag = true;
                doSearch(search_edit.getText().toString());
                return true;
            }
            return false;
        });

        // 注册一个下载连接的监听器 放在Adapter中的是为了要实时更新进度等
        searchResultAdapter = new SearchResultAdapter(this).setAddAdapterCallback(new DownloadUrlCallback() {
            @Override
            public void addAdapterSubscrebe(Subscription subscription) {
                addSubscrebe(subscription);
            }
        });
        search_result_rv.setHasFixedSize(true);
        final RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        search_result_rv.setLayoutManager(layoutManager);
        search_result_rv.setAdapter(searchResultAdapter);

        // The adapter also listens for download status; this registration and the EventBus one
        // below are both undone in onDestroy.
        FileDownloader.registerDownloadStatusListener(searchResultAdapter);

        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.back)
    @Override
    public void back() {
        hideKeyboard(search_edit);
        finish();
    }

    @OnClick(R.id.search)
    public void search() {
        // Set before doSearch because inputSearchText calls setText, which fires afterTextChanged.
        flag = true;
        doSearch(search_edit.getText().toString());
    }

    @OnClick(R.id.clear)
    public void clear() {
        new ClearHistroyDialog(this, new ClearHistroyDialog.RemoveListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOK(Dialog dialog) {
                // Saving null clears the stored list, and initSearchHistory then rebuilds the tags
                // from what CacheManager now returns.
                CacheManager.getInstance().saveSearchHistory(null);
                initSearchHistory();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shortens strs so its byte length in the platform default charset stays within length,
     * appending "..." when cut; null gives an empty string. Counting bytes rather than chars gives
     * wide characters more weight: with UTF-8 and length 20, 25 ASCII letters become the first 20
     * plus "...", while 7 three-byte characters (21 bytes) become the first 6 plus "...".
     */
    public String cutStr(String strs, int length) {
        String finalStr = "";
        int sum = 0;
        if (strs != null && strs.getBytes().length > length) {
            for (int i = 0; i < strs.length(); i++) {
                String str = strs.substring(i, i + 1);
                sum += str.getBytes().length;
                if (sum > length) {
                    finalStr = strs.substring(0, i) + "...";
                    return finalStr;
                }
            }
        } else if (strs == null) {
            finalStr = "";
        } else {
            finalStr = strs;
        }
        return finalStr;
    }

    /**
     * Moves query to the front of the stored history, dropping any earlier copy, and keeps at most
     * ten entries. With ten stored and a new query, the list grows to eleven and the oldest entry,
     * at index 10, is removed. The result is saved and the tags are rebuilt.
     */
    private void saveSearchHistory(String query) {
        List<String> list = CacheManager.getInstance().getSearchHistory();
        if (list == null) {
            list = new ArrayList<>();
            list.add(query);
        } else {
            // Iterator removal drops every earlier copy in one pass without skipping elements.
            for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
                String item = it.next();
                if (TextUtils.equals(query, item)) {
                    it.remove();
                }
            }
            list.add(0, query);
        }
        int size = list.size();
        if (size > 10) {
            // Removing from the end keeps the lower indices stable while trimming.
            for (int i = size - 1; i >= 10; i--) {
                list.remove(i);
            }
        }
        CacheManager.getInstance().saveSearchHistory(list);
        initSearchHistory();
    }

    /**
     * A blank entry falls back to the hint, so a hint passed in by the caller is searched
     * directly; with no hint, flag is reset here because no setText will follow to clear it.
     */
    private void doSearch(String search) {
        if (TextUtils.isEmpty(search.trim())) {
            if (!TextUtils.isEmpty(search_edit.getHint())) {
                inputSearchText(search_edit.getHint().toString());
            } else {
                flag = false;
                Toast.makeText(this, "搜索词不能为空", Toast.LENGTH_SHORT).show();
                KeyBoardUtils.closeKeybord(search_edit, getApplication());
            }
        } else {
            inputSearchText(search);
        }
    }

    private void inputSearchText(String search) {
        // setText fires afterTextChanged, and callers set flag first so this does not request
        // suggestions; the cursor is then moved to the end of the new text.
        search_edit.setText(search);
        search_edit.setSelection(search.length());
        saveSearchHistory(search);
        KeyBoardUtils.closeKeybord(search_edit, getApplication());
        getSearchResultList(search);
    }

    private void initSearchHistory() {
        // Old tags are removed before rebuilding so they are not added twice; a null list hides
        // the recent-search section.
        this.historyList = CacheManager.getInstance().getSearchHistory();
        autoline_history.removeAllViews();
        if (historyList == null) {
            gone(lately_search);
        } else {
            visible(lately_search);
            initAutolineView(historyList, autoline_history);
        }
    }

    /**
     * Each tag shows a label cut to 20 bytes but searches the full stored string at its captured
     * index.
     */
    private void initAutolineView(final List<String> historyList, LineWrapLayout viewGroup) {
        for (int i = 0; i < historyList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(cutStr(historyList.get(i), 20));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setTextColor(Color.parseColor("#505050"));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundResource(R.drawable.search_histroy_bg);
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = true;
                    doSearch(historyList.get(finalI));
                }
            });
            viewGroup.addView(textView);
        }
    }

    private void initAutoList() {
        // The popup is anchored to the title bar and spans the full width, so it covers the
        // content below the title.
        mAutoAdapter = new AutoCompleteAdapter(this, mAutoList);
        mListPopupWindow = new ListPopupWindow(this);
        mListPopupWindow.setAdapter(mAutoAdapter);
        mListPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mListPopupWindow.setHeight(ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - title.getHeight());
        Log.e("mListPopupWindow", ScreenUtils.getScreenHeight() + "    " + ScreenUtils.getStatusBarHeight() + "   " + title.getHeight());
        mListPopupWindow.setAnchorView(title);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.common_bg)));
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion records its name in history and opens that game's detail
                // screen directly, without running a search.
                saveSearchHistory(mAutoList.get(position).getName());
                KeyBoardUtils.closeKeybord(search_edit, getApplication());
                mListPopupWindow.dismiss();
                Intent intent = new Intent(SearchActivity.this, GameDetailActivity.class);
                intent.putExtra("game_id", mAutoList.get(position).getId());
                intent.putExtra("game_title", mAutoList.get(position).getName());
                startActivity(intent);
            }
        });
    }

    /**
     * If the box was emptied while the request was in flight, the popup is dismissed rather than
     * shown with stale items.
     */
    public void showAutoCompleteList(List<GameInfoParcel> list) {
        if (TextUtils.isEmpty(search_edit.getText().toString())) {
            if (mListPopupWindow.isShowing()) {
                mListPopupWindow.dismiss();
            }
        } else {
            if (!mListPopupWindow.isShowing()) {
                // INPUT_METHOD_NEEDED lets the popup show while the keyboard stays up, so typing
                // can continue.
                mListPopupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                mListPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mListPopupWindow.show();
            }
            mAutoList.clear();
            mAutoList.addAll(list);
            mAutoAdapter.notifyDataSetChanged();
        }
    }

    public void getSearchResultList(String query) {
        // Cancels any pending suggestion request so that its late reply cannot reopen the popup
        // over the results.
        if (autoSubscription != null) {
            autoSubscription.unsubscribe();
        }
        Subscription rxSubscription = EmulatorApi.getInstance()
                .getSearchResultUrl(query)
                .subscribeOn(Schedulers.io())  // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())  // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<SearchResults>() {
                    @Override
                    public void onCompleted() {
                        Log.e("onCompleted: ", "onCompleted");
                        // getAgainData disables the retry button; both completion and error
                        // re-enable it.
                        search_update_again.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError: ", e.toString());
                        // A network failure shows the retry layout; the next reply of any kind
                        // hides it again.
                        llyt_failure.setVisibility(View.VISIBLE);
                        search_update_again.setClickable(true);
                    }

                    @Override
                    public void onNext(SearchResults data) {
                        if (data.getCode() == 200) {
                            List<GameInfoParcel> gameInfoParcelList = data.getData().getGame_list();
                            // With no matches, the empty notice shows the query and the list falls
                            // back to the first recommendation group, or to nothing when there is
                            // none.
                            if (gameInfoParcelList != null && gameInfoParcelList.size() != 0) {
                                gone(search_result_empty);
                                search_result_rv.scrollToPosition(0);
                                searchResultAdapter.setData(gameInfoParcelList);
                            } else {
                                visible(search_result_empty);
                                search_result_empty_title.setText(String.format(getString(R.string.search_empty_text), search_edit.getText().toString()));
                                if (data.getData().getRecommend_list() != null && !data.getData().getRecommend_list().isEmpty()) {
                                    searchResultAdapter.setData(data.getData().getRecommend_list().get(0).getList());
                                    search_result_rv.scrollToPosition(0);
                                } else {
                                    searchResultAdapter.setData(null);
                                }
                            }
                            // Only a 200 reply switches from the homepage to the results layout;
                            // codes 501, 503 and 500 only show a toast, and any other code shows
                            // nothing.
                            initSearchResult();
                        } else if (data.getCode() == 501) {
                            Toast.makeText(SearchActivity.this, "资源类型不存在", Toast.LENGTH_SHORT).show();
                        } else if (data.getCode() == 503) {
                            Toast.makeText(SearchActivity.this, "搜索词不能为特殊字符", Toast.LENGTH_SHORT).show();
                        } else if (data.getCode() == 500) {
                            Toast.makeText(SearchActivity.this, "搜索内容异常", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every reply, whatever its code.
                        llyt_failure.setVisibility(View.GONE);
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @OnClick(R.id.search_update_again)
    public void getAgainData() {
        search_update_again.setClickable(false);
        flag = true;
        doSearch(search_edit.getText().toString());
    }

    public void getHotSearchtList() {
        Subscription rxSubscription = EmulatorApi.getInstance()
                .getHotWordsUrl()
                .subscribeOn(Schedulers.io())  // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())  // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<HotWords>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError: ", e.toString());
                    }

                    @Override
                    public void onNext(HotWords data) {
                        if (data.getCode() == 200) {
                            // Tags are appended to autoline_recommend without clearing it first,
                            // once per successful reply.
                            final List<HotWords.HotWordsInfo.HotList> hot_words = data.getData().getHot_list();
                            for (int i = 0; i < hot_words.size(); i++) {
                                TextView textView = new TextView(SearchActivity.this);
                                textView.setText(cutStr(hot_words.get(i).getKey(), 20));
                                textView.setGravity(Gravity.CENTER);
                                textView.setSingleLine();
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                                textView.setTextColor(Color.parseColor("#505050"));
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setBackgroundResource(R.drawable.search_histroy_bg);
                                final int finalI = i;
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HotWords.HotWordsInfo.HotList hotLis = hot_words.get(finalI);
                                        // The jump type picks the action: 1 opens the game's
                                        // detail, 2 opens a web page, 3 starts downloading the
                                        // jump URL only when a network is available; any other
                                        // type does nothing.
                                        if (hotLis.getJump().getType() == 1) {
                                            Intent intent = new Intent(SearchActivity.this, GameDetailActivity.class);
                                            intent.putExtra("game_id", hotLis.getJump().getId());
                                            intent.putExtra("game_title", hotLis.getKey());
                                            startActivity(intent);
                                        } else if (hotLis.getJump().getType() == 2) {
                                            WebviewActivity.startActivity(SearchActivity.this, hotLis.getJump());
                                        } else if (hotLis.getJump().getType() == 3) {
                                            if (NetUtils.isNet(SearchActivity.this)) {
                                                FileDownloader.start(hotLis.getJump().getUrl(), hotLis.getJump().getUrl(), 0, DirConstant.AD_APP_DIR, "", "ad_app");
                                            }
                                        }
                                    }
                                });
                                autoline_recommend.addView(textView);
                            }
                        }
                    }
                });
        addSubscrebe(rxSubscription);
    }

    public void autoCompleteList(String query) {
        if (autoSubscription != null) {
            autoSubscription.unsubscribe();
        }
        // The chained assignment keeps this request in autoSubscription so the next keystroke or a
        // search can cancel it.
        Subscription rxSubscription = autoSubscription = EmulatorApi.getInstance()
                .getAutoCompleteList(query)
                .subscribeOn(Schedulers.io())  // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())  // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<SearchResults>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("联想词", e.toString());
                    }

                    @Override
                    public void onNext(SearchResults data) {
                        if (data.getCode() == 200) {
                            List<GameInfoParcel> gameInfoParcelList = data.getData().getGame_list();
                            // A missing or empty list clears the suggestions and closes the popup
                            // instead of showing an empty list; non-200 replies leave the popup
                            // unchanged.
                            if (gameInfoParcelList != null && gameInfoParcelList.size() > 0) {
                                showAutoCompleteList(gameInfoParcelList);
                            } else {
                                mAutoList.clear();
                                mAutoAdapter.notifyDataSetChanged();
                                if (mListPopupWindow.isShowing()) {
                                    mListPopupWindow.dismiss();
                                }
                            }
                        }
                    }
                });
        addSubscrebe(rxSubscription);
    }

    /**
     * Returns to the homepage when the query is cleared, hiding results and the retry layout and
     * closing any open suggestions.
     */
    private void initView() {
        visible(search_homepage);
        gone(search_result_layout, llyt_failure);
        if (mListPopupWindow.isShowing()) {
            mListPopupWindow.dismiss();
        }
    }

    /**
     * Switches to the results layout and closes the suggestion popup so it does not cover the
     * list.
     */
    private void initSearchResult() {
        gone(search_homepage);
        visible(search_result_layout);
        if (mListPopupWindow.isShowing()) {
            mListPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the download-listener and EventBus registrations made in initViews.
        if (searchResultAdapter != null) {
            FileDownloader.unregisterDownloadStatusListener(searchResultAdapter);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any MessageEvent, delivered on the main thread, asks the result adapter to refresh its
     * display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchEvent(MessageEvent messageEvent){
        if (searchResultAdapter != null) {
            searchResultAdapter.updateShow();
        }
    }
}
