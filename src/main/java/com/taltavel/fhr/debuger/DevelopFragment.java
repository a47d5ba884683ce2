/*
 * Shows a tip chosen by the fragment's index and by the current week derived from the stored birth
 * info. initUI first shows just the index number, and refreshContent later swaps in the tip.
 * onCreateView inflates the layout only once and keeps it in mView for later calls.
 */
package com.taltavel.fhr.debuger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.BirthTipUtils;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseFragment;

public class DevelopFragment extends BaseFragment {
    public int index;

    /**
     * A no-argument constructor is needed so the system can recreate the fragment; index then
     * comes back from the arguments.
     */
    public DevelopFragment() {
    }

    public DevelopFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The arguments bundle takes precedence over the field, so a recreated fragment gets
            // back the index it was built with.
            index = getArguments().getInt("index");
        }
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_develop, container, false);
        }
        return mView;
    }

    @Override
    protected void initUI() {
        super.initUI();
        ((TextView)mView.findViewById(R.id.tv_content)).setText(index + "");
    }

    /**
     * Needs mView to be inflated, so it must be called only after onCreateView has run.
     */
    public void refreshContent() {
        int week = DateTimeUtil.getBirthWeek(UserInfoManager.getBirthInfo(getContext()));
        // week is 1-based, so week 1 picks element 0 of the index's list; either lookup throws if
        // index or week falls outside its list.
        String s = BirthTipUtils.tips.get(index).get(week - 1);
        ((TextView)mView.findViewById(R.id.tv_content)).setText(s);
    }
}
