/*
 * Shows the me tab with the user's nick, a masked phone number and a round avatar read from stored
 * login info, plus a point marker on the system message item. Profile values are read again in
 * onResume, so changes made on other screens appear when the user returns. The unread marker
 * follows MMkSdkManager.sysMsgUnreadList, observed from initData. Clicks open the profile and the
 * other listed screens, with a connection check in front of the consumable screen.
 */
package com.selviro.ysframework.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.app.TitleBarFragment;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.me.activity.ConsumableManageActivity;
import com.selviro.ysframework.ui.me.activity.HospitalHomeSearchActivity;
import com.selviro.ysframework.ui.me.activity.NearbyStoreActivity;
import com.selviro.ysframework.ui.me.activity.RecoveryAppointmentActivity;
import com.selviro.ysframework.ui.me.activity.SettingActivity;
import com.selviro.ysframework.ui.me.activity.SystemMessageActivity;
import com.selviro.ysframework.ui.me.activity.TeaseActivity;
import com.selviro.ysframework.ui.me.activity.UserInfoActivity;
import com.selviro.ysframework.widget.MeItemView;

public final class MeFragment extends TitleBarFragment<HomeActivity> {
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_phone;
    /**
     * The system message item, whose point marker tracks whether unread messages exist.
     */
    private MeItemView meSysMsgPoint;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initView() {
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        meSysMsgPoint = findViewById(R.id.tv_system_msg);
        setOnClickListener(R.id.iv_avatar, R.id.tv_name,
                R.id.tv_consumable_manage, R.id.tv_hospital_home,
                R.id.tv_nearby_store, R.id.tv_store_msg,
                R.id.tv_recovery_appointment, R.id.tv_tease,
                R.id.tv_system_msg, R.id.tv_setting);
    }

    @Override
    protected void initData() {
        // The observer is bound to this fragment's lifecycle; a null or empty list hides the
        // point, and any entry shows it.
        MMkSdkManager.sysMsgUnreadList.observe(this, sysMsgUnreadList -> {
            meSysMsgPoint.setShowPoint((sysMsgUnreadList != null && !sysMsgUnreadList.isEmpty()));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so edits from UserInfoActivity show up; readUserInfo must not
        // return null, since its getters are called at once.
        UserInfoBean userInfoBean = LoginUtils.readUserInfo();
        // The nick is passed to checkNullStr with the no_set string as the fallback for a missing
        // value.
        tv_name.setText(MyUtils.checkNullStr(userInfoBean.getUsernick(), R.string.no_set));
        tv_phone.setText(MyUtils.getHidePhone(userInfoBean.getPersonphone()));
        // The placeholder shows during loading and on error; CenterCrop runs before CircleCrop, so
        // the image fills the view and is then cut to a circle.
        Glide.with(getActivity()).load(userInfoBean.getUserimagename())
                .placeholder(R.mipmap.ic_avatar_placeholder)
                .error(R.mipmap.ic_avatar_placeholder)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(iv_avatar);
        // The guide is keyed by "guide_me_setting" and anchored on the setting item, and it is
        // requested on every resume.
        MyUtils.showGuideView(getActivity(), "guide_me_setting", findViewById(R.id.tv_setting), R.string.guide_me_setting, true, false,
                0, 15, 15, 10, null);
    }


    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.iv_avatar || view.getId() == R.id.tv_name) {
            startActivity(UserInfoActivity.class);
        } else if (view.getId() == R.id.tv_consumable_manage) {
            // The connection check runs first, but when it fails a debug build still opens the
            // consumable screen.
            if (MyUtils.checkConnect(getContext()) || AppConfig.isDebug()) {
                startActivity(ConsumableManageActivity.class);
            }
        } else if (view.getId() == R.id.tv_hospital_home) {
            HospitalHomeSearchActivity.start(getContext(), 0);
        } else if (view.getId() == R.id.tv_nearby_store) {
            startActivity(NearbyStoreActivity.class);
        } else if (view.getId() == R.id.tv_store_msg) {
            // This entry opens no screen; it only calls AppConstant.checkNoSupportFunction.
            AppConstant.checkNoSupportFunction();
        } else if (view.getId() == R.id.tv_recovery_appointment) {
            startActivity(RecoveryAppointmentActivity.class);
        } else if (view.getId() == R.id.tv_tease) {
            startActivity(TeaseActivity.class);
        } else if (view.getId() == R.id.tv_system_msg) {
            startActivity(SystemMessageActivity.class);
        } else if (view.getId() == R.id.tv_setting) {
            startActivity(SettingActivity.class);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base fragment's status bar setting, as the other tabs do.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        // Asks for dark status bar icons and text on this tab.
        return true;
    }
}
