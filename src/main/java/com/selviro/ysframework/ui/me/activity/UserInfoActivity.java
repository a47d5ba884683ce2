/*
 * Shows and edits the signed-in user's profile and childbirth record. initData loads the cached
 * UserInfoBean through LoginUtils and showUserInfo writes its values into the SettingBar rows.
 * Each row click goes through onClick to a picker or input dialog. The dialog changes
 * mUserInfoBean in place and then calls saveUserInfo, which posts the whole bean. The local copy
 * is written and the screen redrawn only when that request succeeds. The avatar takes a longer
 * path: pick one image, compress it with Luban, upload it, then store the returned string in the
 * bean and save.
 */
package com.selviro.ysframework.ui.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.haibin.calendarview.Calendar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.CheckTextApi;
import com.selviro.ysframework.http.api.SaveUserInfoApi;
import com.selviro.ysframework.http.api.UploadFileApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.common.activity.ImageSelectActivity;
import com.selviro.ysframework.ui.common.dialog.InputDialog;
import com.selviro.ysframework.ui.common.dialog.Select1Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 描述	      用户个人信息
 */

public final class UserInfoActivity extends AppActivity {
    /**
     * Each row is bound in initView; its right-hand text holds the value shown for the matching
     * bean field.
     */
    SettingBar sb_avatar;
    ImageView iv_avatar;
    SettingBar sb_nick_name;
    SettingBar sb_gender;
    SettingBar sb_age;
    SettingBar sb_person_height_cm;
    SettingBar sb_person_weight_kg;
    SettingBar sb_how_many_child;
    SettingBar sb_childbirth_type;
    SettingBar sb_childbirth_date;
    SettingBar sb_is_lateral_episiotomy;
    SettingBar sb_is_tear;


    @Override
    protected int getLayoutId() {
        return R.layout.user_info_activity;
    }

    @Override
    protected void initView() {
        sb_avatar = (SettingBar) findViewById(R.id.sb_avatar);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        sb_nick_name = (SettingBar) findViewById(R.id.sb_nick_name);
        sb_gender = (SettingBar) findViewById(R.id.sb_gender);
        sb_age = (SettingBar) findViewById(R.id.sb_age);
        sb_person_height_cm = (SettingBar) findViewById(R.id.sb_person_height_cm);
        sb_person_weight_kg = (SettingBar) findViewById(R.id.sb_person_weight_kg);
        sb_how_many_child = (SettingBar) findViewById(R.id.sb_how_many_child);
        sb_childbirth_type = (SettingBar) findViewById(R.id.sb_childbirth_type);
        sb_childbirth_date = (SettingBar) findViewById(R.id.sb_childbirth_date);
        sb_is_lateral_episiotomy = (SettingBar) findViewById(R.id.sb_is_lateral_episiotomy);
        sb_is_tear = (SettingBar) findViewById(R.id.sb_is_tear);
        // iv_avatar is not registered, so avatar changes start from the sb_avatar row only; every
        // registered row must also appear in onClick or its tap does nothing.
        setOnClickListener(sb_avatar, sb_nick_name, sb_gender, sb_age, sb_person_height_cm, sb_person_weight_kg,
                sb_how_many_child, sb_childbirth_type, sb_childbirth_date, sb_is_lateral_episiotomy, sb_is_tear);
    }


    /**
     * Shared mutable state for every picker. It must be set in initData before any click, and
     * showUserInfo calls getDocumentParamInfo on it without a null check. Edits are made before
     * the server confirms them, so after a failed save the change stays in memory and is sent
     * again with the next successful save.
     */
    UserInfoBean mUserInfoBean;

    @Override
    protected void initData() {
        mUserInfoBean = LoginUtils.readUserInfo();
        showUserInfo();
    }

