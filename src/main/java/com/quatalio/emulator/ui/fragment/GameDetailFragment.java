/*
 * Shows one game's detail page from a GameDetailParcel and passes scroll control through to a
 * StickyScrollView. getInstance stores the parcel in the fragment arguments, onCreate reads it
 * back into data, and initViews fills the info rows, the description, the recommend row and the
 * screenshot strip from it. A scroll callback may arrive before or after the views exist, so it is
 * kept in scrollListener and applied at whichever point comes second. The scroll helpers check
 * gameScrollview for null, so they are no-ops while no view is bound.
 */
package com.quatalio.emulator.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quatalio.emulator.BaseFragment;
import com.quatalio.emulator.R;
import com.quatalio.emulator.adapter.CustomArrayAdapter;
import com.quatalio.emulator.adapter.HomeHorizontalAdapter;
import com.quatalio.emulator.bean.GameDetailParcel;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.ui.GameDetailActivity;
import com.quatalio.emulator.widget.ExpandableTextView;
import com.quatalio.emulator.widget.HorizontalListView;
import com.quatalio.emulator.widget.StickyScrollCallBack;
import com.quatalio.emulator.widget.StickyScrollView;

import java.util.List;

public class GameDetailFragment extends BaseFragment {

    @Bind(R.id.view_pic_line)
    View viewPicLine;

    @Bind(R.id.game_pic_list)
    RecyclerView gamePicList;

    @Bind(R.id.game_down_count)
    TextView gameDownCount;
    @Bind(R.id.game_version)
    TextView gameVersion;
    @Bind(R.id.game_company)
    TextView gameCompany;
    @Bind(R.id.game_from)
    TextView gameFrom;
    @Bind(R.id.game_test)
    TextView gameTest;
    @Bind(R.id.game_language)
    TextView gameLanguage;
    @Bind(R.id.ll_game_more)
    LinearLayout llGameMore;
    @Bind(R.id.game_rec_list)
    HorizontalListView gameRecList;
    @Bind(R.id.tv_footer)
    TextView tvFooter;
    @Bind(R.id.game_scrollview)
    StickyScrollView gameScrollview;

    @Bind(R.id.expand_text_view)
    ExpandableTextView gameIntro;
    @Bind(R.id.placeHolder)
    View placeHolder;

    private CustomArrayAdapter adapter;
    private HomeHorizontalAdapter homeHorizontalAdapter;

    private GameDetailParcel data;
    @Bind(R.id.llyt_game_down_count)
    LinearLayout llytGameDownCount;
    @Bind(R.id.llyt_game_version)
    LinearLayout llytGameVersion;
    @Bind(R.id.llyt_game_company)
    LinearLayout llytGameCompany;
    @Bind(R.id.llyt_game_from)
    LinearLayout llytGmeFrom;
    @Bind(R.id.llyt_game_test)
    LinearLayout llytGameTest;
    @Bind(R.id.llyt_game_language)
    LinearLayout llytGameLanguage;

    /**
     * The parcel is placed in the arguments under "game_data" rather than in a field. onCreate
     * reads it back from there under the same key.
     */
    public static GameDetailFragment getInstance(GameDetailParcel data) {
        GameDetailFragment instance = new GameDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("game_data", data);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment has no arguments, data stays null. initViews reads data without any
        // check, so instances are expected to come from getInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = (GameDetailParcel) bundle.getSerializable("game_data");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_game_detail;
    }

