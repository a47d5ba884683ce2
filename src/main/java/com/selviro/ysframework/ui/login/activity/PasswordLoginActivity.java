/*
 * Handles phone-and-password login. The fields are prefilled from the optional "phone" and
 * "password" extras, and the last saved phone is used when the phone extra is blank. The login
 * button checks the phone format, a non-empty password, the password length and the privacy box in
 * that order, stopping at the first failure with a shake and a toast. It then hides the keyboard,
 * posts LoginApi with the password and passes the returned user info to LoginUtils.loginSucceed.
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
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoginApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

/**
 *    密码登录
 */
public final class PasswordLoginActivity extends AppActivity {

    private EditText mPhoneView;
    private EditText mPasswordView;

    private CheckBox mCheckboxPrivacy;
    private Button mLoginView;

    @Override
    protected int getLayoutId() {
        return R.layout.pwd_login_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_login_phone);

        mPasswordView = findViewById(R.id.et_login_pwd);
        mCheckboxPrivacy = findViewById(R.id.checkbox_privacy);
        mLoginView = findViewById(R.id.btn_login);

        mCheckboxPrivacy.setOnCheckedChangeListener(MyUtils.getPrivacyCheckedListener());

        setOnClickListener(R.id.tv_verify_login, R.id.tv_register, R.id.btn_login);
        MyUtils.setPrivacyText(this, findViewById(R.id.tv_privacy));
    }

    @Override
    protected void initData() {

        // Values passed in by the opening screen take priority over the saved phone.
        mPhoneView.setText(getString("phone"));
        mPasswordView.setText(getString("password"));


        // Trimming means a phone extra of only spaces also falls back to the saved number; the
        // password field gets no such fallback.
        if (TextUtils.isEmpty(mPhoneView.getText().toString().trim())){
            mPhoneView.setText(AppSPUtils.readLoginPhone());
        }
    }


    @SingleClick
    @Override
    public void onClick(View v) {
        // Switching to code login or registration finishes this screen, so back does not return
        // here.
        if (v.getId() == R.id.tv_verify_login) {
            startActivity(LoginActivity.class);
            finish();
        } else if (v.getId() == R.id.tv_register) {

            startActivity(RegisterActivity.class);
            finish();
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

            String password = mPasswordView.getText().toString();

            if (TextUtils.isEmpty(password)) {
                mPasswordView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error);
                return;
            }

            // Runs after the empty check, so a blank password shows the input-error toast rather
            // than the length toast.
            if (!MyUtils.checkPwdLength(password)){
                mPasswordView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.pwd_lenght_errer);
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
                    .api(new LoginApi(phone, "", mPasswordView.getText().toString(),""))
                    .request(new HttpCallback<HttpData<UserInfoBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<UserInfoBean> data) {
                            LoginUtils.loginSucceed(PasswordLoginActivity.this, data.getData());
                        }
                    });
        }

    }



    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.white);
    }
}
