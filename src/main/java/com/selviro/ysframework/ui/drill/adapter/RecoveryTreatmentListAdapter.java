/*
 * Lists recovery treatment plans with a single-choice check mark, keeping the chosen row as an
 * index into the adapter's data.
 */
package com.selviro.ysframework.ui.drill.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.http.api.LoadRecoveryTreatmentListApi;

public final class RecoveryTreatmentListAdapter extends AppAdapter<LoadRecoveryTreatmentListApi.Bean> {

    /**
     * -1 means nothing is selected; any other value is used directly as a list index by
     * getSelected.
     */
    private int mSelectPosition = -1;

    public RecoveryTreatmentListAdapter(Context context) {
        super(context);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public LoadRecoveryTreatmentListApi.Bean getSelected() {
        if (mSelectPosition == -1) {
            return null;
        }
        // The index is not checked against the data size, so it must still fall within the current
        // list.
        return getData().get(mSelectPosition);
    }

    public void selected(int position) {
        mSelectPosition = position;
        // notifyDataSetChanged rebinds every row, so the previously checked row loses its mark and
        // the new one gains it.
        notifyDataSetChanged();
    }

    public void unselected() {
        selected(-1);
    }

    @NonNull
    @Override
    public RecoveryTreatmentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_title;
        private final TextView tv_content;
        private final ImageView iv_check;

        private ViewHolder() {
            super(R.layout.recovery_treatment_list_item);

            tv_title = findViewById(R.id.tv_title);
            tv_content = findViewById(R.id.tv_content);
            iv_check = findViewById(R.id.iv_check);
        }


        @Override
        public void onBindView(int position) {
            LoadRecoveryTreatmentListApi.Bean item = getItem(position);
            tv_title.setText(item.getTbaprojectplanDesc());
            tv_content.setText(item.getTbaprojectplanMemo());

            // The check mark uses the view's selected state, which is true only for the row at
            // mSelectPosition.
            iv_check.setSelected(mSelectPosition == position);
        }
    }
}
