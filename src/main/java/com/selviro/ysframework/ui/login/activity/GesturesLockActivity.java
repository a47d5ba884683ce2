/*
 * Runs the gesture-lock screen in one of two modes chosen by the isLogin flag that start passes
 * in. In login mode it reads the saved gesture, checks each drawn pattern against it, and opens
 * Home on a match. In setup mode the user draws a pattern of at least four cells and then draws it
 * again to confirm; on a match the pattern is saved and the screen closes. Every outcome flows
 * from patternListener into updateStatus, which sets the tip text and the view's display mode and
 * triggers saving or navigation. mChosenPattern holds the first drawing between the two setup
 * draws.
 */
package com.selviro.ysframework.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.main.fragment.HomeFragment;
import com.selviro.ysframework.widget.lock.LockPatternIndicator;
import com.selviro.ysframework.widget.lock.LockPatternUtil;
import com.selviro.ysframework.widget.lock.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public final class GesturesLockActivity extends AppActivity {

    /**
     * Launches the screen with the mode flag under the "data" extra, which initData reads back
     * into isLogin. True means verify the saved gesture; false means draw and confirm a new one.
     */
    public static void start(Context context, boolean isLogin) {
        Intent intent = new Intent(context, GesturesLockActivity.class);
        intent.putExtra("data", isLogin);
        context.startActivity(intent);
    }

    LockPatternIndicator mLockPatternIndicator;
    LockPatternView mLockPatternView;

    TextView tv_tip;

    TextView tv_action;

    boolean isLogin;

    /**
     * Saved gesture bytes, decoded from the stored hex string in login mode only; it stays null in
     * setup mode, which never reads it.
     */
    byte[] lockPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.gestures_lock_activity;
    }

    @Override
    protected void initView() {
        mLockPatternIndicator = findViewById(R.id.lockPatternIndicator);
        mLockPatternView = findViewById(R.id.lockPatternView);
        tv_tip = findViewById(R.id.tv_tip);

        tv_action =findViewById(R.id.tv_action);
        setOnClickListener(tv_action);
    }

    @Override
    protected void initData() {

        isLogin = getBoolean("data");

        if( isLogin){
            mLockPatternIndicator.setVisibility(View.GONE);
            tv_tip.setText("");
            tv_action.setText(R.string.gesture_forget_gesture);
            // Reverses the hex encoding done in saveChosenPattern, so checkPattern is given the
            // same bytes that were saved.
            lockPassword = ConvertUtils.hexString2Bytes(UserSPUtils.readLockPassword());

            updateStatus(Status.DEFAULT_LOGIN, null);
        }else {
            mLockPatternIndicator.setVisibility(View.VISIBLE);
            tv_tip.setText(R.string.create_gesture_default);
            tv_action.setText(R.string.create_gesture_reset);

        }
        mLockPatternView.setOnPatternListener(patternListener);

    }

    @Override
    public void onClick(View v) {
        if (v == tv_action) {

            if (isLogin) {
                // In login mode the forget-gesture action clears the user's stored preferences,
                // opens code login and finishes this screen.
                UserSPUtils.clear();

                startActivity(LoginActivity.class);
                finish();

            } else {
                // Reset in setup mode: dropping the first pattern makes the next draw count as a
                // first draw again, and the indicator goes back to its default look.
                mChosenPattern = null;
                mLockPatternIndicator.setDefaultIndicator();
                updateStatus(Status.DEFAULT, null);
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }

        }


    }


    /**
     * 选择的密码，需要保存起来
     */
    List<LockPatternView.Cell> mChosenPattern = null;
    /**
     * 延迟时间
     */
    static final long DELAY_TIME = 600L;
    /**
     * 当前状态
     */
    public enum Status {
        //默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.create_gesture_default, R.color.common_text_color),
        //第一次记录成功
        CORRECT(R.string.create_gesture_correct, R.color.common_text_color),
        //连接的数据小于4个，错误
        LESSERROR(R.string.create_gesture_less_error, R.color.red),
        //与第一次绘制的不一致，错误
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red),
        //两次一致，正确
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.common_text_color),

        /**
         * Initial login-mode state. Like every constant, it pairs a tip string, which updateStatus
         * shows, with a color id.
         */
        DEFAULT_LOGIN(R.string.gesture_default, R.color.white),
        //与已保存的手势不一致，错误
        ERROR_LOGIN(R.string.gesture_error, R.color.red),
        //与已保存的手势一致，正确
        CORRECT_LOGIN(R.string.gesture_correct, R.color.white);

        private int strId;
        private int colorId;

        Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }
    }


    /**
     * 图案改变监听器
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any clear that an earlier error posted, so it cannot wipe the pattern now
            // being drawn.
            mLockPatternView.removePostClearPatternRunnable();

            if (!isLogin) {
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {

            if (isLogin) {

                // Only the login branch guards against a null pattern; the setup branch calls
                // pattern.size() directly.
                if (pattern != null) {
                    if (LockPatternUtil.checkPattern(pattern,lockPassword)) {
                        updateStatus(Status.CORRECT_LOGIN, null);
                    } else {

                        updateStatus(Status.ERROR_LOGIN, null);
                    }
                }
            } else {
                //至少连接4个点
                if (mChosenPattern == null && pattern.size() >= 4) {
                    // The first pattern is copied into a new list, so the stored pattern does not
                    // share the list object passed to the listener. For example, a 3-cell draw
                    // gives LESSERROR and leaves mChosenPattern null. A following 5-cell draw is
                    // stored here and shows CORRECT, and the next draw is then compared in full.
                    mChosenPattern = new ArrayList<>(pattern);
                    updateStatus(Status.CORRECT, pattern);

                } else if (mChosenPattern == null && pattern.size() < 4) {
                    //连接数少于4个
                    updateStatus(Status.LESSERROR, pattern);
                } else if (mChosenPattern != null) {
                    //第二次绘制
                    if (mChosenPattern.equals(pattern)) {
                        updateStatus(Status.CONFIRMCORRECT, pattern);
                    } else {
                        // On a mismatch mChosenPattern is kept, so the user can retry the
                        // confirmation without drawing the first pattern again.
                        updateStatus(Status.CONFIRMERROR, pattern);
                    }
                }

            }


        }
    };


    /**
     * 更新当前状态
     */
    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        // Shows the status's tip text first; each case then sets the view's display mode. The two
        // error states show ERROR mode and post a clear after DELAY_TIME (600 ms).
        tv_tip.setText(status.strId);
        switch (status) {
            case DEFAULT:
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                updateLockPatternIndicator();
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                mLockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                mLockPatternView.postClearPatternRunnable(DELAY_TIME);
                break;
            case CONFIRMCORRECT:
                // The pattern is saved before setLockPatternSuccess finishes the activity.
                saveChosenPattern(pattern);
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
            case DEFAULT_LOGIN:
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR_LOGIN:
                mLockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                mLockPatternView.postClearPatternRunnable(DELAY_TIME);
                break;
            case CORRECT_LOGIN:
                mLockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                loginGestureSuccess();
                break;
            default:
                break;
        }

    }

    /**
     * 保存图案
     */
    private void saveChosenPattern( List<LockPatternView.Cell> pattern) {
        // Stores the bytes from LockPatternUtil.patternToHash as a hex string through UserSPUtils;
        // initData decodes the same string in login mode.
        UserSPUtils.saveLockPassword(ConvertUtils.bytes2HexString(LockPatternUtil.patternToHash(pattern)));
    }

    /**
     * 设置图案成功
     */
    private void setLockPatternSuccess() {
        // Home is started only if it is not already in the activity stack; either way a toast is
        // shown and this screen finishes.
        if( !ActivityUtils.isActivityExistsInStack(HomeActivity.class) ){

            HomeActivity.start(getContext(), HomeFragment.class);
        }
        toast(R.string.create_gesture_confirm_correct);
        finish();
    }


    private void loginGestureSuccess(){
        // Unlike setLockPatternSuccess, this always starts HomeActivity without checking the
        // stack.
        HomeActivity.start(getContext(), HomeFragment.class);
        toast(R.string.gesture_success);
        finish();
    }

    /**
     * 更新指示器密码图案状态
     */
    private void updateLockPatternIndicator() {
        // Guards against a null first pattern. CORRECT is reached only right after mChosenPattern
        // is set, so in practice the indicator shows the stored pattern.
        if (null == mChosenPattern) {
            return;
        }
        mLockPatternIndicator.setIndicator(mChosenPattern);
    }
}
