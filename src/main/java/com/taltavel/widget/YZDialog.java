/*
 * A bottom dialog that fetches the user's doctor list and shows it in a horizontal RecyclerView.
 * initView sets up the list view; initData requests the data and, after a short delay, attaches an
 * adapter. Tapping a doctor pops all but one activity from ActivityStack and passes that doctor's
 * doctorId to the pending JavaScript callback of PGPlugintest's current webview and method id. The
 * delayed block uses mRecyclerView, so initView must have run before it.
 */
package com.taltavel.widget;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.model.DoctorModel;
import com.taltavel.model.DoctorResponse;
import com.taltavel.net.MineApiProvider;

import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;

import rx.Observer;

public class YZDialog extends BaseBottomDialogFragment {

    private RecyclerView mRecyclerView;
    private DoctorAdapter mAdapter;
    /**
     * The adapter is built over this same list, so item clicks look doctors up by adapter position
     * here.
     */
    private ArrayList<DoctorModel> mDoctorList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.yz_layout;
    }

    @Override
    public void initView(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.listView);

        LinearLayoutManager gl = new LinearLayoutManager(getContext());

        // A horizontal layout, so doctors scroll sideways.
        gl.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(gl);
        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);

    }

    @Override
    public void initData() {
        // The request is made with the current user token from Application.
        MineApiProvider.getInstance().fetchDoctorList(Application.userToken(), new Observer<DoctorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DoctorResponse response) {
                // Unsuccessful responses are also dropped without feedback.
                if (response.isSuccess()) {
                    // The no-argument Handler posts to the calling thread's Looper, and the
                    // adapter is set up after a 100 ms delay.
                    new Handler().postDelayed(() -> {
                        mDoctorList.addAll(response.data.list);
                        // The adapter and its click listener are created only here, so the list
                        // has no adapter until the first successful response.
                        mAdapter = new DoctorAdapter(R.layout.item_doctor, mDoctorList);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // The activities are popped before the callback is sent, so the result
                            // reaches the webview after the stack has been trimmed.
                            ActivityStack.getActivityStack().popAllActivityExceptOne();
                            JSUtil.execCallback(PGPlugintest.currentWebview, PGPlugintest.currentMethodId,
                                    mDoctorList.get(position).doctorId, JSUtil.OK, false);
                        });
                    }, 100);
                }
            }
        });
    }

    @Override
    public float marginTop() {
        return -2;
    }

}
