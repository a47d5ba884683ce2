/*
 * Lists system messages through LoadSystemMessageListApi.load, whose first argument picks one of
 * three requests: 0 loads the list, 1 fetches one message by its code, and 2 marks everything
 * read. initData fills the adapter, an item click opens the message and marks it read locally, and
 * the toolbar's right button marks all of them read. After either kind of marking, the shared
 * MMkSdkManager.sysMsgUnreadList is given the new unread list so that other screens can follow it.
 * Each request shows the loading dialog and hides it in both callbacks.
 */
package com.selviro.ysframework.ui.me.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.LoadSystemMessageListApi;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.ui.common.activity.BrowserActivity;
import com.selviro.ysframework.ui.me.adapter.SystemMessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 系统消息
 */
public final class SystemMessageActivity extends AppActivity {

    /**
     * Holds the loaded messages; both read paths change its beans in place and then refresh the
     * rows.
     */
    private SystemMessageAdapter mSystemMessageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.system_message_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        mSystemMessageAdapter = new SystemMessageAdapter(getContext());
        // The clicked bean is captured before the request, so the callback updates that same
        // object later.
        mSystemMessageAdapter.setOnItemClickListener((recyclerView1, itemView, position) -> {
            showDialog();
            LoadSystemMessageListApi.Bean bean = mSystemMessageAdapter.getItem(position);

            // 1: 获取消息内容
            LoadSystemMessageListApi.load(1,
                    bean.totsystemmessageCode, new LoadSystemMessageListApi.OnLoadCallback() {
                        @Override
                        public void onSucceed(List<LoadSystemMessageListApi.Bean> data) {
                            hideDialog();
                            // An empty reply shows an error toast and leaves the message unread,
                            // and nothing is opened.
                            if (data.isEmpty()) {
                                toast("数据有误");
                                return;
                            }
                            // Only the first returned bean is used, for its URL, which opens in
                            // BrowserActivity.
                            BrowserActivity.start(mContext, data.get(0).totsystemmessageUrl);
                            // State 1 means read; the row is changed and redrawn only when it was
                            // not read already.
                            if (bean.systemmessagestate != 1){
                                // 改成已读
                                bean.systemmessagestate = 1;
                                mSystemMessageAdapter.notifyItemChanged(position);
                            }
                            // 更新未读消息列表
                            List<LoadSystemMessageListApi.Bean> unReadList = new ArrayList<>();
                            // Rebuilds the unread list from the whole adapter, counting only state
                            // 0; for example, three messages with states 0, 1 and 0 give a list of
                            // two.
                            for (LoadSystemMessageListApi.Bean messageInfo : mSystemMessageAdapter.getData()) {
                                if (messageInfo.systemmessagestate == 0)unReadList.add(messageInfo);
                            }
                            MMkSdkManager.sysMsgUnreadList.setValue(unReadList);
                        }

                        @Override
                        public void onFail(String msg) {
                            hideDialog();
                            toast(msg);
                        }
                    });
        });
        recyclerView.setAdapter(mSystemMessageAdapter);
    }

    @Override
    protected void initData() {
        showDialog();
        // 0: 获取消息列表
        LoadSystemMessageListApi.load(0, 0L, new LoadSystemMessageListApi.OnLoadCallback() {
            @Override
            public void onSucceed(List<LoadSystemMessageListApi.Bean> data) {
                hideDialog();
                // On failure the dialog is hidden with no toast, and the adapter keeps whatever it
                // had.
                mSystemMessageAdapter.setData(data);
            }

            @Override
            public void onFail(String msg) {
                hideDialog();
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // Nothing is sent until the user confirms the dialog.
        DialogUtils.showConfirm(mContext,
                "确定把全部消息标记为已读？", (dialog) -> {
                    showDialog();
                    // 2: 全部标为已读
                    LoadSystemMessageListApi.load(2, 0L, new LoadSystemMessageListApi.OnLoadCallback() {
                        @Override
                        public void onSucceed(List<LoadSystemMessageListApi.Bean> data) {
                            // The local copies are changed only after the server call succeeds, so
                            // a failure leaves every row as it was.
                            List<LoadSystemMessageListApi.Bean> infoList = mSystemMessageAdapter.getData();
                            if (infoList != null) {
                                for (LoadSystemMessageListApi.Bean messageInfo : infoList) {
                                    messageInfo.systemmessagestate = 1;
                                }
                                mSystemMessageAdapter.notifyDataSetChanged();
                            }
                            // An empty list is published because every message is now read.
                            MMkSdkManager.sysMsgUnreadList.setValue(new ArrayList<>());
                            toast("已全部标为已读");
                            hideDialog();
                        }

                        @Override
                        public void onFail(String msg) {
                            hideDialog();
                            toast(msg);
                        }
                    });
                });
    }
}
