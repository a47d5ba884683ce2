/*
 * Binds system messages to rows that show an optional image, a title, a description, a date and a
 * read or unread tag. Each bind sets every view in both branches of its conditions. This matters
 * because holders are reused for other positions and would otherwise keep an earlier message's
 * visibility, colour or text.
 */
package com.selviro.ysframework.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.http.api.LoadSystemMessageListApi;

/**
 * 系统消息列表
 */
public final class SystemMessageAdapter extends AppAdapter<LoadSystemMessageListApi.Bean> {

    public SystemMessageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SystemMessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SystemMessageAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView msgImg;
        private final TextView msgTitle;
        private final TextView msgDesc;
        private final TextView msgDate;
        private final TextView msgRead;

        private ViewHolder() {
            super(R.layout.system_message_item);
            msgImg = findViewById(R.id.msgImg);
            msgTitle = findViewById(R.id.msgTitle);
            msgDesc = findViewById(R.id.msgDesc);
            msgDate = findViewById(R.id.msgDate);
            msgRead = findViewById(R.id.msgRead);
        }

        @Override
        public void onBindView(int position) {
            LoadSystemMessageListApi.Bean item = getItem(position);
            // An empty or null image URL hides the image with GONE so the row collapses. Otherwise
            // the image is made visible again, since a recycled holder may have been hidden by an
            // earlier message.
            if (!TextUtils.isEmpty(item.totsystemmessageImage)) {
                msgImg.setVisibility(View.VISIBLE);
                // Glide.with on the view itself ties the request to the lifecycle of the view's
                // host; no placeholder or error image is set here.
                Glide.with(msgImg).load(item.totsystemmessageImage).into(msgImg);
            } else {
                msgImg.setVisibility(View.GONE);
            }
            msgTitle.setText(item.totsystemmessageTitle);
            msgDesc.setText(item.totsystemmessageDesc);
            msgDate.setText(item.systemmessageDatetime);
            // Only state 1 counts as read. Every other value, including 0 or any unknown code, is
            // shown in the red accent colour as unread.
            if (item.systemmessagestate == 1) {
                // 已读
                msgRead.setTextColor(ContextCompat.getColor(msgRead.getContext(), R.color.common_primary_dark_color));
                msgRead.setText("已读");
            } else {
                // 未读
                msgRead.setTextColor(ContextCompat.getColor(msgRead.getContext(), R.color.common_accent_red_color));
                msgRead.setText("未读");
            }

        }
    }

}
