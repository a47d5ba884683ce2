/*
 * Lists custom recovery parameter sets, one row per ProjectParamBean, showing its name, frequency,
 * pulse width, up time, on time and off time. Rows whose isSelected flag is set get a darker
 * background.
 */
package com.selviro.ysframework.ui.drill.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.base.BaseAdapter;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.bean.ProjectParamBean;

public class RecoveryCustomAdapter extends AppAdapter<ProjectParamBean> {

    public RecoveryCustomAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        return new RecoveryCustomHolder();
    }

    private class RecoveryCustomHolder extends AppAdapter<?>.ViewHolder {

        private final TextView sutomName;
        private final TextView sutomFrequency;
        private final TextView sutomWidth;
        private final TextView sutomWaveTime;
        private final TextView sutomRunTime;
        private final TextView sutomRestTime;

        public RecoveryCustomHolder() {
            super(R.layout.item_recovery_custom);
            sutomName = findViewById(R.id.sutomName);
            sutomFrequency = findViewById(R.id.sutomFrequency);
            sutomWidth = findViewById(R.id.sutomWidth);
            sutomWaveTime = findViewById(R.id.sutomWaveTime);
            sutomRunTime = findViewById(R.id.sutomRunTime);
            sutomRestTime = findViewById(R.id.sutomRestTime);
        }

        @Override
        public void onBindView(final int position) {
            ProjectParamBean projectParamBean = getItem(position);
            sutomName.setText(projectParamBean.name);
            // The numeric fields go through String.valueOf because passing an int straight to
            // setText would be read as a string resource id.
            sutomFrequency.setText(String.valueOf(projectParamBean.freq));
            sutomWidth.setText(String.valueOf(projectParamBean.pulsewidth));
            sutomWaveTime.setText(String.valueOf(projectParamBean.uptime));
            sutomRunTime.setText(String.valueOf(projectParamBean.ontime));
            sutomRestTime.setText(String.valueOf(projectParamBean.offtime));
            // The background is set on every bind from the bean's isSelected flag, so a recycled
            // row drops the previous row's colour; a change to the flag shows only after the row
            // is bound again.
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), projectParamBean.isSelected ? R.color.black5 : R.color.white));
        }
    }
}
