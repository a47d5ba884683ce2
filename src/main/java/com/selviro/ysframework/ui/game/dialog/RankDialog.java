/*
 * Shows a ranking list for one game type in a dialog. init() first binds the views and creates the
 * adapter with its empty view, then posts a LoadGameRankingApi request whose success callback
 * swaps the returned list into that adapter. The record and share views pass the same gameType on
 * to RecordDialog or GameShareActivity and then close this dialog; back only closes it.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.selviro.ysframework.ui.game.adapter.SharkGameRankAdapter;

import java.util.List;

/**
 * 排行榜dialog
 */
public class RankDialog extends BaseDialog {
    RecyclerView recyclerView;


    // 记录
    TextView record;

    // 分享
    TextView share;
    ImageView back;
    SharkGameRankAdapter adapter;

    /**
     * Passed unchanged to the ranking request, to RecordDialog and to GameShareActivity, so all
     * three work on the same game.
     */
    private int gameType;

    public RankDialog(Activity context, int gameType) {
        super(context);
        this.gameType = gameType;
    }

    /**
     * The order matters: initData's success callback writes into adapter, which initView creates.
     */
    @Override
    protected void init() {
        initView();
        initData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_rank;
    }

    private void initData() {
        PostRequest request = EasyHttp.post(MMkSdkManager.getInstance()).api(new LoadGameRankingApi(gameType));
        // Only onSucceed is overridden, so a failed request leaves the adapter untouched and the
        // no-data empty view stays on screen.
        request.request(new HttpCallback<HttpData<List<LoadGameRankingApi.Bean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<LoadGameRankingApi.Bean>> result) {
                adapter.setNewInstance(result.getData());
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        record = findViewById(R.id.record);
        share = findViewById(R.id.share);
        back = findViewById(R.id.back);
        record.setOnClickListener(this::onViewClicked);
        share.setOnClickListener(this::onViewClicked);
        back.setOnClickListener(this::onViewClicked);

        adapter = new SharkGameRankAdapter(context);

        // The empty view is set before any data arrives, so the no-data text shows until a
        // response fills the list, and again if the server returns an empty list.
        adapter.setEmptyView(MyUtils.getEmptyView(context, R.string.no_data, R.color.shark_rank_table_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Every handled branch ends in dismiss(); record and share first open the next screen with the
     * same gameType.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.record) {
            new RecordDialog(context, gameType).show();

            dismiss();
        } else if (view.getId() == R.id.share) {
            GameShareActivity.start(context, gameType);
            dismiss();

        } else if (view.getId() == R.id.back) {
            dismiss();
        }
    }
}
