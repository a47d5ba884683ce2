/*
 * Binds consumable records to list rows. Each Bean holds a name, a count and a time in seconds.
 * The ViewHolder inflates consumable_manage_item and finds its three text views once. On each bind
 * it refills them for the given position. Every holder this adapter creates shares the adapter's
 * one date formatter.
 */
package com.selviro.ysframework.ui.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 耗材管理 适配器
 */
public final class ConsumableManageAdapter extends AppAdapter<ConsumableManageAdapter.Bean> {

    /**
     * One formatter per adapter instance is reused on every bind instead of being created for each
     * row.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public ConsumableManageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ConsumableManageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConsumableManageAdapter.ViewHolder();
    }

    public static class Bean {
        public String name;
        public String count;
        /**
         * Seconds since the epoch; onBindView multiplies by 1000 to get the milliseconds the
         * formatter expects.
         */
        public long time;

        public Bean(String name, String count, long time) {
            this.name = name;
            this.count = count;
            this.time = time;
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tvName;
        private final TextView tvCount;
        private final TextView tvDate;

        private ViewHolder() {
            super(R.layout.consumable_manage_item);
            tvName = findViewById(R.id.tv_name);
            tvCount = findViewById(R.id.tv_count);
            tvDate = findViewById(R.id.tv_date);
        }

        @Override
        public void onBindView(int position) {
            Bean item = getItem(position);
            tvName.setText(item.name);
            // String.valueOf turns a null count into the text null rather than an empty field.
            tvCount.setText(String.valueOf(item.count));

            // 将时间格式化并替换空格
            String format = mFormat.format(item.time * 1000L);
            // The pattern has exactly one space, between date and time, so the date shows on the
            // first line and the time on the second.
            tvDate.setText(format.replace(" ", "\n"));
        }
    }
}
