/*
 * Hub screen for check records: it links to the local list, the submitted-record list and the
 * purchase screen. It also shows account quotas fetched from the server, together with the count
 * of locally saved records. lazyLoad fetches the mother info behind a progress HUD, while onResume
 * repeats the fetch silently; both pass the result to refreshData only when the response reports
 * success. refreshData depends on initUI having assigned mLocalCountTv and does nothing until
 * then.
 */
package com.taltavel.doppler.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.doppler.base.BaseFragment;
import com.taltavel.doppler.buy.BuyServiceAct;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

public class RecordFragment extends BaseFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The inflated view is kept in mView and reused, so the layout is inflated at most once
        // per fragment instance.
        if (null == mView){
            mView = inflater.inflate(R.layout.fragment_recordlist, container, false);
        }
        return mView;
    }

    @Override
    protected void lazyLoad() {
        setUpNavigationBar(mView);
        RecordDBManager.uploadFileList();
        showProgressHUD(getContext(), "");
        // The HUD is dismissed in onCompleted or onError, so a response not marked as success
        // still clears it without updating the labels.
        MineApiProvider.getInstance().fetchMotherInfo(Application.mUserToken, new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(MotherResponse response) {
                if(response.isSuccess()){
                    refreshData(response.data.gravidaVo);
                }
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        mLocalCountTv = (TextView)mView.findViewById(R.id.tv_local_c);
        View localView = mView.findViewById(R.id.rlv_local);
        localView.setOnClickListener(v->{
            Intent intent = new Intent(getContext(), LocalRecordListAct.class);
            startActivity(intent);
        });
        View remoteView = mView.findViewById(R.id.rlv_remote);
        remoteView.setOnClickListener(v->{
            Intent intent = new Intent(getContext(), RemoteRecordListAct.class);
            startActivity(intent);
        });
        View returnView = mView.findViewById(R.id.iv_basetitle_leftimg);
        returnView.setOnClickListener(v->getActivity().finish());
        View buyView = mView.findViewById(R.id.rlv_count);
        buyView.setOnClickListener(v->{
            Intent intent = new Intent(getContext(), BuyServiceAct.class);
            startActivity(intent);
        });
    }

    /**
     * Doubles as a readiness flag: refreshData ignores responses while this is still null.
     */
    private TextView mLocalCountTv;

    @Override
    public void onResume() {
        super.onResume();
        // Same request as lazyLoad but without a HUD, so the quota labels refresh each time the
        // fragment resumes. Failures are ignored and the previous values stay on screen.
        MineApiProvider.getInstance().fetchMotherInfo(Application.mUserToken, new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MotherResponse response) {
                if(response.isSuccess()){
                    refreshData(response.data.gravidaVo);
                }
            }
        });
    }

    public void refreshData(MotherInfo info){
        if (null != mLocalCountTv){
            if(null == info){
                return;
            }
            String remoteCount = info.usableCount;
            String remoteCountStr = remoteCount;
            // A usable count of "-1" is shown as the unlimited label. Any other value is shown as
            // a remaining count, e.g. "3" becomes 剩余3次.
            if("-1".equals(remoteCount)){
                remoteCountStr = "不限次";
            }else{
                remoteCountStr = "剩余"+remoteCount+"次";
            }
            TextView usableDay = mView.findViewById(R.id.usableDay);
            usableDay.setText("设备使用：剩余 "+info.usableDay+"天");
            TextView ai_count = mView.findViewById(R.id.ai_count);
            ai_count.setText("AI评分：    " + info.getAICount());
            TextView tv_pandu = mView.findViewById(R.id.tv_pandu);
            tv_pandu.setText("医生判读："+remoteCountStr);
            TextView tv_askcount = mView.findViewById(R.id.tv_askcount);
            tv_askcount.setText("已提交 "+info.usedCount+"次");
            // The local total comes from a fresh database query each time, not from the server
            // response.
            mLocalCountTv.setText("本地已保存"+RecordDBManager.queryAllRecord().size() + "条");
            // The three arrows are revealed only after server data has been shown.
            mView.findViewById(R.id.arrow1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.arrow2).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.arrow3).setVisibility(View.VISIBLE);
        }
    }
}
