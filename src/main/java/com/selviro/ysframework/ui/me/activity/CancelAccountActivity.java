/*
 * Lets the signed-in user delete their account after entering a verification code. The stored
 * user's phone is shown. Tapping the countdown view requests a code for that phone and starts the
 * countdown on success. The commit button checks that the code is not empty, asks for confirmation
 * in a dialog, and only then posts the phone and code. On success a tips dialog appears, and
 * dismissing it logs the user out.
 */
package com.selviro.ysframework.ui.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.CancelAccountApi;
import com.selviro.ysframework.http.api.GetCodeApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.InputTextManager;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.common.dialog.TipsDialog;

/**
 *    desc   : 注销账号
 */
public final class CancelAccountActivity extends AppActivity {

    private TextView mPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private Button mCommitView;

    @Override
    protected int getLayoutId() {
        return R.layout.cancel_account_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.tv_phone);
        mCodeView = findViewById(R.id.et_verify_code);
        mCountdownView = findViewById(R.id.cv_countdown);
        mCommitView = findViewById(R.id.btn_commit);

        setOnClickListener(mCountdownView, mCommitView);

        InputTextManager.with(this)
                .addView(mCodeView)
                .setMain(mCommitView)
                .build();

    }

    /**
     * Read once in initData; its phone number fills mPhoneView, whose text is sent with both
     * requests.
     */
    UserInfoBean mUserInfoBean;

    @Override
    protected void initData() {
        mUserInfoBean = LoginUtils.readUserInfo();
        mPhoneView.setText(mUserInfoBean.getPersonphone());
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The code is requested for the phone text in the label, not from an editable field, so it
        // always targets the stored account's number.
        if (v == mCountdownView) {

            // 获取验证码
            EasyHttp.post(this)
                    .api(new GetCodeApi(9, mPhoneView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the server accepts the request, so a
                            // failed request does not start it.
                            mCountdownView.start();
                        }
                    });

        } else if (v == mCommitView) {

            // 判断验证码是否有输入
            if (TextUtils.isEmpty(mCodeView.getText().toString())) {
                // With an empty code, the field shakes and a hint is shown, and the method returns
                // before any dialog or request.
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_input_hint);
                return;
            }

            // The keyboard is hidden before the confirm dialog opens.
            hideKeyboard(getCurrentFocus());

            // Deletion takes two steps: nothing is sent until the user confirms in this dialog,
            // and both phone and code are read at that moment.
            DialogUtils.showConfirm(getContext(),
                    R.string.cancel_account,
                    R.string.cancel_account_hint,
                    (BaseDialog dialog) -> {
                        // 注销账号
                        EasyHttp.post(this)
                                .api(new CancelAccountApi(mPhoneView.getText().toString(), mCodeView.getText().toString()))
                                .request(new HttpCallback<HttpData<Void>>(this) {

                                    @Override
                                    public void onSucceed(HttpData<Void> data) {
                                        // The success tip shows for 2000 ms, and logout runs from
                                        // its dismiss listener, so the session is cleared only
                                        // after the tip closes.
                                        new TipsDialog.Builder(getActivity())
                                                .setIcon(TipsDialog.ICON_FINISH)
                                                .setMessage(R.string.cancel_account_ok)
                                                .setDuration(2000).addOnDismissListener((dialog1) -> LoginUtils.loginOut())
                                                .show();
                                    }
                                });
                    });
        }
    }
}
