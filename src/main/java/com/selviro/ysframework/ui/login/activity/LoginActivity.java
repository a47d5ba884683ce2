/*
 * Handles phone-and-SMS-code login. The countdown button checks the phone number and the privacy
 * box, then asks the server for a code and starts the countdown. The login button checks phone,
 * code length and privacy, hides the keyboard, posts LoginApi and passes the returned user info to
 * LoginUtils.loginSucceed. Each check stops at the first failure with a shake and a toast. Links
 * to password login and registration replace this screen.
 */
package com.selviro.ysframework.ui.login.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.GetCodeApi;
import com.selviro.ysframework.http.api.LoginApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

/**
 *    验证码登录
 */
public final class LoginActivity extends AppActivity {

    private EditText mPhoneView;

    private CountdownView mCountdownView;

    private EditText mVerifyCodeView;

    private CheckBox mCheckboxPrivacy;
    private Button mLoginView;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_login_phone);
        mCountdownView = findViewById(R.id.cv_login_countdown);
        mVerifyCodeView = findViewById(R.id.et_login_verify_code);

        mCheckboxPrivacy = findViewById(R.id.checkbox_privacy);
        mLoginView = findViewById(R.id.btn_login);

        mCheckboxPrivacy.setOnCheckedChangeListener(MyUtils.getPrivacyCheckedListener());

        setOnClickListener(R.id.tv_pwd_login, R.id.tv_register, R.id.cv_login_countdown, R.id.btn_login);

        MyUtils.setPrivacyText(this, findViewById(R.id.tv_privacy));
    }

    @Override
    protected void initData() {
        String message = getString("data");
        if (!TextUtils.isEmpty(message)) {
            // An optional "data" message from the caller is shown as a toast 300 ms after setup;
            // an empty or missing value shows nothing.
            postDelayed(() -> {
                toast(message);
            }, 300);
        }


        // Prefills the last saved phone number. In debug builds the block below overwrites it and
        // fills in the code and the privacy tick, so the form passes every check.
        mPhoneView.setText(AppSPUtils.readLoginPhone());

        if (AppConfig.isDebug()) {
            mPhoneView.setText("13800000000");
            mVerifyCodeView.setText("202301");
            mCheckboxPrivacy.setChecked(true);
        }

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pwd_login) {
            // Switching to password login or registration finishes this screen, so back does not
            // return here.
            startActivity(PasswordLoginActivity.class);
            finish();
        } else if (v.getId() == R.id.tv_register) {

            startActivity(RegisterActivity.class);
            finish();
        } else if (v.getId() == R.id.cv_login_countdown) {

            String phone = mPhoneView.getText().toString();

            // The checks run in order and stop at the first failure. The code request is sent only
            // if the phone is non-empty, passes MyUtils.checkPhone and the privacy box is ticked.
            if (TextUtils.isEmpty(phone)) {
                mPhoneView.requestFocus();
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_hint);
                return;
            }

            if (!MyUtils.checkPhone(phone)) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }

            if (!mCheckboxPrivacy.isChecked()) {
                mCheckboxPrivacy.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_privacy_check);
                return;
            }

            EasyHttp.post(this)
                    .api(new GetCodeApi(2, phone))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            mCountdownView.start();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // The countdown also starts after a failed request, once the base
                            // callback has handled the error.
                            mCountdownView.start();
                        }
                    });

        } else if (v == mLoginView) {
            String phone = mPhoneView.getText().toString();

            if (TextUtils.isEmpty(phone)) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_hint);
                return;
            }

            if (!MyUtils.checkPhone(phone)) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }

            String code = mVerifyCodeView.getText().toString();

            if (TextUtils.isEmpty(code)) {
                mVerifyCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_input_hint);
                return;
            }

            // A code shorter than the sms_code_length resource is rejected. For example, if that
            // value were 6, "2023" (4 chars) would stop here; longer codes pass this check.
            if (code.length() < getResources().getInteger(R.integer.sms_code_length)) {
                mVerifyCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_error_hint);
                return;
            }


            if (!mCheckboxPrivacy.isChecked()) {
                mCheckboxPrivacy.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_privacy_check);
                return;
            }
            // 隐藏软键盘
            hideKeyboard(getCurrentFocus());

            EasyHttp.post(this)
                    .api(new LoginApi(phone, mVerifyCodeView.getText().toString(),"",""))
                    .request(new HttpCallback<HttpData<UserInfoBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<UserInfoBean> data) {
                            // Only success is overridden, so failures get HttpCallback's own
                            // handling and the user stays on this screen.
                            LoginUtils.loginSucceed(LoginActivity.this, data.getData());
                        }
                    });
        }
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.white);
    }
}
