/*
 * Lets the signed-in user move their account to a new phone number. initData reads the stored user
 * info and shows the current number masked. onClick checks the new number's format first. It then
 * either asks the server to send a verification code to that new number and starts the countdown,
 * or, once a code is typed, submits the old number, new number and code together. On success the
 * stored user info and the saved login phone both take the new number, and a short tip dialog
 * closes the screen.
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
import com.selviro.ysframework.http.api.ChangePhoneApi;
import com.selviro.ysframework.http.api.GetCodeApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.InputTextManager;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.common.dialog.TipsDialog;

/**
 *    desc   : 更换手机号：the code goes to the new phone; after the change the saved account carries
 *             the new number.
 */
public final class ChangePhoneActivity extends AppActivity {

    private TextView mPhoneView;
    private EditText mNewPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private Button mCommitView;

    /**
     * Read once in initData and changed in place after a successful change, so the old number sent
     * with ChangePhoneApi is the one loaded when the screen opened.
     */
    private UserInfoBean mUserInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.change_phone_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.tv_phone);
        mNewPhoneView = findViewById(R.id.et_phone);
        mCodeView = findViewById(R.id.et_verify_code);
        mCountdownView = findViewById(R.id.cv_countdown);
        mCommitView = findViewById(R.id.btn_commit);

        setOnClickListener(mCountdownView, mCommitView);

        InputTextManager.with(this)
                .addView(mNewPhoneView)
                .addView(mCodeView)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {
        // The result is dereferenced at once here and again in onClick, so this screen needs a
        // stored user to open.
        mUserInfoBean = LoginUtils.readUserInfo();
        mPhoneView.setText(getString(R.string.change_phone_old, MyUtils.getHidePhone(mUserInfoBean.getPersonphone())));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The format check runs before either branch, so a bad new number blocks both the code
        // request and the commit; the field shakes and a toast explains.
        String newPhone = mNewPhoneView.getText().toString();
        if (!MyUtils.checkPhone(newPhone)) {
            mNewPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_phone_input_error);
            return;
        }

        if (view == mCountdownView) {
            // Type 3 is the code request of changing the phone.
            EasyHttp.post(this)
                    .api(new GetCodeApi(3, newPhone))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button free for another try.
                            mCountdownView.start();
                        }
                    });
        } else if (view == mCommitView) {
            // Only emptiness is checked here; whether the code is right is decided by the server.
            if (TextUtils.isEmpty(mCodeView.getText().toString())) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_input_hint);
                return;
            }

            hideKeyboard(getCurrentFocus());
            EasyHttp.post(this)
                    .api(new ChangePhoneApi(mUserInfoBean.getPersonphone(), newPhone, mCodeView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            // newPhone is captured from the click that sent the request, so edits
                            // made to the field while it runs do not change what is saved.
                            mUserInfoBean.setPersonphone(newPhone);
                            LoginUtils.saveUserInfo(mUserInfoBean);
                            // Both the stored profile and the separately saved login phone are
                            // rewritten, so the two copies of the number agree after the change.
                            AppSPUtils.saveLoginPhone(newPhone);
                            // finish runs from the dismiss listener rather than right after show,
                            // so the success tip is seen before the screen closes.
                            new TipsDialog.Builder(getActivity())
                                    .setIcon(TipsDialog.ICON_FINISH)
                                    .setMessage(R.string.change_phone_success)
                                    .setDuration(2000)
                                    .addOnDismissListener(dialog -> finish())
                                    .show();
                        }
                    });
        }
    }
}
