/*
 * Presents a tab of entries, most of which open web pages by passing a title string resource and a
 * fixed code to MyUtils.startLoadWebUrl. The questionnaire entry opens QuestionEvaluationActivity
 * instead. No state is held, initView only registers the clicks, and initData does nothing.
 */
package com.selviro.ysframework.ui.main.fragment;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.TitleBarFragment;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.mmk.activity.QuestionEvaluationActivity;

public final class MmkFragment extends TitleBarFragment<HomeActivity> {

    public static MmkFragment newInstance() {
        return new MmkFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mmk_fragment;
    }

    @Override
    protected void initView() {
        // Every id registered here needs a matching branch in onClick, or its click does nothing.
        setOnClickListener(R.id.rl_mmk_pdjkfy, R.id.rl_mmk_pdjkfq,
                R.id.rl_mmk_video,R.id.rl_mmk_school,
                R.id.tv_use_manual, R.id.tv_common_problem,
                R.id.tv_questionnaire_evaluation, R.id.tv_how_buy);
    }

    @Override
    protected void initData() {
    }


    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.rl_mmk_pdjkfy) {
            // Each branch pairs a title resource with a code, and the two should be changed
            // together; the fragment itself is passed as the launch context.
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.text_pdjkfy), "26");
        } else if (view.getId() == R.id.rl_mmk_pdjkfq) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.text_pdjkfq), "27");
        } else if (view.getId() == R.id.rl_mmk_video) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.text_mmk_video), "24");
        } else if (view.getId() == R.id.rl_mmk_school) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.text_mmk_school), "25");
        } else if (view.getId() == R.id.tv_use_manual) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.use_manual), "21");
        } else if (view.getId() == R.id.tv_common_problem) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.common_problem), "23");
        } else if (view.getId() == R.id.tv_questionnaire_evaluation) {
            // The questionnaire is the only entry that opens a native screen rather than a web
            // page.
            startActivity(QuestionEvaluationActivity.class);
        } else if (view.getId() == R.id.tv_how_buy) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.how_buy), "22");
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base fragment's status bar setting, like the home and me tabs.
        return !super.isStatusBarEnabled();
    }
}
