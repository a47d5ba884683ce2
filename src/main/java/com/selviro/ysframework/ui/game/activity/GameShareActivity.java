/*
 * Screen opened by start with an int "type" extra. initView binds the image, status and action
 * views. Tapping the action closes the screen, except in debug builds, where it only shows a share
 * toast.
 */
package com.selviro.ysframework.ui.game.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.other.AppConfig;

public class GameShareActivity extends AppActivity {
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, GameShareActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_share_activity;
    }

    ImageView iv_image;
    TextView  tv_status;
    TextView  tv_action;

    @Override
    protected void initView() {
        iv_image = findViewById(R.id.iv_image);
        tv_status = findViewById(R.id.tv_status);
        tv_action = findViewById(R.id.tv_action);

        setOnClickListener(tv_action);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == tv_action) {
            // In debug builds the screen stays open after the toast, because finish is never
            // reached.
            if (AppConfig.isDebug()) {
                toast("分享");
                return;
            }
            finish();
        }
    }

    /**
     * Keeps the base status bar settings and sets the navigation bar to black.
     */
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.black);
    }
}
