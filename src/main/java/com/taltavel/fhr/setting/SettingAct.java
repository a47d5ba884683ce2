/*
 * Builds the settings screen as a RecyclerView of SettingModel rows. Each row is a switch, an
 * expandable row of mutually exclusive sub-options, or a plain item that opens the DPermissions
 * screen. initData reads the stored choices from UserInfoManager to mark the selected sub-option
 * in each row, and initAdapter wires three callbacks. A row tap expands the row, logs an analytics
 * event or navigates; a sub-option tap selects it and stores its index; a switch change stores a
 * boolean. Every callback dispatches on a row's indexRow, not its list position, so the indexRow
 * values set in initData must match the branches in those callbacks.
 */
package com.taltavel.fhr.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.jjs.elnovo.utils.YUmengConifg;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;

import java.util.ArrayList;

public class SettingAct extends BaseAct {

    private RecyclerView mRecyclerView;

    /**
     * Shared by the adapter and all three callbacks; the callbacks change entries in place and
     * then call notifyItemChanged, so the list must not be replaced after initAdapter.
     */
    private ArrayList<SettingModel> mSettingModelList = new ArrayList<>();

    private SettingAdapter mSettingAdapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_act);
        ImmersionBar.with(this).statusBarColor(R.color.autoScore_bar).init();

        View view = findViewById(R.id.rlv_titleC);
        setUpNavigationBar(view);


        initUI();
        initData();
    }

    private void initUI() {
        mRecyclerView =findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list's own size does not depend on its contents, which lets RecyclerView skip a full
        // relayout when a row expands or collapses.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView. setItemAnimator(new DefaultItemAnimator());
        // A second entry point to the permissions screen, apart from the "系统权限" row in the list.
        findViewById(R.id.tv_permission).setOnClickListener((View view) ->{
            intentToPermission();
        });
    }

    /**
     * Builds a JSON payload with content, type, timestamp and a target page path, and hands it to
     * GlobalMessageModule under the "back" key.
     */
    private void sendTestMessage(){
        JSONObject json = new JSONObject();
        json.put("content","来自Android原生的消息");
        json.put("type","backToUni");
        json.put("timestamp",System.currentTimeMillis());
        json.put("uniPath","/usercenter/pages/aboutHome");
        GlobalMessageModule.getInstance().openNativePage("back",json);
    }

    private void intentToPermission() {
        Intent intent_alive2 = new Intent( SettingAct.this, DPermissions.class);
        this.startActivity(intent_alive2);
    }

    /**
     * The order of the add calls is the display order. The indexRow values in list order are 3, 0,
     * 13, 11, 8, 9, 10, so list position and indexRow differ.
     */
    private void initData(){
        SettingModel settingModel_start = new SettingModel();
        // Auto-end row: a switch whose hasOpen starts at the stored on/off value. Stored index 1
        // selects "30min后自动结束"; a stored index outside 0–2 selects none.
        settingModel_start.indexRow = 3;
        settingModel_start.isSwitch = true;
        settingModel_start.hasOpen = UserInfoManager.getAutoComplete(this);
        settingModel_start.title = "自动结束";
        int autoComplete = UserInfoManager.getAtCompleteIndex(this);
        settingModel_start.subModels.add(new SettingSubModel("20min后自动结束", autoComplete == 0));
        settingModel_start.subModels.add(new SettingSubModel("30min后自动结束", autoComplete == 1));
        settingModel_start.subModels.add(new SettingSubModel("40min后自动结束", autoComplete == 2));
        mSettingModelList.add(settingModel_start);


        SettingModel settingModel_gongsuo = new SettingModel();
        // Contraction reset row: stored indices 0–3 map to the reset values 0, 10, 15 and 20, in
        // the order the sub-options are added.
        settingModel_gongsuo.indexRow = 0;
        settingModel_gongsuo.isSwitch = false;
        settingModel_gongsuo.hasOpen = false;
        settingModel_gongsuo.title = "宫缩复位值";
        int focoValue = UserInfoManager.getFocoIndex(this);
        settingModel_gongsuo.subModels.add(new SettingSubModel("宫缩复位到0", focoValue== 0));
        settingModel_gongsuo.subModels.add(new SettingSubModel("宫缩复位到10", focoValue== 1));
        settingModel_gongsuo.subModels.add(new SettingSubModel("宫缩复位到15", focoValue == 2));
        settingModel_gongsuo.subModels.add(new SettingSubModel("宫缩复位到20", focoValue == 3));
        mSettingModelList.add(settingModel_gongsuo);

        SettingModel settingModel_tt = new SettingModel();
        // Probe-count row: index 0 is single probe, and 1 and 2 are the twin modes, with a
        // different main probe in each.
        settingModel_tt.indexRow = 13;
        settingModel_tt.isSwitch = false;
        settingModel_tt.hasOpen = false;
        settingModel_tt.title = "探头数量(默认是单探头-单胎)";
        int twinsValue = UserInfoManager.getTwinsValue(this);
        settingModel_tt.subModels.add(new SettingSubModel("单探头(单胎主探头)", twinsValue== 0));
        settingModel_tt.subModels.add(new SettingSubModel("多探头(双胞胎,大宝主探头)",twinsValue== 1));
        settingModel_tt.subModels.add(new SettingSubModel("多探头(双胞胎,二宝主探头)", twinsValue == 2));
        mSettingModelList.add(settingModel_tt);

        //走纸速度
        SettingModel settingModel_zzsd = new SettingModel();
        // Paper-speed row: stored index 0–2 means 1, 2 or 3 cm per minute.
        settingModel_zzsd.indexRow = 11;
        settingModel_zzsd.isSwitch = false;
        settingModel_zzsd.hasOpen = false;
        settingModel_zzsd.title = "胎心监护走纸速度";
        int speedValue = UserInfoManager.getSpeedPager(this);
        settingModel_zzsd.subModels.add(new SettingSubModel("1厘米/1分钟", speedValue== 0));
        settingModel_zzsd.subModels.add(new SettingSubModel("2厘米/1分钟", speedValue == 1));
        settingModel_zzsd.subModels.add(new SettingSubModel("3厘米/1分钟",speedValue == 2));
        mSettingModelList.add(settingModel_zzsd);

        //报告预览方式 横屏/竖屏
        SettingModel settingModel_yl = new SettingModel();
        // Report orientation: 0 is landscape and 1 is portrait.
        settingModel_yl.indexRow = 8;
        settingModel_yl.isSwitch = false;
        settingModel_yl.hasOpen = false;
        settingModel_yl.title = "胎心监护图预览及保存方式";
        int reportValue = UserInfoManager.getReportIndex(this);
        settingModel_yl.subModels.add(new SettingSubModel("横屏监护图", reportValue == 0));
        settingModel_yl.subModels.add(new SettingSubModel("竖屏监护图", reportValue == 1));
        mSettingModelList.add(settingModel_yl);

        //蓝牙连接方式
        SettingModel settingModel_lya = new SettingModel();
        settingModel_lya.indexRow = 9;
        settingModel_lya.isSwitch = false;
        settingModel_lya.hasOpen = false;
        settingModel_lya.title =  "蓝牙连接方式";
        int blueTypeValue = UserInfoManager.getBlueType(this);
        // The stored Bluetooth value is inverted relative to list order: BLE is listed first but
        // stored as 1, and SPP second but stored as 0. A stored 0 therefore selects the second
        // option.
        settingModel_lya.subModels.add(new SettingSubModel("BLE(低功耗蓝牙模式)", blueTypeValue == 1));
        settingModel_lya.subModels.add(new SettingSubModel("SPP(传统蓝牙模式)", blueTypeValue ==0));
        mSettingModelList.add(settingModel_lya);


        //权限
        SettingModel settingModel_qx = new SettingModel();
        settingModel_qx.indexRow = 10;
        settingModel_qx.isSwitch = false;
        // isItem marks a plain navigation row with no sub-options; tapping it opens DPermissions.
        settingModel_qx.isItem = true;
        settingModel_qx.hasOpen = false;
        settingModel_qx.title =  "系统权限";
        mSettingModelList.add(settingModel_qx);

        // Called only after the list is fully built, because the adapter is constructed over this
        // list.
        initAdapter();
    }

    private void initAdapter(){
        mSettingAdapter = new SettingAdapter(this,mSettingModelList);
        mSettingAdapter.setItemClickListener(position -> {

                // The bounds check guards only the indexRow dispatch below; the expand toggle that
                // follows indexes the list directly.
                if (position < mSettingModelList.size()){
                    SettingModel settingModel = mSettingModelList.get(position);
                    // Rows 0–2 take no action on tap other than the expand toggle further down.
                    if (settingModel.indexRow == 0
                            || settingModel.indexRow == 1
                            || settingModel.indexRow == 2){

                    }else if (settingModel.indexRow == 3){
                        //自动结束
                        YxzAppManager.onUmengUtil(SettingAct.this, YUmengConifg.Event_fhr_auto,"自动结束");
                    }else if (settingModel.indexRow == 8){
                        // Rows 3 and 8 send analytics events through YxzAppManager; rows 9, 11 and
                        // 13 only expand.
                        YxzAppManager.onUmengUtil(SettingAct.this, YUmengConifg.Event_fhr_direction,"胎心监护图方向");
                    }else if (settingModel.indexRow == 9){
                        //蓝牙模式

                    }else if (settingModel.indexRow == 10){
                        //系统权限
                        intentToPermission();

                    }else if (settingModel.indexRow == 11){

                    }else if (settingModel.indexRow == 13){

                    }
                }

                //开关类条目不展开子项
                if (mSettingModelList.get(position).isSwitch){

                }else{
                    // A non-switch row flips its expanded state and redraws only its own position.
                    // The permissions row flips too, even though it has no sub-options to show.
                    mSettingModelList.get(position).hasOpen = !mSettingModelList.get(position).hasOpen;
                    mSettingAdapter.notifyItemChanged(position);
                }

        });

        // Clears every sub-option in the row before marking the tapped one, which keeps exactly
        // one selected. The stored value is subIndex, so for paper speed, tapping the third option
        // stores 2, and initData maps 2 back to "3厘米/1分钟".
        mSettingAdapter.setItemChildClickListener((index, subIndex) -> {

                for (SettingSubModel subModel : mSettingModelList.get(index).subModels){
                    subModel.hasSelected = false;
                }
                SettingModel settingModel = mSettingModelList.get(index);
                mSettingModelList.get(index).subModels.get(subIndex).hasSelected = true;

                if (settingModel.indexRow == 0){
                    //宫缩复位值
                    UserInfoManager.setFocoIndex(SettingAct.this, subIndex);
                }else if (settingModel.indexRow == 1){
                    UserInfoManager.setTDIndex(SettingAct.this, subIndex);
                }else if (settingModel.indexRow == 2){
                    UserInfoManager.setJMIndex(SettingAct.this, subIndex);
                }else if (settingModel.indexRow == 3){
                    //自动结束
                    UserInfoManager.setAtCompleteIndex(SettingAct.this, subIndex);
                }else if (settingModel.indexRow == 8){
                    //胎心监护图预览及保存方式
                    UserInfoManager.setReportIndex(SettingAct.this, subIndex);
                }else if (settingModel.indexRow == 9){
                    //蓝牙方式：第一项为 BLE(1)，第二项为 SPP(0)
                    if (subIndex == 0){
                        // Carries out the inverted mapping: the first option (BLE) stores 1, and
                        // any other stores 0.
                        UserInfoManager.setBlueType(SettingAct.this,1);
                    }else{
                        UserInfoManager.setBlueType(SettingAct.this,0);
                    }
                }else if (settingModel.indexRow == 11){
                    //走纸速度
                    UserInfoManager.setSpeedPager(SettingAct.this, subIndex);
                }else if (settingModel.indexRow == 13){
                    //探头数量
                    UserInfoManager.setTwinsNum(SettingAct.this,subIndex);
                }
                // Redraws only this row so the new selection marks appear.
                mSettingAdapter.notifyItemChanged(index);
        });

        // Persists the switch state according to indexRow. Of the rows initData builds, only row 3
        // is a switch, so the branches for rows 4–8 handle rows this screen does not create.
        mSettingAdapter.setOnItemSwitchChangeCallback((position, check) -> {

                SettingModel settingModel = mSettingModelList.get(position);

                if (settingModel.indexRow == 3){
                    //自动结束
                    UserInfoManager.setAutoComplete(SettingAct.this,check);
                }else if (settingModel.indexRow == 4){
                    //单胎双胞胎模式
                    UserInfoManager.setSingleDouble(SettingAct.this,check);
                }else if (settingModel.indexRow == 5){
                    //宫缩文本线
                    UserInfoManager.setFocoLine(SettingAct.this,check);
                }else if (settingModel.indexRow == 6){
                    //自动 胎心曲线
                    UserInfoManager.setAutoFhrLine(SettingAct.this,check);
                }else if (settingModel.indexRow == 7){
                    //人体曲线
                    UserInfoManager.setRTLine(SettingAct.this,check);

                }else if (settingModel.indexRow == 8){

                    //人体曲线
                    UserInfoManager.setRTLine(SettingAct.this,check);


                }

                // hasOpen starts equal to the stored switch state, so flipping it on every change
                // keeps the sub-options shown while the switch is on and hidden while it is off.
                mSettingModelList.get(position).hasOpen = !mSettingModelList.get(position).hasOpen;

                //只有带子项的条目需要刷新
                if (mSettingModelList.get(position).subModels.isEmpty()){

                }else{
                    // Rows without sub-options skip the redraw; for the auto-end row,
                    // setManulSwitch is called on the adapter before the row is redrawn.
                    mSettingAdapter.setManulSwitch();
                    mSettingAdapter.notifyItemChanged(position);
                }

        });
        // The adapter is attached only after all three listeners are set.
        mRecyclerView.setAdapter(mSettingAdapter);
    }


}
