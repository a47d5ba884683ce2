/*
 * Serves two modes chosen by mIsSetting: a settings panel with rank, music and sound-effect
 * toggles, or a score panel with cancel and confirm buttons. doBeforeBind inflates the matching
 * ViewStub, and it must run before init, because init looks up views that exist only after that
 * inflation. A toggle click pushes the new state to ISharkSetting and saves the whole SettingBean
 * through AppSPUtils. In score mode, setScore fills the current and best scores, and the sure
 * button finishes the host Activity.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.ui.game.bean.SettingBean;

/**
 * 设置弹窗
 */
public class SettingDialog extends BaseDialog {
    private final static String TAG = "SettingDialog";
    ImageView back;
    CheckBox gameSharkRank, gameSharkMusic, gameSharkMusicEffect;
    LinearLayout gameAboutGame;
    TextView thisScore, refreshCode,topScore,mCancel,mSure;
    SettingBean settingBean;
    /**
     * Boxed Boolean: passing null makes the unboxing in doBeforeBind or setScore throw.
     */
    Boolean mIsSetting;//是否在设置页面
    private int gameType;

    public SettingDialog(Activity context, ISharkSetting iSharkSetting, Boolean isSetting, int gameType) {
        super(context);
        this.iSharkSetting = iSharkSetting;
        this.mIsSetting = isSetting;
        this.gameType = gameType;
    }

    /**
     * Leaves iSharkSetting null, yet onViewClicked calls it for the about and toggle views, so
     * those must not be clickable when this constructor is used.
     */
    public SettingDialog(Activity context, Boolean isSetting, int gameType) {
        super(context);
        this.mIsSetting = isSetting;
        this.gameType = gameType;


    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Writes only in score mode; in settings mode the score views belong to the stub that was
     * never inflated. It must be called after init has bound the views. The ints are concatenated
     * with "" so that setText gets a String: 120 becomes "120", whereas setText(int) would treat
     * 120 as a resource id. refreshCode is only ever made visible here, never hidden again.
     */
    public void setScore(int thisScore, int top_score,Boolean isNewScore) {
        if (!mIsSetting){
            this.thisScore.setText(thisScore +"");
            this.topScore.setText(top_score +"");
            if (isNewScore) {
                refreshCode.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void init() {
        back = (ImageView) findViewById(R.id.back);

        gameSharkRank = (CheckBox) findViewById(R.id.game_shark_rank);
        gameSharkMusic = (CheckBox) findViewById(R.id.game_shark_music);
        gameSharkMusicEffect = (CheckBox) findViewById(R.id.game_shark_music_effect);
        gameAboutGame = (LinearLayout) findViewById(R.id.game_about_game);

        thisScore = (TextView) findViewById(R.id.this_score);
        refreshCode = (TextView) findViewById(R.id.refresh_code);
        topScore = (TextView) findViewById(R.id.top_score);
        mCancel = (TextView) findViewById(R.id.cancel);
        mSure = (TextView) findViewById(R.id.sure);
        // Each view is null-checked because only one of the two stub layouts is inflated, so views
        // from the other stub are absent.
        if (gameSharkRank != null) {
            gameSharkRank.setOnClickListener(this::onViewClicked);
        }
        if (gameSharkMusic != null) {
            gameSharkMusic.setOnClickListener(this::onViewClicked);
        }

        if (gameSharkMusicEffect != null) {
            gameSharkMusicEffect.setOnClickListener(this::onViewClicked);
        }

        if (gameAboutGame != null) {
            gameAboutGame.setOnClickListener(this::onViewClicked);
        }
        if (back != null) {
            back.setOnClickListener(this::onViewClicked);
        }
        if (mCancel != null) {
            mCancel.setOnClickListener(this::onViewClicked);
        }
        if (mSure != null){
            mSure.setOnClickListener(this::onViewClicked);
        }
        setStetting();


    }

    /**
     * 有设置页面，需要设置一些初始化游戏开关的设置
     */
    public void  setStetting(){
        // In settings mode doBeforeBind has already loaded settingBean; if that load gave null,
        // all three toggles default to on. The CheckBoxes are not null-checked here, so they must
        // be part of the settings stub.
        if (mIsSetting) {
            if (settingBean == null) {
                settingBean = new SettingBean(true, true, true); // 默认数据，避免空处理
            }
            gameSharkRank.setChecked(settingBean.getRankOpen());
            gameSharkMusic.setChecked(settingBean.getMusicOpen());
            gameSharkMusicEffect.setChecked(settingBean.getSoundOpen());
        }
    }

    @Override
    protected void doBeforeBind() {
        ViewStub viewStub;
        // Exactly one stub is inflated per dialog. Only the settings branch reads the saved
        // settings, so settingBean stays null in score mode until setStetting would need it.
        if (mIsSetting) {
            viewStub = (ViewStub) findViewById(R.id.setting);
            settingBean = AppSPUtils.readGameSetting(true);
        } else {
            viewStub = (ViewStub) findViewById(R.id.your_grade);
        }
        viewStub.inflate();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_shark_game_setting;
    }


    private ISharkSetting iSharkSetting;

    public void onViewClicked(View view) {
        if(view.getId()==R.id.game_about_game) {

            iSharkSetting.aboutGame();
            dismiss();
        }else if (view.getId()==R.id.game_shark_music){
            // Each toggle reads the checkbox state after the click, sends it to the callback,
            // stores it in settingBean and saves the whole bean, so the other two flags are
            // written again with their current values.
            iSharkSetting.sharkMusic(gameSharkMusic.isChecked());
            settingBean.setMusicOpen(gameSharkMusic.isChecked());
            AppSPUtils.saveGameSetting(true, settingBean);
        } else if(view.getId()==R.id.game_shark_music_effect){
            iSharkSetting.sharkMusicEffect(gameSharkMusicEffect.isChecked());
            // save
            settingBean.setSoundOpen(gameSharkMusicEffect.isChecked());
            AppSPUtils.saveGameSetting(true, settingBean);
        } else if(view.getId()==R.id.game_shark_rank){
            // isRecordRank does nothing in this class; an override in a subclass runs before the
            // callback and the save.
            this.isRecordRank(gameSharkRank.isChecked());
            iSharkSetting.sharkRank(gameSharkRank.isChecked());
            settingBean.setRankOpen(gameSharkRank.isChecked());
            AppSPUtils.saveGameSetting(true, settingBean);
        }else if (view.getId()==R.id.back){
            dismiss();
        } else if (view.getId()==R.id.cancel){
            dismiss();
        } else if(view.getId() == R.id.sure){
            // Finishes the host Activity rather than only closing the dialog.
            context.finish();
        }

    }

    public interface ISharkSetting {
        void aboutGame();

        void sharkMusic(Boolean open);

        void sharkMusicEffect(Boolean open);

        void sharkRank(Boolean open);
    }

    public void isRecordRank(boolean isChecked) {

    }

}