    @Override
    public void initViews() {
        // This changes the placeholder's existing layout params in place so that its height is
        // GameDetailActivity.STICKY_HEIGHT2. The cast assumes the placeholder sits inside a
        // LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder.getLayoutParams();
        lp.height = GameDetailActivity.STICKY_HEIGHT2;
        tvFooter.setText("这已经是我的底线啦~ >ω<");
        // If setScrollCallBack ran before the views were bound, it could only store the listener.
        // This line hands that stored listener to the newly bound scroll view.
        gameScrollview.setScrollCallBack(scrollListener);
        // 游戏详情信息逻辑
        if (TextUtils.isEmpty(data.getData().getInfo().getCompany())) {
            llytGameCompany.setVisibility(View.GONE);
        } else {
            llytGameCompany.setVisibility(View.VISIBLE);
            gameCompany.setText(data.getData().getInfo().getCompany());
        }
        // A download count of 0 hides the row. Any other count, for example 1500, is shown as the
        // text "1500" by concatenating it with an empty string.
        if (data.getData().getInfo().getDown_all() == 0) {
            llytGameDownCount.setVisibility(View.GONE);
        } else {
            llytGameDownCount.setVisibility(View.VISIBLE);
            gameDownCount.setText(data.getData().getInfo().getDown_all() + "");
        }
        if (TextUtils.isEmpty(data.getData().getInfo().getVersion())) {
            llytGameVersion.setVisibility(View.GONE);
        } else {
            llytGameVersion.setVisibility(View.VISIBLE);
            gameVersion.setText(data.getData().getInfo().getVersion());
        }
        if (TextUtils.isEmpty(data.getData().getInfo().getLanguage())) {
            llytGameLanguage.setVisibility(View.GONE);
        } else {
            llytGameLanguage.setVisibility(View.VISIBLE);
            gameLanguage.setText(data.getData().getInfo().getLanguage());
        }
        if (TextUtils.isEmpty(data.getData().getInfo().getSource())) {
            llytGmeFrom.setVisibility(View.GONE);
        } else {
            llytGmeFrom.setVisibility(View.VISIBLE);
            gameFrom.setText(data.getData().getInfo().getSource());
        }
        if (TextUtils.isEmpty(data.getData().getInfo().getEnable())) {
            llytGameTest.setVisibility(View.GONE);
        } else {
            llytGameTest.setVisibility(View.VISIBLE);
            gameTest.setText(data.getData().getInfo().getEnable());
        }
        // The description is treated as HTML markup, so its tags are rendered as formatting rather
        // than shown as text.
        gameIntro.setText(Html.fromHtml(data.getData().getInfo().getM_desc()));

        // Only the first recommend group is shown; with no group the row is hidden.
        List<GameInfoParcel> listRec = data.getData().getRecommend_list().isEmpty() ? null
                : data.getData().getRecommend_list().get(0).getList();
        // The row is shown only when the first group exists and has at least one item. An empty
        // first group hides the row, just as a missing one does.
        if (listRec != null && !listRec.isEmpty()) {
            llGameMore.setVisibility(View.VISIBLE);
            homeHorizontalAdapter = new HomeHorizontalAdapter(getContext());
            homeHorizontalAdapter.setData(listRec);
            gameRecList.setAdapter(homeHorizontalAdapter);
            gameRecList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(getActivity(), GameDetailActivity.class);
                    // The clicked position indexes the same first-group list that the adapter
                    // received, so the id and title sent to the new GameDetailActivity belong to
                    // the item that was tapped.
                    i.putExtra("game_id", data.getData().getRecommend_list().get(0).getList().get(position).getId());
                    i.putExtra("game_title", data.getData().getRecommend_list().get(0).getList().get(position).getTitle());
                    getActivity().startActivity(i);
                }
            });
        } else {
            llGameMore.setVisibility(View.GONE);
        }

        // A null or empty image list hides both the picture list and its separator line together.
        if (data.getData().getInfo().getM_imgs() == null || data.getData().getInfo().getM_imgs().isEmpty()) {
            gamePicList.setVisibility(View.GONE);
            viewPicLine.setVisibility(View.GONE);
        } else {
            String horizontal = "1";
            adapter = new CustomArrayAdapter(getContext(), data.getData().getInfo().getM_imgs(), horizontal)
                    .setImgIsRound();
            gamePicList.setAdapter(adapter);
            // A horizontal LinearLayoutManager makes the screenshots scroll sideways within the
            // vertical page.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gamePicList.setLayoutManager(linearLayoutManager);
        }
    }

    private StickyScrollCallBack scrollListener;

    /**
     * The listener is always stored for initViews to apply later, and it is forwarded right away
     * only when the scroll view is currently bound.
     */
    public void setScrollCallBack(StickyScrollCallBack scrollListener) {
        this.scrollListener = scrollListener;
        if (gameScrollview != null) {
            gameScrollview.setScrollCallBack(scrollListener);
        }
    }

    public int getStickyHeight() {
        // The current vertical scroll offset is reported as the sticky height, and it is 0 when no
        // view is bound.
        return gameScrollview != null ? gameScrollview.getScrollY() : 0;
    }

    public void invalidScroll() {
        if (gameScrollview != null) {
            gameScrollview.invalidScroll();
        }
    }

    public void setStickyH(int stickyH) {
        // Requests within 10 of the current offset are ignored. For example, at 200 a request for
        // 205 does nothing, while 215 scrolls. Without a bound view nothing scrolls.
        if (gameScrollview == null || Math.abs(stickyH - getStickyHeight()) < 10) return;
        // Only the vertical position changes; the horizontal offset is always reset to 0.
        gameScrollview.scrollTo(0, stickyH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Fields are bound to the root created by the superclass, so they are available to any
        // later code that reads them. The ViewBinder fails here if a required id is missing.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every view field, so the null-guarded scroll helpers do nothing until
        // the view is created again. The listener and data fields are left as they are.
        ButterKnife.unbind(this);
    }
}
