/*
 * Lists the signed-in user's plans, switching to an empty view when there are none; tapping an
 * item opens its details. The planSelected button fetches a plan list with an extra fixed
 * argument, shows it in SelectPlanDialog and saves the picked scheme code for the user. Both list
 * requests take the phone number from the stored login info. The list loads in initData and
 * reloads on every onRestart, so changes made in other screens show on return.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.api.LoadMyPlanListApi;
import com.selviro.ysframework.http.api.SaveUserPlanApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.common.dialog.SelectPlanDialog;
import com.selviro.ysframework.ui.drill.adapter.MyPlanAdapter;
import com.selviro.ysframework.ui.mmk.activity.QuestionEvaluationActivity;

import java.util.List;

import okhttp3.Call;

/**
 * 我的计划
 */
public final class MyPlanActivity extends AppActivity  {

    /**
     * Shared by loadData, which replaces its contents, and by the item click handler, which reads
     * the bean at the tapped position.
     */
    MyPlanAdapter mMyPlanAdapter;
    View layout_content;
    View view_empty;
    RecyclerView recycler_view;

    @Override
    protected int getLayoutId() {
        return R.layout.my_plan_activity;
    }

    @Override
    protected void initView() {
        layout_content = findViewById(R.id.layout_content);
        view_empty = findViewById(R.id.view_empty);
        recycler_view = findViewById(R.id.recycler_view);

        mMyPlanAdapter = new MyPlanAdapter();
        mMyPlanAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyPlanDetailsActivity.start(getContext(), mMyPlanAdapter.getItem(position));
        });
        recycler_view.setAdapter(mMyPlanAdapter);

        findViewById(R.id.planQuestion).setOnClickListener(view -> startActivity(QuestionEvaluationActivity.class));

        // This list request differs from the one in loadData only by the added "2213" argument.
        findViewById(R.id.planSelected).setOnClickListener(view ->
            EasyHttp.post(this)
                    .api(new LoadMyPlanListApi("2213", LoginUtils.readUserInfo().getPersonphone()))
                    .request(new HttpCallback<HttpData<List<LoadMyPlanListApi.Bean>>>(this) {
                        @Override
                        public void onSucceed(HttpData<List<LoadMyPlanListApi.Bean>> result) {
                            // On OK the chosen item's scheme code is sent as a string. The dialog
                            // is dismissed only after the save succeeds, so it stays open when the
                            // save fails.
                            new SelectPlanDialog.Builder(mContext, result.getData())
                                    .setOnOkClickListener((data, dialog) ->
                                        EasyHttp.post(MyPlanActivity.this)
                                                .api(new SaveUserPlanApi(String.valueOf(data.getTbidocmentschemeCode())))
                                                .request(new HttpCallback<HttpData>(MyPlanActivity.this) {
                                                    @Override
                                                    public void onSucceed(HttpData result) {
                                                        toast("设置成功");
                                                        dialog.dismiss();
                                                    }
                                                }))
                                    .show();
                        }
                    })
        );
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        EasyHttp.post(this)
                .api(new LoadMyPlanListApi(LoginUtils.readUserInfo().getPersonphone()))
                .request(new HttpCallback<HttpData<List<LoadMyPlanListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LoadMyPlanListApi.Bean>> result) {
                        // setNewInstance replaces the list rather than appending to it, so
                        // repeated loads from onRestart do not duplicate entries.
                        mMyPlanAdapter.setNewInstance(result.getData());
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        if (mMyPlanAdapter.getItemCount() > 0) {
                            layout_content.setVisibility(View.VISIBLE);
                            view_empty.setVisibility(View.GONE);
                        } else {
                            layout_content.setVisibility(View.GONE);
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return from the details or evaluation screens.
        loadData();
    }
}
