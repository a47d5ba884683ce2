/*
 * Shows the account's service counts and the number of locally saved records, and links to the
 * local list, remote list and purchase screens. lazyLoad and onResume each fetch the mother's info
 * with the user token and pass a successful response to refreshData, which fills the text views.
 * The lazyLoad fetch shows a progress HUD that is dismissed on completion or error. The onResume
 * fetch runs silently and ignores errors. refreshData does nothing until initUI has set
 * mLocalCountTv.
 */
package com.taltavel.fhr.checkAndPlay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.fhr.base.BaseFragment;
import com.taltavel.fhr.debuger.BuyServiceAct;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

public class RecordFragment extends BaseFragment {

    private TextView mLocalCountTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is kept and returned again when the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_recordlist, container, false);
        }
        return mView;
    }

    @Override
    protected void lazyLoad() {
        setUpNavigationBar(mView);
        // This is called before the remote fetch, in the same order LocalRecordListAct uses before
        // its query.
        RecordDBManager.uploadFileList();
        showProgressHUD(getContext(), "");
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {
                // The progress HUD is dismissed on completion and on error.
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(MotherResponse response) {
                // A failed response leaves the texts already shown unchanged.
                if (response.isSuccess()) {
                    RecordFragment.this.refreshData(response.data.gravidaVo);
                }
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        mLocalCountTv = (TextView) mView.findViewById(R.id.tv_local_c);
        mView.findViewById(R.id.rlv_local).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), LocalRecordListAct.class);
            startActivity(intent);
        });
        mView.findViewById(R.id.rlv_remote).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), RemoteRecordListAct.class);
            startActivity(intent);
        });
        mView.findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> {
            getActivity().finish();
        });
        mView.findViewById(R.id.rlv_count).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), BuyServiceAct.class);
            startActivity(intent);
        });
    }

    public void onResume() {
        super.onResume();
        // This is the same fetch as in lazyLoad, but without a HUD. Errors are ignored, and the
        // views keep their last values.
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MotherResponse response) {
                if (response.isSuccess()) {
                    RecordFragment.this.refreshData(response.data.gravidaVo);
                }
            }
        });
    }

    public void refreshData(MotherInfo mother) {
        // It returns early if initUI has not run yet or the response carried no gravidaVo.
        if (this.mLocalCountTv == null || mother == null) return;
        // A usableCount of "-1" is shown as unlimited (不限次). Any other value, such as "3", becomes
        // 剩余3次.
        String askLeft = "-1".equals(mother.usableCount) ? "不限次" :  "剩余"+mother.usableCount+"次";
        ((TextView) mView.findViewById(R.id.usableDay)).setText("设备使用：剩余 "+mother.usableDay+"天");
        ((TextView) mView.findViewById(R.id.ai_count)).setText("AI评分：    "+mother.getAICount());
        ((TextView) mView.findViewById(R.id.tv_pandu)).setText("专家解读："+askLeft);
        ((TextView) mView.findViewById(R.id.tv_askcount)).setText("已提交 "+mother.usedCount+"次");
        // The count comes from loading every record from the database and taking the list size.
        this.mLocalCountTv.setText("本地已保存"+ RecordDBManager.queryAllRecord().size()+"条");
        // The arrows only become visible after the data has been filled in.
        mView.findViewById(R.id.arrow1).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.arrow2).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.arrow3).setVisibility(View.VISIBLE);
    }
}
