/*
 * Lets the player pick a low level (1) or high level (2) for one game type. The choice is stored
 * through AppSPUtils under gameType and reported to ILevelDialogClickListener. init wires four
 * views, then initData highlights the saved level. The start view makes sure a level is stored,
 * closes the dialog and calls listener.start.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

public class BearLevelDialog extends BaseDialog {
    private ILevelDialogClickListener listener;
    private int gameType;
    public BearLevelDialog(Activity context, int gameType, ILevelDialogClickListener listener) {
        super(context);
        this.gameType = gameType;
        this.listener = listener;
    }


    @Override
    public void show(){
        super.show();

    }
    private View ll_level_low,ll_level_height;
    @Override
    protected void init() {
        ll_level_low = findViewById(R.id.ll_level_low);
        ll_level_height = findViewById(R.id.ll_level_height);
        ll_level_low.setOnClickListener(this::onViewClicked);
        ll_level_height.setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_level_start).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ic_back).setOnClickListener(this::onViewClicked);

        initData();
        getData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_bear_level;
    }


    private void initData() {
        // A stored 0 is treated like 1, so low is highlighted before any choice is made; any value
        // other than 0, 1 or 2 leaves both options unselected.
        int gameLevel = AppSPUtils.readGameLevel(gameType);

        // default to low
        if (gameLevel == 1 || gameLevel == 0) { // 初始化是low

            ll_level_low.setSelected(true);
        } else if (gameLevel == 2) {
            ll_level_height.setSelected(true);
        }
    }

    public void onViewClicked(View view) {

        if (view.getId() == R.id.ic_back){
            dismiss();
        } else if(view.getId() == R.id.ll_level_low){
            setLevel(1);
        } else if(view.getId() == R.id.ll_level_height){
            setLevel(2);
        } else if (view.getId() == R.id.ll_level_start){ // 开始游戏
            int gameLevel = AppSPUtils.readGameLevel(gameType);
            // If nothing has been picked yet (stored 0), level 1 is saved first so the game starts
            // with a stored level; this also fires levelChange(1) before start.
            if (gameLevel == 0) {
                setLevel(1);
            }
            // The dialog is dismissed before start is called, yet it is still passed to start.
            dismiss();
            if (listener != null){
                listener.start(view,this);
            }

        }

    }
    /**
     * Any level other than 1 selects the high view while saving the value exactly as given. For
     * example, setLevel(2) stores 2, deselects low and selects high.
     */
    private void setLevel(int level) {
        AppSPUtils.saveGameLevel(gameType,level);
        if (level == 1){
            ll_level_low.setSelected(true);
            ll_level_height.setSelected(false);
        }else {
            ll_level_low.setSelected(false);
            ll_level_height.setSelected(true);
        }
        if (listener != null){
            listener.levelChange(level);
        }
    }

    private void getData() {

    }

    public interface ILevelDialogClickListener{
        void start(View view,Dialog dialog);
        void levelChange(int level);
    }

}
