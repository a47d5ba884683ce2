/*
 * Binds each question-list bean to one row, showing its description as the title and, from its
 * boolean state, either the completed-yes or the completed-no label. When that state is true, the
 * status view is also marked as selected.
 */
package com.selviro.ysframework.ui.mmk.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadQuestionListApi;

public final class QuestionEvaluationAdapter extends BaseQuickAdapter<LoadQuestionListApi.Bean, BaseViewHolder> {

    public QuestionEvaluationAdapter() {
        super(R.layout.question_evaluation_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, LoadQuestionListApi.Bean item) {
        holder.setText(R.id.tv_title, item.getTbiquestionreleaseDesc())
                .setText(R.id.tv_status, item.getTbiquestionreleaseStateid() ? R.string.completed_yes : R.string.completed_no);
        holder.getView(R.id.tv_status).setSelected(item.getTbiquestionreleaseStateid());
    }
}
