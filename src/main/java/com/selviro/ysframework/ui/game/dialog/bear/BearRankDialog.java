/*
 * Bear version of the ranking dialog. It loads LoadGameRankingApi for gameType into a
 * BearGameRankAdapter. Its record, share and back views open BearRecordDialog, start
 * GameShareActivity, or simply close. initView creates the adapter before initData sends the
 * request, because the request's success callback fills that adapter.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.LoadGameRankingApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.game.activity.GameShareActivity;
import com.selviro.ysframework.ui.game.adapter.BearGameRankAdapter;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

import java.util.List;

public class BearRankDialog extends BaseDialog {
    /**
     * Shared by the ranking request, BearRecordDialog and GameShareActivity, so all three refer to
     * the same game.
     */
    private int gameType;
    private BearGameRankAdapter adapter;
    public BearRankDialog(Activity context, int gameType) {
        super(context);
        this.gameType = gameType;
    }
    @Override
    protected void init() {
        initView();
        initData();
    }
    @Override
    protected int setLayoutId() {
        return R.layout.dialog_game_bear_rank;
    }
    private void initData() {
        PostRequest request = EasyHttp.post(MMkSdkManager.getInstance()).api(new LoadGameRankingApi(gameType));
        // Only success is handled; a failed request leaves the no-data empty view in place.
        request.request(new HttpCallback<HttpData<List<LoadGameRankingApi.Bean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<LoadGameRankingApi.Bean>> result) {
                adapter.setNewInstance(result.getData());
            }
        });
    }
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.record).setOnClickListener(this::onViewClicked);
        findViewById(R.id.share).setOnClickListener(this::onViewClicked);
        findViewById(R.id.back).setOnClickListener(this::onViewClicked);

        adapter = new BearGameRankAdapter(context);
        // The empty view shows until the response arrives, and again if the server returns an
        // empty list.
        adapter.setEmptyView(MyUtils.getEmptyView(context, R.string.no_data, R.color.shark_rank_table_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }
    public void onViewClicked(View view) {
        // The record dialog is opened before this one is dismissed, and it keeps the same
        // gameType; every handled branch closes this dialog.
        if (view.getId() == R.id.record) {
            new BearRecordDialog(context, gameType).show();
            dismiss();
        } else if (view.getId() == R.id.share) {
            GameShareActivity.start(context, gameType);
            dismiss();
        } else if (view.getId() == R.id.back) {
            dismiss();
        }
    }
}
