/*
 * Register screen that checks the phone before either button acts, then either requests an SMS
 * code or checks code, password, repeat and privacy consent in that order. Each failed check
 * shakes the field and shows a toast, and only the first failure is reported. Both requests go
 * through EasyHttp, and a successful registration replaces this screen with the password login.
 */
package com.selviro.ysframework.ui.login.activity;

import android.content.Intent;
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
import com.selviro.ysframework.http.api.RegisterApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;

/**
 *    desc   : 注册：phone, SMS code and password; after registering, the password login opens with
 *             the new account filled in.
 */
public final class RegisterActivity extends AppActivity {

    private EditText mPhoneView;
    private CountdownView mCountdownView;
    private EditText mCodeView;
    private EditText mFirstPassword;
    private EditText mSecondPassword;
    private CheckBox mCheckboxPrivacy;
    private Button mCommitView;

    @Override
    protected int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_login_phone);
        mCountdownView = findViewById(R.id.cv_register_countdown);
        mCodeView = findViewById(R.id.et_register_code);
        mFirstPassword = findViewById(R.id.et_register_password1);
        mSecondPassword = findViewById(R.id.et_register_password2);
        mCheckboxPrivacy = findViewById(R.id.checkbox_privacy);
        mCommitView = findViewById(R.id.btn_register_commit);

        // The privacy checkbox's change handling comes from MyUtils.
        mCheckboxPrivacy.setOnCheckedChangeListener(MyUtils.getPrivacyCheckedListener());

        // These three views are the only click sources, and onClick tells them apart.
        setOnClickListener(mCountdownView, mCommitView, findViewById(R.id.tv_login));
        MyUtils.setPrivacyText(this, findViewById(R.id.tv_privacy));
    }

    /**
     * Empty: the screen loads nothing up front and does all of its work on clicks.
     */
    @Override
    protected void initData() {
    }

    /**
     * The login link leaves at once, and every other click first needs a valid phone.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_login) {
            startActivity(LoginActivity.class);
            finish();
            return;
        }

        // The phone is read and checked here for both the code button and the commit button.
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

        // The countdown starts only on success, so a failed request leaves the button ready for
        // another try.
        if (view == mCountdownView) {
            // Type 1 is the code request of registering.
            EasyHttp.post(this)
                    .api(new GetCodeApi(1, phone))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            mCountdownView.start();
                        }
                    });
        } else if (view == mCommitView) {
            String code = mCodeView.getText().toString();
            if (TextUtils.isEmpty(code)) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_input_hint);
                return;
            }
            // Only a too-short code is rejected here. With a configured length of 6, 1234 fails
            // while 1234567 passes this check.
            if (code.length() < getResources().getInteger(R.integer.sms_code_length)) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_error_hint);
                return;
            }
            // Password length rules live in MyUtils.checkPwdLength.
            String password = mFirstPassword.getText().toString();
            if (!MyUtils.checkPwdLength(password)) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.pwd_lenght_errer);
                return;
            }
            // Compared exactly, with no trimming, and a mismatch shakes both password fields.
            if (!password.equals(mSecondPassword.getText().toString())) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mSecondPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_unlike);
                return;
            }
            // Consent is checked last, after every field is valid.
            if (!mCheckboxPrivacy.isChecked()) {
                mCheckboxPrivacy.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_privacy_check);
                return;
            }

            // The keyboard is hidden before the request so it does not cover what follows.
            hideKeyboard(getCurrentFocus());
            EasyHttp.post(this)
                    .api(new RegisterApi(phone, code, password))
                    .request(new HttpCallback<HttpData<UserInfoBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<UserInfoBean> data) {
                            toast(R.string.register_succeed);
                            // The password login reads the new account from these extras.
                            Intent intent = new Intent(RegisterActivity.this, PasswordLoginActivity.class);
                            // The keys phone and password must match what PasswordLoginActivity
                            // reads.
                            intent.putExtra("phone", phone);
                            intent.putExtra("password", password);
                            startActivity(intent);
                            // Finished so that back from the login does not return to the register
                            // form.
                            finish();
                        }
                    });
        }
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Keeps the base status bar setup and only adds a white navigation bar.
        return super.createStatusBarConfig().navigationBarColor(R.color.white);
    }
}
