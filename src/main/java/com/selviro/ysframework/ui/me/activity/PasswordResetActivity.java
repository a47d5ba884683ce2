/*
 * Lets the user reset their password with a verification code sent to the phone number kept in the
 * saved user info. initView binds the views, routes clicks to onClick and wires InputTextManager;
 * initData then shows the stored phone, and both requests read that displayed text back as their
 * target number. Tapping the countdown requests a code. Tapping commit runs the local checks in a
 * fixed order, then posts phone, new password and code. On success it shows a tip dialog whose
 * dismissal logs the user out.
 */
package com.selviro.ysframework.ui.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.ChangePasswordApi;
import com.selviro.ysframework.http.api.GetCodeApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.InputTextManager;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.common.dialog.TipsDialog;

/**
 * description ：重置密码actvity类
 */
public final class PasswordResetActivity extends AppActivity {

    private TextView mPhoneView;

    private EditText mCodeView;
    private CountdownView mCountdownView;

    private EditText mFirstPassword;
    private EditText mSecondPassword;
    private Button mCommitView;

    /**
     * Read once in initData; only its phone number is used in this activity, and only through the
     * text put into mPhoneView.
     */
    UserInfoBean mUserInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.password_reset_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.tv_phone);
        mCodeView = findViewById(R.id.et_password_reset_verify_code);
        mCountdownView = findViewById(R.id.cv_password_reset_countdown);
        mFirstPassword = findViewById(R.id.et_password_reset_password1);
        mSecondPassword = findViewById(R.id.et_password_reset_password2);
        mCommitView = findViewById(R.id.btn_password_reset_commit);

        // Both views report to onClick, which tells them apart by reference and not by id.
        setOnClickListener(mCountdownView, mCommitView);

        // 输入框都有内容时才启用提交按钮
        InputTextManager.with(this)
                .addView(mCodeView)
                .addView(mFirstPassword)
                .addView(mSecondPassword)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {

        // The record is dereferenced on the next line, so readUserInfo must return a stored user
        // here.
        mUserInfoBean = LoginUtils.readUserInfo();

        // The phone shown here is the exact value later sent by both GetCodeApi and
        // ChangePasswordApi, so changing how it is displayed changes what is sent.
        mPhoneView.setText(mUserInfoBean.getPersonphone());
    }

    /***
     * 点击事件
     * @param view
     */
    @SingleClick
    @Override
    public void onClick(View view) {

        /***
         * 请求验证码
         */
        if (view == mCountdownView) {
            // The countdown starts only in onSucceed, so a failed request leaves the button ready
            // to be tapped again at once.
            EasyHttp.post(this)
                    .api(new GetCodeApi(4, mPhoneView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> Data) {
                            toast(R.string.common_code_send_hint);
                            mCountdownView.start();
                        }
                    });
            return;
        }

        /***
         * 设定密码
         */
        if (view == mCommitView) {

            // Checks run in this order: code, first password, its length, second password, then
            // match. The first one that fails shakes its field, shows one toast and returns, so
            // each tap reports at most one problem. The emptiness checks still run even though
            // InputTextManager keeps the button disabled until all three fields have text.
            if (TextUtils.isEmpty(mCodeView.getText().toString())) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_input_hint);
                return;
            }

            if (TextUtils.isEmpty(mFirstPassword.getText().toString())) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.password_reset_hint1);
                return;
            }

            // The allowed password length is decided entirely by MyUtils.checkPwdLength; only the
            // first field is checked, because the match check below covers the second.
            if (!MyUtils.checkPwdLength(mFirstPassword.getText().toString())) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.pwd_lenght_errer);
                return;
            }

            if (TextUtils.isEmpty(mSecondPassword.getText().toString())) {
                mSecondPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.password_reset_hint2);
                return;
            }

            // Exact String.equals, so case and any spaces count; on a mismatch both fields shake
            // because it is unknown which one is wrong.
            if (!mFirstPassword.getText().toString().equals(mSecondPassword.getText().toString())) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mSecondPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_unlike);
                return;
            }

            // Reached only when every check above has passed.
            hideKeyboard(getCurrentFocus());
            EasyHttp.post(this)
                    .api(new ChangePasswordApi(mPhoneView.getText().toString(), mFirstPassword.getText().toString(), mCodeView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> Data) {
                            // The logout runs from the dismiss listener, so it happens only once
                            // this tip dialog closes, not when the request succeeds.
                            new TipsDialog.Builder(getActivity())
                                    .setIcon(TipsDialog.ICON_FINISH)
                                    .setMessage(R.string.password_reset_success)
                                    .setDuration(2000)
                                    .addOnDismissListener(dialog -> LoginUtils.loginOut())
                                    .show();
                        }
                    });
            return;
        }
    }

}