    /**
     * Called once from initData and again after each successful save, so it must read only from
     * mUserInfoBean.
     */
    private void showUserInfo() {
        // CenterCrop runs before CircleCrop, so the image first fills a square and is then cut to
        // a circle; the placeholder covers both loading and a failed load.
        Glide.with(getActivity())
                .load(mUserInfoBean.getUserimagename())
                .placeholder(R.mipmap.ic_avatar_placeholder)
                .error(R.mipmap.ic_avatar_placeholder)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(iv_avatar);

        // Only the nickname passes a fallback string resource; the other rows use the one-argument
        // overload of checkNullStr.
        sb_nick_name.setRightText(MyUtils.checkNullStr(mUserInfoBean.getUsernick(), R.string.no_set));
        sb_gender.setRightText(MyUtils.checkNullStr(mUserInfoBean.getPersonsex()));
        sb_age.setRightText(MyUtils.checkNullStr(mUserInfoBean.getPersonage()));
        sb_person_height_cm.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getHeight()));
        sb_person_weight_kg.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getWeight()));
        sb_how_many_child.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getParity()));
        sb_childbirth_type.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getDeliverymode()));
        sb_childbirth_date.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getDeliverydate()));
        sb_is_lateral_episiotomy.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getLateralepisiotomy()));
        sb_is_tear.setRightText(MyUtils.checkNullStr(mUserInfoBean.getDocumentParamInfo().getMuscletear()));
    }

    /**
     * The stored value is the displayed label itself, so what gets saved depends on the current
     * string resources for yes and no.
     */
    private void clickIsTear() {
        String[] strs = {StringUtils.getString(R.string.yes), StringUtils.getString(R.string.no)};
        List<String> list = Arrays.asList(strs);
        new Select1Dialog.Builder(getContext()).setTitle(R.string.is_tear).setData(list).setListener((dialog, position) -> {
            mUserInfoBean.getDocumentParamInfo().setMuscletear(list.get(position));
            saveUserInfo();
        }).show();
    }

    /**
     * Same yes/no list as clickIsTear; position 0 stores the yes label and position 1 the no
     * label.
     */
    private void clickIsLateralEpisiotomy() {
        String[] strs = {StringUtils.getString(R.string.yes), StringUtils.getString(R.string.no)};
        List<String> list = Arrays.asList(strs);
        new Select1Dialog.Builder(getContext()).setTitle(R.string.is_lateral_episiotomy).setData(list).setListener((dialog, position) -> {
            mUserInfoBean.getDocumentParamInfo().setLateralepisiotomy(list.get(position));
            saveUserInfo();
        }).show();
    }

    /**
     * Opens the date dialog on the stored delivery date, or on today when none is stored, and
     * saves the picked date unless it lies in the future.
     */
    private void clickChildbirthDate() {
        Calendar calendar = new Calendar();
        java.util.Calendar calendarBri = java.util.Calendar.getInstance();
        // When the date is empty, calendarBri keeps the current time, so the dialog opens on
        // today.
        if (!TextUtils.isEmpty(mUserInfoBean.getDocumentParamInfo().getDeliverydate())) {
            calendarBri.setTime(TimeUtils.string2Date(mUserInfoBean.getDocumentParamInfo().getDeliverydate(), TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        }
        calendar.setYear(calendarBri.get(java.util.Calendar.YEAR));
        // java.util.Calendar months run from 0, while the dialog takes 1 to 12, so the value is
        // shifted up here and shifted back down in the callback.
        calendar.setMonth(calendarBri.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(calendarBri.get(java.util.Calendar.DAY_OF_MONTH));

        DialogUtils.showDateSelectDialog(this, calendar.getYear(), calendar.getMonth(), calendar.getDay(), (dialog, year, month, day) -> {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.YEAR, year);
            //因为 Calendar 月份 起始值是0, 所以需要-1
            c.set(java.util.Calendar.MONTH, month - 1);
            c.set(java.util.Calendar.DAY_OF_MONTH, day);
            Date date = c.getTime();
            // c keeps the time of day from when it was created, which comes just before this
            // second getInstance call, so picking today passes the check and any later day fails
            // it.
            if (date.getTime() > (java.util.Calendar.getInstance().getTime().getTime())) {
                toast("分娩日期不能大于当天日期");
                return;
            }
            // Parts are joined without zero padding, so month 3 and day 5 become "-3-5" rather
            // than "-03-05".
            mUserInfoBean.getDocumentParamInfo().setDeliverydate(year + "-" + month + "-" + day);
            saveUserInfo();
        });
    }


    /**
     * Stores the chosen label string, either the normal delivery label or the caesarean label.
     */
    private void clickChildbirthType() {
        String[] strs = {StringUtils.getString(R.string.childbirth_normal), StringUtils.getString(R.string.childbirth_caesarean)};
        List<String> list = Arrays.asList(strs);
        new Select1Dialog.Builder(getContext()).setTitle(R.string.childbirth_type).setData(list).setListener((dialog, position) -> {
            mUserInfoBean.getDocumentParamInfo().setDeliverymode(list.get(position));
            saveUserInfo();
        }).show();
    }

    /**
     * The loop runs from 1 up to and not including 6, so it offers five entries; position 0 stores
     * "1".
     */
    private void clickHowManyChild() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            list.add(String.valueOf(i));
        }
        new Select1Dialog.Builder(getContext()).setTitle(R.string.how_many_child).setData(list).setListener((dialog, position) -> {
            mUserInfoBean.getDocumentParamInfo().setParity(list.get(position));
            saveUserInfo();
        }).show();
    }

    /**
     * Offers 20 to 300 inclusive, 281 entries; position p stores the string of 20 + p, so position
     * 50 stores "70".
     */
    private void clickPersonWeight() {
        List<String> list = new ArrayList<>();
        for (int i = 20; i <= 300; i++) {
            list.add(String.valueOf(i));
        }
        new Select1Dialog.Builder(getContext()).setTitle("体重(kg)").setData(list).setListener((dialog, position) -> {
            mUserInfoBean.getDocumentParamInfo().setWeight(list.get(position));
            saveUserInfo();
        }).show();

    }

    /**
     * Offers 100 to 240 inclusive, 141 entries; position p stores the string of 100 + p.
     */
    private void clickPersonHeight() {
        List<String> list = new ArrayList<>();
        for (int i = 100; i <= 240; i++) {
            list.add(String.valueOf(i));
        }
        new Select1Dialog.Builder(getContext()).setTitle("身高(cm)").setData(list).setListener((dialog, position) -> {
            mUserInfoBean.getDocumentParamInfo().setHeight(list.get(position));
            saveUserInfo();
        }).show();
    }

    /**
     * Offers 16 to 100 inclusive, 85 entries, and writes to the top-level bean rather than to the
     * document parameters.
     */
    private void clickAge() {
        List<String> list = new ArrayList<>();
        for (int i = 16; i < 101; i++) {
            list.add(String.valueOf(i));
        }
        new Select1Dialog.Builder(getContext()).setTitle(R.string.age).setData(list).setListener((dialog, position) -> {
            mUserInfoBean.setPersonage(list.get(position));
            saveUserInfo();
        }).show();
    }

    /**
     * Female comes first in the list, so position 0 stores the gender_girl label.
     */
    private void clickGender() {
        String[] strs = {StringUtils.getString(R.string.gender_girl), StringUtils.getString(R.string.gender_boy)};
        List<String> list = Arrays.asList(strs);

        new Select1Dialog.Builder(getContext()).setTitle(R.string.gender).setData(list).setListener((dialog, position) -> {
            mUserInfoBean.setPersonsex(list.get(position));
            saveUserInfo();
        }).show();
    }


    /**
     * Limits the picker to one image, so only data.get(0) is read; cancelling the picker changes
     * nothing.
     */
    private void clickAvatar() {
        ImageSelectActivity.start(UserInfoActivity.this, 1, new ImageSelectActivity.OnPhotoSelectListener() {
            @Override
            public void onSelected(List<String> data) {

                //这个是拿压缩图片得路径
                Luban.with(mContext)
                        .load(data.get(0))
                        .ignoreBy(1024)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // The loading dialog opened here is closed in the upload's onEnd
                                // or in the compression onError, so each path out of compression
                                // hides it.
                                showDialog();
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file is uploaded before anything changes in the
                                // bean; the response's data string becomes the new image name.
                                EasyHttp.post(UserInfoActivity.this).api(new UploadFileApi(file)).request(new HttpCallback<HttpData<String>>(UserInfoActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<String> data) {
                                        mUserInfoBean.setUserimagename(data.getData());
                                        saveUserInfo();
                                    }

                                    @Override
                                    public void onEnd(Call call) {
                                        // onEnd runs after the upload either succeeds or fails, so
                                        // the dialog is hidden in both cases.
                                        hideDialog();
                                        super.onEnd(call);
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideDialog();
                            }
                        }).launch();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void clickNickName() {
        // Auto-dismiss is off so the dialog can stay open on blank input; confirm and cancel each
        // close it themselves.
        InputDialog.Builder inputDialog = new InputDialog.Builder(this).setTitle(getString(R.string.change_nick_name)).setHint(getString(R.string.input_nick_name)).setAutoDismiss(false);
        inputDialog.setListener(new InputDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog, String content) {
                // Input made of spaces only counts as empty; the message text is cleared and the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(content.trim())) {
                    inputDialog.setText(R.id.tv_input_message, "");
                    return;
                }
                dialog.dismiss();
                // The trimmed text is first sent to CheckTextApi, and the nickname is set and
                // saved only if that check succeeds.
                EasyHttp.post(UserInfoActivity.this).api(new CheckTextApi(content.trim())).request(new HttpCallback<HttpData<Void>>(UserInfoActivity.this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        mUserInfoBean.setUsernick(content.trim());
                        saveUserInfo();
                    }
                });

            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        });
        inputDialog.show();
    }

    /**
     * Posts the complete bean, not just the field that changed. On success it writes the bean to
     * local storage, redraws the rows and shows the saved message, in that order.
     */
    private void saveUserInfo() {
        EasyHttp.post(this)
                .api(new SaveUserInfoApi(mUserInfoBean))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        LoginUtils.saveUserInfo(mUserInfoBean);
                        showUserInfo();
                        DialogUtils.showOK(getContext(), R.string.save_ok);
                    }
                });
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        // Matches the clicked view by reference against the bound rows; any other view falls
        // through with no action.
        if (view == sb_avatar) {
            clickAvatar();
        } else if (view == sb_nick_name) {
            clickNickName();
        } else if (view == sb_gender) {
            clickGender();
        } else if (view == sb_age) {
            clickAge();
        } else if (view == sb_person_height_cm) {
            clickPersonHeight();
        } else if (view == sb_person_weight_kg) {
            clickPersonWeight();
        } else if (view == sb_how_many_child) {
            clickHowManyChild();
        } else if (view == sb_childbirth_type) {
            clickChildbirthType();
        } else if (view == sb_childbirth_date) {
            clickChildbirthDate();
        } else if (view == sb_is_lateral_episiotomy) {
            clickIsLateralEpisiotomy();
        } else if (view == sb_is_tear) {
            clickIsTear();
        }
    }
}
