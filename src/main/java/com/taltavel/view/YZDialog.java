/*
 * A bottom-sheet picker for choosing a doctor. It fetches the doctor list with the stored user
 * token and shows it in a horizontal RecyclerView. A tap pops all activities except one and passes
 * the chosen doctor's id to the webview callback stored in PGPlugintest. The delayed adapter setup
 * relies on initView having already assigned mRecyclerView.
 */
package com.taltavel.view;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.yixiaozu.R;
import com.taltavel.model.DoctorModel;
import com.taltavel.model.DoctorResponse;
import com.taltavel.net.MineApiProvider;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.widget.BaseBottomDialogFragment;

import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;

import rx.Observer;

/**
 * 选择指定医生
 */
public class YZDialog extends BaseBottomDialogFragment {

    /**
     * The list is shared with the adapter, and taps are resolved by position in it. Each
     * successful response appends to it rather than replacing it.
     */
    private ArrayList<DoctorModel> mDoctorList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private DoctorAdapter mAdapter;

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        // 横向布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        MineApiProvider.getInstance().fetchDoctorList(Application.mUserToken, new Observer<DoctorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the list stays empty with no adapter set.
                // String.valueOf turns a null message into "null".
                Log.d("Log", String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onNext(DoctorResponse doctorResponse) {
                if (doctorResponse.isSuccess()) {
                    // The adapter is created and attached only after a 100 ms delay, so nothing is
                    // shown before that.
                    new Handler().postDelayed(() -> {
                        mDoctorList.addAll(doctorResponse.data.list);
                        mAdapter = new DoctorAdapter(R.layout.item_doctor, mDoctorList);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            ActivityStack.getActivityStack().popAllActivityExceptOne();
                            // The position refers to mDoctorList, the same list the adapter was
                            // given, so the index matches the tapped row.
                            JSUtil.execCallback(PGPlugintest.currentWebview, PGPlugintest.currentMethodId, mDoctorList.get(position).doctorId, JSUtil.OK, false);
                        });
                    }, 100);

                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.yz_layout;
    }

    @Override
    public float marginTop() {
        return -2;
    }

}
