/*
 * Shows a dialog listing game records for one game type. init builds the list and back button,
 * then posts a record request, and a successful result becomes the adapter's data. Because the
 * response callback writes into the adapter made in initView, these steps depend on that order.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.LoadGameRecordApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.game.adapter.BearGameRecordAdapter;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

import java.util.List;

public class BearRecordDialog extends BaseDialog {

    ImageView back;
    RecyclerView recyclerView;
    BearGameRecordAdapter adapter;
    /**
     * Sent with the record request to choose which game's records are loaded.
     */
    private int gameType;

    public BearRecordDialog(Activity context, int gameType) {
        super(context);
        this.gameType = gameType;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.bear_record_dialog;
    }

    @Override
    protected void init() {
        // initView must run before getData so the adapter already exists when the response
        // callback fires.
        initView();
        getData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        back.setOnClickListener(this::onViewClicked);

        adapter = new BearGameRecordAdapter();

        // Registered before any data arrives, so the list shows the no-record message until
        // results come in, or when the returned list is empty.
        adapter.setEmptyView(MyUtils.getEmptyView(context, R.string.no_record_data, R.color.shark_rank_table_title));

        recyclerView.setAdapter(adapter);
    }

    private void getData() {

        EasyHttp.post(MMkSdkManager.getInstance())
                .api(new LoadGameRecordApi(gameType, true))
                .request(new HttpCallback<HttpData<List<LoadGameRecordApi.Bean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<List<LoadGameRecordApi.Bean>> data) {
                        adapter.setNewInstance(data.getData());

                    }
                });
    }

    public void onViewClicked(View view) {
        dismiss();
    }
}
