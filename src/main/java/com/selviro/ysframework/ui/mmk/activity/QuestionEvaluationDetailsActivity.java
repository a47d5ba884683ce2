/*
 * Runs one questionnaire. start passes a title and a release code as extras, and initData reads
 * them back. initData then loads the questions with LoadQuestionDetailsApi and hands them to the
 * adapter. updateProgress runs through the adapter's callback and once after loading, so the
 * answered count shown stays current. The submit button sends every item's answer with the
 * logged-in user's data. After the success dialog is dismissed the screen sets RESULT_OK and
 * finishes, which makes the calling list reload.
 */
package com.selviro.ysframework.ui.mmk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadQuestionDetailsApi;
import com.selviro.ysframework.http.api.SaveQuestionDetailsApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.mmk.fragment.QuestionEvaluationDetailsAdapter;
import com.selviro.ysframework.widget.ProgressStepView;

import java.util.ArrayList;
import java.util.List;

/**
 * 量表答题
 */
public final class QuestionEvaluationDetailsActivity extends AppActivity{


    ImageView iv_image;
    TextView tv_content;
    ProgressStepView step_view;
    TextView tv_step;
    RecyclerView recycler_view;
    QuestionEvaluationDetailsAdapter mQuestionEvaluationDetailsAdapter;

    /**
     * Set from the data extra in initData and sent again in submit, so the answers are saved
     * against the questionnaire that was loaded.
     */
    long mQuestionReleaseCode;


    /**
     * The keys title and data must match the getString and getLong calls in initData. The callback
     * receives the result code set in submit.
     */
    public static void start(AppActivity activity, String title, long data, BaseActivity.OnActivityCallback callback) {
        activity.startActivityForResult(new Intent(activity, QuestionEvaluationDetailsActivity.class)
                .putExtra("title",title)
                .putExtra("data",data)
                , callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_evaluation_details_activity;
    }

    @Override
    protected void initView() {
        iv_image = findViewById(R.id.iv_image);
        tv_content = findViewById(R.id.tv_content);
        step_view = findViewById(R.id.step_view);
        tv_step = findViewById(R.id.tv_step);
        recycler_view = findViewById(R.id.recycler_view);
        // The adapter gets updateProgress as its callback, so the progress bar and text can be
        // refreshed from inside the list.
        mQuestionEvaluationDetailsAdapter = new QuestionEvaluationDetailsAdapter(getContext(),() -> updateProgress());
        mQuestionEvaluationDetailsAdapter.setOnItemClickListener((adapter,view,position) -> {

        });
        recycler_view.setAdapter(mQuestionEvaluationDetailsAdapter);
        // Routes the submit button's clicks to onClick below.
        setOnClickListener(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        tv_content.setText(getString("title"));

        mQuestionReleaseCode = getLong("data");
        EasyHttp.post(this)
                .api(new LoadQuestionDetailsApi(String.valueOf(mQuestionReleaseCode)))
                .request(new HttpCallback<HttpData<LoadQuestionDetailsApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoadQuestionDetailsApi.Bean> listHttpData) {
                        List<LoadQuestionDetailsApi.Bean.Item> tbiquestionreleaseContent = listHttpData.getData().getTbiquestionreleaseContent();
                        mQuestionEvaluationDetailsAdapter.setData(tbiquestionreleaseContent);
                        // Called right after the data is set, so the bar and text appear with the
                        // loaded total before any answer is picked.
                        updateProgress();
                    }
                });


    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }


    /**
     * 更新答题信息
     */
    private void updateProgress() {
        int count = 0;
        for (LoadQuestionDetailsApi.Bean.Item item : mQuestionEvaluationDetailsAdapter.getData()) {
            // A select position of -1 means no answer. For example, 10 questions with 3 picked
            // give a count of 3.
            if (item.getSelectPosition() != -1) {
                count++;
            }
        }
        step_view.show(false, count, mQuestionEvaluationDetailsAdapter.getData().size());
        // The format string receives the total first and the answered count second, for example 10
        // and then 3.
        tv_step.setText(StringUtils.getString(R.string.question_evaluation_progress_d_d, mQuestionEvaluationDetailsAdapter.getData().size(), count));
        step_view.setVisibility(View.VISIBLE);
    }


    /**
     * 提交答题
     */
    private void submit() {
        // Every item's answer is added in question order, so the request carries the answers in
        // the same order as the list.
        List<Object> list = new ArrayList<>();
        for (LoadQuestionDetailsApi.Bean.Item item : mQuestionEvaluationDetailsAdapter.getData()) {
            list.add(item.getSelectAnswer());
        }
        UserInfoBean userInfoBean = LoginUtils.readUserInfo();
        // The first argument is a fixed JSON device-info string. The answers follow as a JSON
        // array, then the user's document index, phone and the release code.
        EasyHttp.post(this)
                .api(new SaveQuestionDetailsApi("{\"serialno\": \"无\", \"softname\": \"医小租\", \"pcbversion\": \"无\", \"devicemodel\": \"0\", \"softversion\": \"2.0.0\", \"driverversion\": \"无\"}",
                        GsonUtils.toJson(list), userInfoBean.getDocmentidx(), userInfoBean.getPersonphone(), mQuestionReleaseCode))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> listHttpData) {
                        DialogUtils.showOK(getActivity(), R.string.submit_ok, new BaseDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(@NonNull BaseDialog dialog) {
                                // RESULT_OK is set only after the dialog closes, and it triggers
                                // the list reload in QuestionEvaluationActivity.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                });
    }
}
