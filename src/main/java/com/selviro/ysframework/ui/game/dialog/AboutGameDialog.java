/*
 * Static about-game dialog whose only behavior is to dismiss itself when the back view is clicked.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;

import com.selviro.ysframework.R;

/**
 * 关于游戏
 */
public class AboutGameDialog extends BaseDialog {
    public AboutGameDialog(Activity context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_about_game;
    }

    @Override
    protected void init() {
        super.init();
        // init runs during onCreate, after the layout is set.
        findViewById(R.id.back).setOnClickListener(v->dismiss());
    }
}
