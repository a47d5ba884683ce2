/*
 * Shows the treatment plans that can be chosen for one drill project, lets the user pick at most
 * one, and saves that choice to the server. start passes the drill type, the project code and the
 * plan code now in use as extras. initData reads them, loads the list and preselects the row whose
 * plan code matches the current one. The title bar's right button saves the selection, and on
 * success the chosen bean, or null when the plan was cleared, goes back to the caller with
 * RESULT_OK.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppFragment;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadRecoveryTreatmentListApi;
import com.selviro.ysframework.http.api.SaveRecoveryTreatmentApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.drill.adapter.RecoveryTreatmentListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 康复疗程列表的页面
 */
public final class RecoveryTreatmentListActivity extends AppActivity {

    /**
     * An empty type returns without starting anything, because initData parses type as an integer.
     * data is the project code and code is the plan code currently in use.
     */
    public static void start(AppFragment fragment, String type, long data, long code, OnActivityCallback callback) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getContext(), RecoveryTreatmentListActivity.class)
                .putExtra("type", type)
                .putExtra("data", data)
                .putExtra("code", code), callback);
    }

    String mType;
    long mProjectPlanProjectCode;
    /**
     * Plan code currently saved for the project. 0 means none is set, which selectItem uses to
     * tell an unchanged empty selection from a cleared plan.
     */
    private long planCode = 0;

    RecoveryTreatmentListAdapter mRecoveryTreatmentListAdapter;

    RecyclerView recycler_view;

    @Override
    protected int getLayoutId() {
        return R.layout.recovery_treatment_list_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        mRecoveryTreatmentListAdapter = new RecoveryTreatmentListAdapter(getContext());
        // Tapping the row that is already selected deselects it, so the user can save with no plan
        // chosen.
        mRecoveryTreatmentListAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            if (mRecoveryTreatmentListAdapter.getSelectPosition() == position) {
                mRecoveryTreatmentListAdapter.unselected();
            } else {
                mRecoveryTreatmentListAdapter.selected(position);
            }
        });

        recycler_view.setAdapter(mRecoveryTreatmentListAdapter);
    }

    @Override
    protected void initData() {
        mType = getString("type");
        mProjectPlanProjectCode = getLong("data");
        planCode = getLong("code");

        // Integer.parseInt throws NumberFormatException unless type holds a decimal integer.
        EasyHttp.post(this)
                .api(new LoadRecoveryTreatmentListApi(Integer.parseInt(mType), mProjectPlanProjectCode))
                .request(new HttpCallback<HttpData<List<LoadRecoveryTreatmentListApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<LoadRecoveryTreatmentListApi.Bean>> result) {
                        List<LoadRecoveryTreatmentListApi.Bean> data = result.getData();

                        mRecoveryTreatmentListAdapter.setData(data);

                        // Preselects the first row whose plan code equals the one passed in, then
                        // stops. With no match, nothing is selected. For example, planCode 12 and
                        // rows with codes 10 and 12 selects row 1.
                        if (data != null && !data.isEmpty()) {
                            for (int i = 0; i < data.size(); i++) {
                                if (planCode == data.get(i).getTbaprojectplanCode()) {
                                    mRecoveryTreatmentListAdapter.selected(i);
                                    return;
                                }
                            }
                        }

                    }

                });
    }

    @Override
    public void onRightClick(View view) {
        // getSelected gives null when no row is selected, and selectItem treats that as clearing
        // the plan.
        selectItem(mRecoveryTreatmentListAdapter.getSelected());
    }


    private void selectItem(final LoadRecoveryTreatmentListApi.Bean item) {
        UserInfoBean userInfo = LoginUtils.readUserInfo();

        // Sent as a JSON object string. It stays empty when the plan is being cleared, so Gson
        // serializes it as {}.
        Map<String, String> datamap = new HashMap<>();
        if (item != null) {
            // Saving is skipped when nothing would change. That is when the selected row already
            // carries the current plan code, or when no row is selected and no plan was set
            // (planCode 0).
            if (planCode == item.getTbaprojectplanCode()) {
                toast("疗程未改变,无需保存");
                return;
            }
            datamap.put("plandesc", item.getTbaprojectplanDesc());
            datamap.put("plancode", String.valueOf(item.getTbaprojectplanCode()));
            datamap.put("totalquantity", String.valueOf(item.getPlanParamInfo().getTotalquantity()));
        } else if (planCode == 0) {
            toast("疗程未改变,无需保存");
            return;
        }

        EasyHttp.post(this)
                .api(new SaveRecoveryTreatmentApi(userInfo.getDocmentidx(), Integer.parseInt(mType), mProjectPlanProjectCode, MyUtils.getOptionKindByDrillType(mType), GsonUtils.toJson(datamap)))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // item is null here when the plan was cleared, so the caller can receive a
                        // null data extra.
                        setResult(RESULT_OK, new Intent().putExtra("data", item));
                        finish();
                    }

                });
    }

}
