/*
 * Lists question topics. Each topic has a title, a subhead and a nested list of answer strings
 * shown as checkboxes, with at most one checked. Tapping an answer toggles the nested adapter's
 * selection, writes the resulting index (or -1 for none) back into the topic item, and then calls
 * the listener passed to the constructor. Because holders are recycled, each bind copies the
 * item's stored index into the nested adapter before setting the answers, so the item, not the
 * holder, owns the choice.
 */
package com.selviro.ysframework.ui.mmk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.http.api.LoadQuestionDetailsApi;

public final class QuestionEvaluationDetailsAdapter  extends AppAdapter<LoadQuestionDetailsApi.Bean.Item> {
    /**
     * Called after every answer toggle. The constructor stores it without a check and each tap
     * calls it directly, so it must not be null.
     */
    OnSelectListener mSelectListener;

    public QuestionEvaluationDetailsAdapter(Context context, OnSelectListener selectListener) {
        super(context);
        mSelectListener = selectListener;
    }

    @Override
    public QuestionEvaluationDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionEvaluationDetailsAdapter.ViewHolder();
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_content;
        private final RecyclerView recycler_view;
        private final QuestionEvaluationDetailsAnswerAdapter mQuestionEvaluationDetailsAnswerAdapter;
        /**
         * Topic last bound to this holder. The click listener reads this field, so the choice is
         * always written to the topic currently on screen.
         */
        LoadQuestionDetailsApi.Bean.Item item;
        private ViewHolder() {
            super(R.layout.question_evaluation_details_item);
            tv_title = findViewById(R.id.tv_title);
            tv_content = findViewById(R.id.tv_content);
            recycler_view = findViewById(R.id.recycler_view);
            // Each holder owns its own nested adapter, so visible topics never share selection
            // state.
            mQuestionEvaluationDetailsAnswerAdapter = new QuestionEvaluationDetailsAnswerAdapter(getContext());
            mQuestionEvaluationDetailsAnswerAdapter.setOnChildClickListener(R.id.checkbox_answer, (recyclerView, itemView, position) -> {
                int selectPosition = mQuestionEvaluationDetailsAnswerAdapter.selectAnswer(position);
                item.setSelectPosition(selectPosition);
                mSelectListener.onSelectChange();
            });
            recycler_view.setAdapter(mQuestionEvaluationDetailsAnswerAdapter);
        }

        @Override
        public void onBindView(int position) {
             item = getItem(position);
            tv_title.setText(item.getTbaquestiontopicDesc());
            tv_content.setText(item.getTbaquestiontopicSubhead());
            // The nested adapter's selection is restored for this topic, so a recycled holder
            // does not keep the previous topic's checked answer.
            mQuestionEvaluationDetailsAnswerAdapter.mSelectPosition = item.getSelectPosition();
            mQuestionEvaluationDetailsAnswerAdapter.setData(item.getTbaquestiontopicAnswer());
        }
    }
    
    public interface OnSelectListener {
        void onSelectChange();
    }

    public final class QuestionEvaluationDetailsAnswerAdapter extends AppAdapter<String> {
        /**
         * Index of the checked answer, or -1 when none is checked. onBindView compares it with
         * each row's position.
         */
        private int mSelectPosition = -1;

        public QuestionEvaluationDetailsAnswerAdapter(Context context) {
            super(context);
        }

        @Override
        public QuestionEvaluationDetailsAnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionEvaluationDetailsAnswerAdapter.ViewHolder();
        }


        private final class ViewHolder extends AppAdapter<?>.ViewHolder {
            private final CheckBox checkbox_answer;

            private ViewHolder() {
                super(R.layout.question_evaluation_details_answer_item);
                checkbox_answer = findViewById(R.id.checkbox_answer);
            }

            @Override
            public void onBindView(int position) {
                // Only the row whose position equals mSelectPosition is checked, so at most one
                // box appears checked.
                checkbox_answer.setChecked(mSelectPosition==position);
                checkbox_answer.setText(getItem(position));
            }
        }

        /**
         * Toggles the selection: selecting the current answer again clears it.
         */
        @SuppressLint("NotifyDataSetChanged")
        public int selectAnswer(int position){
            // With answer 2 checked, tapping 2 again gives -1 and tapping 1 gives 1.
            if (mSelectPosition == position){
                mSelectPosition = -1;
            }else {
                mSelectPosition = position;
            }
            // All rows rebind, so the previously checked box is cleared as the new one is checked.
            notifyDataSetChanged();
            // The outer holder stores this returned value in the topic item.
            return mSelectPosition;
        }


        public int getSelectPosition(){
            return mSelectPosition;
        }
    }
}
