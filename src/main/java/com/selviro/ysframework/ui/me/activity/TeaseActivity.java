/*
 * Takes free-text feedback plus a contact and an email, and sends them in two requests chained in
 * order. The click handler rejects empty content and builds a contact line, and CheckTextApi
 * checks the text first. Only when that check succeeds is TeaseApi sent, with the device parameter
 * and the stored user's info. A success dialog then closes the screen.
 */
package com.selviro.ysframework.ui.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.CheckTextApi;
import com.selviro.ysframework.http.api.TeaseApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.InputTextManager;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.UserSPUtils;

/**
 * Description: 吐槽
 */
public final class TeaseActivity extends AppActivity {

    /**
     * Only the content field is required; the contact and email fields go into the suggestion line
     * as typed.
     */
    EditText edit_content,// 吐槽内容
            edit_contact_way,// 联系方式
            edit_email;// 邮箱
    Button btn_submit;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tease_activity;
    }

    @Override
    protected void initView() {
        edit_content = findViewById(R.id.edit_content);
        edit_contact_way = findViewById(R.id.edit_contact_way);
        edit_email = findViewById(R.id.edit_email);
        btn_submit = findViewById(R.id.btn_submit);

        // The same button is also registered with InputTextManager below, which links it to the
        // content field.
        setOnClickListener(btn_submit);

        InputTextManager.with(this)
                .addView(edit_content)
                .setMain(btn_submit)
                .build();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == btn_submit) {
            String content = edit_content.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty, shakes the
            // field and shows a toast.
            if (TextUtils.isEmpty(content)) {
                edit_content.startAnimation(AnimationUtils.loadAnimation
                        (getContext(), R.anim.shake_anim));
                toast(R.string.common_tease_input_hint);
                return;
            }

            // Builds the suggestion line from the two labels, for example a contact of 123 and an
            // email of a@b give the contact label, ":123,", the email label, then ":a@b"; only the
            // email is trimmed.
            String suggestString = StringUtils.getString(R.string.contact_way) + ":"
                    + edit_contact_way.getText().toString() + ","
                    + StringUtils.getString(R.string.email) + ":"
                    + edit_email.getText().toString().trim();

            // 校验
            EasyHttp.post(this)
                    .api(new CheckTextApi(content + suggestString))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // 提交
                            UserInfoBean userInfo = LoginUtils.readUserInfo();
                            // The content is turned into a JSON string by Gson and wrapped in
                            // brackets, making a one-item JSON array; for example, hi "x" becomes
                            // ["hi \"x\""].
                            EasyHttp.post(TeaseActivity.this)
                                    .api(new TeaseApi(UserSPUtils.getDeviceParam(),
                                            "[" + new Gson().toJson(content) + "]",
                                            suggestString,
                                            userInfo.getDocmentidx(), userInfo.getPersonphone()))
                                    .request(new HttpCallback<HttpData<Void>>(TeaseActivity.this) {
                                        @Override
                                        public void onSucceed(HttpData<Void> result) {
                                            // The screen closes only when the user dismisses the
                                            // success dialog.
                                            DialogUtils.showOK(getActivity(),
                                                    R.string.submit_ok,
                                                    (dialog) -> finish());
                                        }
                                    });

                        }
                    });

        }
    }
}
