/*
 * Lists the downloaded ROMs and lets the user delete one. initViews builds the adapter, the bottom
 * menu and the handler, registers with FileDownloader and EventBus, then calls
 * onHiddenChanged(false), which refills downloadGameList from
 * FileDownloader.getDownloadROMs("rom"). Tapping an item opens the bottom menu for that item, and
 * confirming delete runs singleDelete. singleDelete's FileDownloader callbacks send Messages to
 * DialogHandler, which hides the loading dialog and updates the list. A successful delete also
 * posts a MessageEvent carrying the item id, which gameEvent and the other subscribers receive.
 */
package com.quatalio.emulator.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.listener.OnDeleteDownloadFileListener;
import com.quatalio.emulator.BaseFragment;
import com.quatalio.emulator.R;
import com.quatalio.emulator.adapter.PlayGameAdapter;
import com.quatalio.emulator.bean.BottomMenu;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.ui.HomeActivity;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.FileManager;
import com.quatalio.emulator.utils.RecyclerViewNoBugLinearLayoutManager;
import com.quatalio.emulator.widget.BottomMenuDialog;
import com.quatalio.emulator.widget.ConfirmDialog;
import com.quatalio.emulator.widget.CustomDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class GameFragment extends BaseFragment implements PlayGameAdapter.OnItemClickListener {

    @Bind(R.id.tx_title)
    TextView tx_title;
    @Bind(R.id.tx_goFind)
    TextView tx_goFind;
    @Bind(R.id.search_result_empty)
    LinearLayout empyView;
    @Bind(R.id.rv_plagGames) RecyclerView rvGames;
    /**
     * Created in initViews over downloadGameList, and registered as a FileDownloader status
     * listener until onDestroy.
     */
    private PlayGameAdapter mAdapter;
    // 已下载游戏
    private List<DownloadFileInfo> downloadGameList = new ArrayList<>();
    /**
     * Receives the delete results from singleDelete's callbacks. It is created in initViews, so it
     * uses the looper of the thread that runs initViews.
     */
    private DialogHandler dialogHandler;
    private CustomDialog loadingDialog;

    @Override public int getLayoutResId() {
        return R.layout.fragment_play_game;
    }

    @Override public void initViews() {
        SpannableString msp = new SpannableString("快去添加游戏吧，嗨起来!");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00dfe2"));
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#00dfe2"));// 设置字体的颜色
                ds.setUnderlineText(true); // 设置字体的下划线
            }

            // Selects the rb_find button in HomeActivity's radioGroup. The cast assumes the
            // fragment is hosted by HomeActivity.
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).radioGroup.check(R.id.rb_find);
            }
        };

        // Both spans run from index 2 up to, but not including, 6, so four characters take the
        // colour and the click. With INCLUSIVE_EXCLUSIVE, text inserted at index 2 joins the span
        // and text inserted at 6 does not.
        msp.setSpan(span, 2, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(clickableSpan,2,6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it onClick
        // never fires.
        tx_goFind.setMovementMethod(LinkMovementMethod.getInstance());
        tx_goFind.setText(msp);
        tx_goFind.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明，否则会一直出现高亮
        dialogHandler = new DialogHandler(this);
        tx_title.setText("玩游戏");
        mAdapter = new PlayGameAdapter(downloadGameList, getActivity());
        mAdapter.setOnItemClickListener(this);
        // Subscriptions the adapter starts are passed to addSubscrebe from BaseFragment, so they
        // are tracked together with the fragment's own.
        mAdapter.setAddAdapterCallback(new DownloadUrlCallback() {

            @Override
            public void addAdapterSubscrebe(Subscription subscription) {
                addSubscrebe(subscription);
            }
        });
        //管理器
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGames.setItemAnimator(null);
        rvGames.setLayoutManager(layoutManager);
        rvGames.setAdapter(mAdapter);

        // 底部菜单对话框（删除）
        bottomMenuList = initBottomMenu();
        // One dialog serves every item; onItemClick sets which DownloadFileInfo it acts on before
        // showing it.
        mBottomMenuDialog = new BottomMenuDialog<>(getActivity(), bottomMenuList);
        mBottomMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes bottomMenuList, the same list the dialog was built from.
                BottomMenu menu = bottomMenuList.get(position);
                onBottomMenuClickListener(menu, mBottomMenuDialog.getResource());
                mBottomMenuDialog.dismiss();
            }
        });
        // These registrations are undone in onDestroy. The onHiddenChanged(false) call below does
        // the first load.
        FileDownloader.registerDownloadStatusListener(mAdapter);
        EventBus.getDefault().register(this);
        onHiddenChanged(false);
    }

    List<BottomMenu> bottomMenuList;
    BottomMenuDialog<DownloadFileInfo> mBottomMenuDialog;

    /**
     * Only the delete type is handled. It opens a confirm dialog where OK starts deleting
     * resourceInfo and cancel just closes the dialog; any other type does nothing.
     */
    protected void onBottomMenuClickListener(BottomMenu menu, final DownloadFileInfo resourceInfo) {
        switch (menu.getType()) {
            case delete: {
                new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onCancel(Dialog d) {
                        d.dismiss();
                    }

                    @Override
                    public void onOK(Dialog d) {
                        deleteLocalResource(resourceInfo);
                        d.dismiss();
                    }
                }).show();

                break;
            }
        }
    }

    @Override
    public void onItemClick(DownloadFileInfo localGame) {
        // 底部菜单显示
        mBottomMenuDialog.setResource(localGame);
        mBottomMenuDialog.show();
    }

    /**
     * Returns a new one-entry list. Any entry added here needs a matching case in
     * onBottomMenuClickListener.
     */
    public List<BottomMenu> initBottomMenu() {
        List<BottomMenu> menus = new ArrayList<>();
        menus.add(new BottomMenu("删除", R.drawable.search_clear_click, BottomMenu.Type.delete));
        return menus;
    }

    /**
     * Returns true as soon as the deletion has started; the outcome arrives later through
     * DialogHandler.
     */
    public boolean deleteLocalResource(final DownloadFileInfo resourceInfo) {
        singleDelete(resourceInfo);
        return true;
    }

    /**
     * The loading dialog shown here is hidden by DialogHandler when the result message arrives.
     */
    protected void singleDelete(final DownloadFileInfo downloadFileInfo) {
        showLoadingDialog();
        final boolean zip;
        if (downloadFileInfo != null) {
            // The download record stores the game as JSON in getResourceInfo, which is parsed here
            // to read the platform name. For example, "PSP" lowercases to psp and sets zip.
            GameInfoParcel gamesParcel = DirConstant.gson.fromJson(downloadFileInfo.getResourceInfo(),
                GameInfoParcel.class);
            //先判断是否是需要解压的游戏
            zip =
                "psp".equals(gamesParcel.getPlatform_info().getName().toLowerCase()) || "nds".equals(gamesParcel.getPlatform_info()
                    .getName().toLowerCase());
            //如果文件正在解压中，则不让删除
            if (zip && downloadFileInfo.getmStatus() == 4) {
                // what = 1 makes the handler hide the loading dialog and show the cannot-delete
                // toast. No deletion is attempted.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = downloadFileInfo;
                dialogHandler.sendMessage(msg);
                return;
            }
        } else {
            zip = false;
        }
        // The deletion runs asynchronously. zip is captured by the callbacks, which is why it is
        // final and set on both branches above.
        FileDownloader.delete(downloadFileInfo.getmId(), new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                File file = new File(downloadFileInfo.getmFileDir());
                // For psp and nds games an .iso, .nds or .cso path is treated as extracted, so its
                // whole parent folder is removed. For example, /games/foo/foo.iso gives dirPath
                // /games/foo.
                if (zip) {
                    String path = file.getAbsolutePath();
                    if (path.toLowerCase().endsWith(".iso") || path.toLowerCase().endsWith(".nds")
                        || path.toLowerCase().endsWith(".cso")) {
                        //说明文件是解压出来的
                        String dirPath = path.substring(0, path.lastIndexOf("/"));
                        file = new File(dirPath);
                        if (file.exists()) {
                            FileManager.deleteDir(file);
                        }
                    }
                }
                // what = 3 makes the handler remove the item, show the empty view if nothing is
                // left, and post a MessageEvent with the item's id.
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = downloadFileInfo;
                dialogHandler.sendMessage(msg);
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo) {
                // Even when the downloader reports failure, whatever exists at the record's path
                // is removed with deleteDir before what = 4 shows the failure toast.
                File file = new File(downloadFileInfo.getmFileDir());
                if (file != null && file.exists()) {
                    FileManager.deleteDir(file);
                }
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = downloadFileInfo;
                dialogHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The class is static and holds a WeakReference, so a pending message does not keep the
     * fragment alive. Once the fragment has been collected, messages are ignored.
     */
    protected static class DialogHandler extends Handler {

        WeakReference<GameFragment> weakReference;

        DialogHandler(GameFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GameFragment fragment = weakReference.get();
            if (fragment != null) {
                // Runs for every message type, so each result ends the loading state.
                fragment.hideLoadingDialog();
                switch (msg.what) {
                    case 1:
                        Toast.makeText(fragment.getActivity(), "文件解压中无法删除!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        DownloadFileInfo resourceInfo = (DownloadFileInfo)msg.obj;
                        fragment.downloadGameList.remove(resourceInfo);
                        fragment.mAdapter.notifyDataSetChanged();
                        // Mirrors the empty case in onHiddenChanged, so the empty view appears
                        // without a reload.
                        if (fragment.downloadGameList.isEmpty()) {
                            fragment.rvGames.setVisibility(View.GONE);
                            fragment.empyView.setVisibility(View.VISIBLE);
                        }
                        // Only the id matters here. RecommendFragment.recommendEvent uses it to
                        // update that entry, and this fragment's own gameEvent refreshes the list
                        // again.
                        EventBus.getDefault().post(new MessageEvent("").setId(resourceInfo.getmId()));
                        break;
                    case 4:
                        Toast.makeText(fragment.getActivity(), "删除失败!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Reuses the single dialog from getLoadingDialog and calls show only when the dialog is not
     * already showing.
     */
    public void showLoadingDialog() {
        loadingDialog = getLoadingDialog();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Created lazily on first use and made non-cancelable, so a back press cannot close it while a
     * deletion is pending.
     */
    public CustomDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.instance(getActivity());
            loadingDialog.setCancelable(false);
        }
        return loadingDialog;
    }

    /**
     * Delivered on the main thread. Any MessageEvent, including the one this fragment posts after
     * a delete, just notifies the adapter, and the null check covers events that arrive before
     * initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void gameEvent(MessageEvent messageEvent) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes the two registrations made in initViews; the adapter check covers destruction before
     * initViews has run.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            FileDownloader.unregisterDownloadStatusListener(mAdapter);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs whenever the fragment is shown with hidden set to false, and once from initViews. The
     * list is rebuilt from FileDownloader each time, so deletions and new downloads appear after
     * switching back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            downloadGameList.clear();
            List<DownloadFileInfo> list = FileDownloader.getDownloadROMs("rom");
            if (list.isEmpty()) {
                rvGames.setVisibility(View.GONE);
                empyView.setVisibility(View.VISIBLE);
            } else {
                empyView.setVisibility(View.GONE);
                rvGames.setVisibility(View.VISIBLE);
                downloadGameList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
