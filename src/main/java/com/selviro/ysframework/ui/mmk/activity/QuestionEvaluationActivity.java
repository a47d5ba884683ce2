/*
 * Shows the list of questionnaires to answer. initView builds the adapter, its empty view and the
 * click handler. initData posts LoadQuestionListApi and replaces the adapter's whole list with the
 * response. Tapping an unfinished item opens QuestionEvaluationDetailsActivity. That screen
 * returns RESULT_OK after a successful submit, and this result calls initData again so the list
 * reloads with the new states.
 */
package com.selviro.ysframework.ui.mmk.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.api.LoadQuestionListApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.mmk.fragment.QuestionEvaluationAdapter;

import java.util.List;

/**
 * 量表列表
 */
public final class QuestionEvaluationActivity extends AppActivity{


    RecyclerView recycler_view;
    QuestionEvaluationAdapter mQuestionEvaluationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.question_evaluation_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        mQuestionEvaluationAdapter = new QuestionEvaluationAdapter();
        // Shown in place of the rows when the list has no items, for example when the response
        // contains no questionnaires.
        mQuestionEvaluationAdapter.setEmptyView(MyUtils.getEmptyView(getContext()));
        mQuestionEvaluationAdapter.setOnItemClickListener((adapter,view,position) -> {

            LoadQuestionListApi.Bean item = mQuestionEvaluationAdapter.getItem(position);

            // 如果是未完成
            if (!item.getTbiquestionreleaseStateid()) {
                // The item's description becomes the answer screen's title, and its code becomes
                // the release code the answers are saved against.
                QuestionEvaluationDetailsActivity.start(this, item.getTbiquestionreleaseDesc(), item.getTbiquestionreleaseCode(), (resultCode, intent) -> {  // 答题提交成功了刷新
                    if (resultCode == RESULT_OK) {
                        initData();
                    }
                });
            } else {
                // A completed item only shows a toast and cannot be answered again from here.
                toast(R.string.completed_yes);
            }

        });

        recycler_view.setAdapter(mQuestionEvaluationAdapter);
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new LoadQuestionListApi())
                .request(new HttpCallback<HttpData<List<LoadQuestionListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LoadQuestionListApi.Bean>> listHttpData) {
                        mQuestionEvaluationAdapter.setNewInstance(listHttpData.getData());
                    }
                });
    }
}
