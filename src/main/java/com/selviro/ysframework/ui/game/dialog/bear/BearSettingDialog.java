/*
 * Shows the bear game's settings as three checkboxes plus about and back actions. init binds the
 * views and calls setStetting, which loads the saved SettingBean, or an all-on default, into the
 * boxes. Each toggle then passes the new state to the ibearSetting callback, updates the same bean
 * and saves it under the false key. setStetting must therefore run before any click handler
 * touches settingBean.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.ui.game.bean.SettingBean;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

public class BearSettingDialog extends BaseDialog {

    /**
     * Receives every toggle and the about-game request; it must be non-null, since each click
     * calls it directly.
     */
    private final ibearSetting ibearSetting;
    int gameType;

    public BearSettingDialog(Activity context, int gameType, ibearSetting ibearSetting) {
        super(context);
        this.ibearSetting = ibearSetting;
        this.gameType = gameType;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_game_bear_setting;
    }

    private CheckBox gamebearRank;
    private CheckBox gamebearMusic;
    private CheckBox gamebearMusicEffect;
    private SettingBean settingBean;

    public void setStetting() {
        boolean isShark = false;
        // false selects the same stored record that onViewClicked later writes with
        // saveGameSetting(false, ...).
        settingBean = AppSPUtils.readGameSetting(isShark);

        // Nothing saved yet: everything enabled by default
        if (settingBean == null) {
            settingBean = new SettingBean(true, true, true);
        }

        gamebearRank.setChecked(settingBean.getRankOpen());
        gamebearMusic.setChecked(settingBean.getMusicOpen());
        gamebearMusicEffect.setChecked(settingBean.getSoundOpen());
    }

    @Override
    protected void init() {
        gamebearRank = (CheckBox) findViewById(R.id.game_bear_rank);
        gamebearMusic = (CheckBox) findViewById(R.id.game_bear_music);
        gamebearMusicEffect = (CheckBox) findViewById(R.id.game_bear_music_effect);

        gamebearRank.setOnClickListener(this::onViewClicked);
        gamebearMusic.setOnClickListener(this::onViewClicked);
        gamebearMusicEffect.setOnClickListener(this::onViewClicked);

        findViewById(R.id.game_about_game).setOnClickListener(this::onViewClicked);

        findViewById(R.id.back).setOnClickListener(this::onViewClicked);

        setStetting();
    }

    public void onViewClicked(View view) {
        // A CheckBox flips its state before its click listener runs, so each isChecked read below
        // is the new value that gets passed on and saved.
        int i = view.getId();

        if (i == R.id.game_about_game) {
            ibearSetting.aboutGame();
            // Dismissed after the callback returns; in BearDialogHelper that callback opens the
            // explain dialog itself.
            dismiss();

        } else if (i == R.id.game_bear_music) {
            ibearSetting.bearMusic(gamebearMusic.isChecked());
            settingBean.setMusicOpen(gamebearMusic.isChecked());
            AppSPUtils.saveGameSetting(false, settingBean);

        } else if (i == R.id.game_bear_music_effect) {
            ibearSetting.bearMusicEffect(gamebearMusicEffect.isChecked());
            settingBean.setSoundOpen(gamebearMusicEffect.isChecked());
            AppSPUtils.saveGameSetting(false, settingBean);

        } else if (i == R.id.game_bear_rank) {
            isRecordRank(gamebearRank.isChecked());

            // Rank follows the same pattern as the two sound toggles: notify the callback first,
            // then update and persist the bean.
            ibearSetting.bearRank(gamebearRank.isChecked());
            settingBean.setRankOpen(gamebearRank.isChecked());
            AppSPUtils.saveGameSetting(false, settingBean);
        } else if (i == R.id.back) {
            dismiss();
        } else if (i == R.id.cancel) {
            dismiss();
        } else if (i == R.id.sure) {
            context.finish();
        }
    }

    public interface ibearSetting {
        void bearRank(Boolean open);

        void bearMusicEffect(Boolean open);

        void bearMusic(Boolean open);

        void aboutGame();
    }

    public void isRecordRank(boolean open) {
    }


}
