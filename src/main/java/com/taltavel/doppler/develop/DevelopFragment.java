/*
 * Shows one tip text for the user's current pregnancy week, taken from the tip category at
 * position index. The index is kept in the arguments bundle so it survives recreation, and the
 * parent calls refreshContent once the view exists.
 */
package com.taltavel.doppler.develop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.doppler.base.BaseFragment;
import com.taltavel.util.BirthTipUtils;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.UserInfoManager;

public class DevelopFragment extends BaseFragment {
    public int index = 0;
    /**
     * Needed so the system can recreate the fragment; index then comes back from the arguments.
     */
    public DevelopFragment(){}
    public DevelopFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        // The inflated view is kept in mView and reused when the view is created again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_develop, container, false);
        }
        return mView;
    }
    @Override
    protected void initUI() {
        super.initUI();
    }

    public void refreshContent(){
        int week = DateTimeUtil.getBirthWeek(UserInfoManager.getBirthInfo(getContext()));
        // Week numbers start at 1 and the list at 0, so week 12 reads element 11 of category
        // index.
        String tip = BirthTipUtils.tips.get(index).get(week -1);
        ((TextView)mView.findViewById(R.id.tv_content)).setText(tip);
    }
}
