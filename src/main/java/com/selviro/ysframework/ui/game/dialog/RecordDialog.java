/*
 * Lists the player's own records for one game type. init() builds the list and its adapter, then
 * posts LoadGameRecordApi and fills the adapter from the success callback. Only the back image is
 * wired to onViewClicked, and any click that reaches that method closes the dialog.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.LoadGameRecordApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.game.adapter.SharkGameRecordAdapter;

import java.util.List;

/**
 * 我的记录
 */
public class RecordDialog extends BaseDialog {
    SharkGameRecordAdapter adapter;

    RecyclerView recyclerView;

    ImageView back;
    private int gameType;

    public RecordDialog(Activity context, int gameType) {

        super(context);
        this.gameType = gameType;

    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_myrecord;
    }

    @Override
    protected void init() {

        // initView has to run first, because getData's response callback writes into the adapter
        // it creates.
        initView();

        getData();

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        back.setOnClickListener(this::onViewClicked);
        adapter = new SharkGameRecordAdapter();
        // The no-record text shows while the list is empty, both before the response and when it
        // returns no rows.
        adapter.setEmptyView(MyUtils.getEmptyView(context, R.string.no_record_data, R.color.shark_rank_table_title));
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        PostRequest request = EasyHttp.post(MMkSdkManager.getInstance()).api(new LoadGameRecordApi(gameType,true));
        // Only success is handled; on failure the empty view stays.
        request.request(new HttpCallback<HttpData<List<LoadGameRecordApi.Bean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<LoadGameRecordApi.Bean>> result) {
                adapter.setNewInstance(result.getData());
            }
        });


    }

    /**
     * The view id is not checked, so any view wired to this handler dismisses the dialog.
     */
    public void onViewClicked(View view) {
        dismiss();
    }
}
