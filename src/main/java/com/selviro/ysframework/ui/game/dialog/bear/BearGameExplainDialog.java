/*
 * Shows the bear game's explanation layout and closes when the back view is tapped. init() runs
 * the base init before wiring that listener.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;

import com.selviro.ysframework.R;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

public class BearGameExplainDialog  extends BaseDialog {


    public BearGameExplainDialog(Activity context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
       findViewById(R.id.back).setOnClickListener(v->{
           dismiss();
       });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_bear_game_explain;
    }
}
