/*
 * Lets the user create, edit and delete custom presets for a recovery (放松) drill on the connected
 * device. initView reads the device's adjustable ranges (TeasParam) and closes the screen if they
 * are absent. Each parameter row opens a pick-list built from those ranges, and every choice is
 * written into the shared working bean mParamBean, whose values showData mirrors onto the rows.
 * Presets loaded from the server fill the adapter, and selecting one copies it into mParamBean and
 * turns the right title into a delete action. A successful save or delete resets the form and sets
 * RESULT_OK for the caller.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.http.api.CheckTextApi;
import com.selviro.ysframework.http.api.DeleteDrillProjectApi;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadProjectCommandParamApi;
import com.selviro.ysframework.http.api.LoadProjectParamApi;
import com.selviro.ysframework.http.api.SaveDrillProjectApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.common.dialog.InputDialog;
import com.selviro.ysframework.ui.common.dialog.Select1Dialog;
import com.selviro.ysframework.ui.drill.adapter.RecoveryCustomAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *    desc   : 放松-自定义
 */
public class RecoveryCustomActivity extends AppActivity {

    /**
     * Each row's right text shows the current value of its parameter, with its unit appended.
     */
    private SettingBar sb_name;
    private SettingBar sb_freq;
    private SettingBar sb_pulse_width;
    private SettingBar sb_speed_up_time;
    private SettingBar sb_run_time;
    private SettingBar sb_rest_time;

    // 频率
    private Select1Dialog.Builder mFreqDialog;
    // 脉宽
    private Select1Dialog.Builder pulseWidthDialog;
    // 上升时间
    private Select1Dialog.Builder upTimeDialog;
    // 工作时间
    private Select1Dialog.Builder runTimeDialog;
    // 停止间隔
    private Select1Dialog.Builder restTimeDialog;
    /**
     * All dialog builders are created on the first tap and reused, so their option lists are built
     * only once from mTeasParam.
     */
    private InputDialog.Builder nameDialog;

    /**
     * Holds the presets returned by loadRecoveryDrillProjectList; its data is null until that
     * request succeeds.
     */
    private RecoveryCustomAdapter mAdapter = null;
    // 选中的位置
    private int mPosition = -1;
    // 上一次选中的位置
    private int mLastSelectedPosition = -1;
    /** 运动项目的类型 */
    private String mDrillType = null;
    // 参数
    private final ProjectParamBean mParamBean = new ProjectParamBean();
    // 可调节的参数信息
    private DeviceFunctionApi.TeasParam mTeasParam = null;

    /**
     * The drill type goes under "type" and the program id under "data". initData reads the type,
     * and resetParam reads the id into modeid. The callback receives RESULT_OK after a successful
     * save or delete.
     */
    public static void start(AppActivity activity, String type, int programId, BaseActivity.OnActivityCallback callback) {
        Intent intent = new Intent(activity, RecoveryCustomActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", programId);
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recovery_custom_activity;
    }

    @Override
    protected void initView() {
        sb_name = findViewById(R.id.sb_name);
        sb_freq = findViewById(R.id.sb_freq);
        sb_pulse_width = findViewById(R.id.sb_pulse_width);
        sb_speed_up_time = findViewById(R.id.sb_speed_up_time);
        sb_run_time = findViewById(R.id.sb_run_time);
        sb_rest_time = findViewById(R.id.sb_rest_time);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        setOnClickListener(
                sb_name,
                sb_freq,
                sb_pulse_width,
                sb_speed_up_time,
                sb_run_time,
                sb_rest_time,
                findViewById(R.id.btn_save)
        );
        // The adapter is attached before the device check, so the list view has an adapter even if
        // the activity then finishes.
        mAdapter = new RecoveryCustomAdapter(mContext);
        mAdapter.setOnItemClickListener((recyclerView1, itemView, position) -> {
            // Ignores taps until the preset list has been loaded.
            if (mAdapter.getData() == null) {
                return;
            }
            ProjectParamBean paramBean = mAdapter.getData().get(position);
            // 取消上一次选中
            if (mLastSelectedPosition != -1 && mLastSelectedPosition != position) {
                mAdapter.getData().get(mLastSelectedPosition).isSelected = false;
                mAdapter.notifyItemChanged(mLastSelectedPosition);
            }
            paramBean.isSelected = !paramBean.isSelected;
            mAdapter.notifyItemChanged(position);
            // In the deselect branch resetParam sets this back to -1 straight afterwards.
            // mPosition is not cleared there.
            mLastSelectedPosition = position;
            if (paramBean.isSelected) {
                // save() and the delete callback use mPosition to find the adapter row to update
                // or remove.
                mPosition = position;
                // Showing the delete title enables onRightClick for the selected preset. Clearing
                // the title in the else branch hides it again.
                setRightTitle(R.string.delete);

                // 显示选中的参数
                mParamBean.copy(paramBean);
                showData();
            } else {
                setRightTitle(null);

                // 恢复默认
                resetParam();
                showData();
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Without TeasParam there are no ranges for the dialogs or defaults for resetParam. The
        // screen shows an error and finishes, and initData returns early when mTeasParam is null.
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            toast("设备数据有误");
            finish();
            return;
        }
        mTeasParam = deviceInfo.getTeasParam();
        if (mTeasParam == null) {
            toast("设备数据有误");
            finish();
            return;
        }
    }

    @Override
    protected void initData() {
        // Sent to the save and list requests to scope presets to this drill type.
        mDrillType = getString("type");
        if (mTeasParam == null) {
            return;
        }

        // Fills mParamBean with the range start values and displays them before the saved presets
        // arrive.
        resetParam();
        showData();

        loadRecoveryDrillProjectList();
    }

    @Override
    public void onRightClick(View view) {
        // 删除已有预设
        DialogUtils.showConfirm(mContext, getString(R.string.delete_s, mParamBean.name), dialog -> {
            // Deletes by mParamBean.projectCode, which holds the selected preset's code, since the
            // delete title only appears while a row is selected.
            EasyHttp.post(this)
                    .api(new DeleteDrillProjectApi(mParamBean.projectCode))
                    .request(new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.delete_ok);
                            // Removes only the local row instead of reloading the list. resetParam
                            // below clears the last-selected index so a stale index is not
                            // deselected later.
                            if (mPosition != -1 && mAdapter.getData() != null) {
                                mAdapter.getData().remove(mPosition);
                                mAdapter.notifyItemRemoved(mPosition);
                            }
                            mPosition = -1;
                            setRightTitle(null);

                            resetParam();
                            showData();
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void onFail(Exception e) {
                            toast("删除失败：" + e.getMessage());
                        }
                    });
        });
    }

    @Override
    public void onClick(View v) {
        if (v == sb_name) {
            if (nameDialog == null) {
                // Auto-dismiss is off, so an empty confirm leaves the dialog open. Input is
                // limited to 5 characters.
                nameDialog = new InputDialog.Builder(this)
                        .setTitle(sb_name.getLeftText())
                        .setHint(R.string.input_name)
                        .setInputMaxLength(5)
                        .setAutoDismiss(false)
                        .setListener(new InputDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog, String content) {
                                // Non-empty text closes the dialog and is then checked by the
                                // server. The name changes only if that check succeeds, and
                                // otherwise stays as before.
                                if (!TextUtils.isEmpty(content)) {
                                    dialog.dismiss();
                                    // 检查文本
                                    EasyHttp.post(RecoveryCustomActivity.this)
                                            .api(new CheckTextApi(content))
                                            .request(new HttpCallback<HttpData<Void>>(RecoveryCustomActivity.this) {
                                                @Override
                                                public void onSucceed(HttpData<Void> data) {
                                                    sb_name.setRightText(content);
                                                    mParamBean.name = content;
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
            // Refills the input each time because the builder is reused and mParamBean.name may
            // have changed since it was built.
            nameDialog.setText(R.id.tv_input_message, mParamBean.name);
            nameDialog.show();

        } else if (v == sb_freq) {
            // Builds the frequency options once. The range is walked in tenths as integers, then
            // divided by 10 to give whole numbers.
            if (mFreqDialog == null) {
                List<String> data = new ArrayList<>();
                if (mTeasParam.freq.step != 0) {
                    // Example: start 2, end 10, step 2 gives i = 20, 40, 60, 80, 100, which
                    // becomes "2", "4", "6", "8", "10". A step of 0 skips the range, leaving only
                    // the specific values.
                    for (int i = (int) (mTeasParam.freq.start * 10); i <= (int) (mTeasParam.freq.end * 10); i += (int) (mTeasParam.freq.step * 10)) {
                        data.add(String.valueOf(i / 10));
                    }
                }
                // Specific values are appended after the range and truncated to whole numbers, so
                // they must parse back with Integer.parseInt.
                for (Float fl : mTeasParam.freq.specific) {
                    data.add(String.valueOf((int) (float) fl));
                }

                mFreqDialog = new Select1Dialog.Builder(getContext())
                        .setTitle(sb_freq.getLeftText().toString())
                        .setData(data)
                        .setListener((dialog, position) -> {
                            // The selected index maps straight into the same data list, and the
                            // label text is parsed back into the int field.
                            String value = data.get(position);
                            sb_freq.setRightText(value + "Hz");
                            mParamBean.freq = Integer.parseInt(value);
                        });
            }
            mFreqDialog.show();

        } else if (v == sb_pulse_width) {
            // Pulse-width options use the same tenths scheme as frequency, yielding whole
            // microsecond values.
            if (pulseWidthDialog == null) {
                List<String> data = new ArrayList<>();
                if (mTeasParam.pulsewidth.step != 0) {
                    for (int i = (int) (mTeasParam.pulsewidth.start * 10); i <= (int) (mTeasParam.pulsewidth.end * 10); i += (int) (mTeasParam.pulsewidth.step * 10)) {
                        data.add(String.valueOf(i / 10));
                    }
                }
                for (Float fl : mTeasParam.pulsewidth.specific) {
                    data.add(String.valueOf((int) (float) fl));
                }

                pulseWidthDialog = new Select1Dialog.Builder(getContext())
                        .setTitle(sb_pulse_width.getLeftText().toString())
                        .setData(data)
                        .setListener((dialog, position) -> {
                            String value = data.get(position);
                            sb_pulse_width.setRightText(value + "μs");
                            mParamBean.pulsewidth = Integer.parseInt(value);
                        });
            }
            pulseWidthDialog.show();

        } else if (v == sb_speed_up_time) {
            // Rise time is the only parameter kept as a float, so its options keep one decimal
            // place.
            if (upTimeDialog == null) {
                List<String> data = new ArrayList<>();
                if (mTeasParam.uptime.step != 0) {
                    for (int i = (int) (mTeasParam.uptime.start * 10); i <= (int) (mTeasParam.uptime.end * 10); i += (int) (mTeasParam.uptime.step * 10)) {
                        // Example: start 0.5, end 2, step 0.5 gives i = 5, 10, 15, 20, which
                        // becomes "0.5", "1.0", "1.5", "2.0". Locale.ROOT forces a dot separator
                        // so Float.parseFloat below can read the text back.
                        data.add(String.format(Locale.ROOT, "%.1f", 0.1f * i));
                    }
                }
                for (Float fl : mTeasParam.uptime.specific) {
                    data.add(String.format(Locale.ROOT, "%.1f", fl));
                }

                upTimeDialog = new Select1Dialog.Builder(getContext())
                        .setTitle(sb_speed_up_time.getLeftText().toString())
                        .setData(data)
                        .setListener((dialog, position) -> {
                            String value = data.get(position);
                            sb_speed_up_time.setRightText(value + "s");
                            mParamBean.uptime = Float.parseFloat(value);
                        });
            }
            upTimeDialog.show();

        } else if (v == sb_run_time) {
            // Work-time options follow the same whole-number scheme as frequency.
            if (runTimeDialog == null) {
                List<String> data = new ArrayList<>();
                if (mTeasParam.ontime.step != 0) {
                    for (int i = (int) (mTeasParam.ontime.start * 10); i <= (int) (mTeasParam.ontime.end * 10); i += (int) (mTeasParam.ontime.step * 10)) {
                        data.add(String.valueOf(i / 10));
                    }
                }
                for (Float fl : mTeasParam.ontime.specific) {
                    data.add(String.valueOf((int) (float) fl));
                }

                runTimeDialog = new Select1Dialog.Builder(getContext())
                        .setTitle(sb_run_time.getLeftText().toString())
                        .setData(data)
                        .setListener((dialog, position) -> {
                            String value = data.get(position);
                            sb_run_time.setRightText(value + "s");
                            mParamBean.ontime = Integer.parseInt(value);
                        });
            }
            runTimeDialog.show();

        } else if (v == sb_rest_time) {
            // Rest-interval options follow the same whole-number scheme as frequency.
            if (restTimeDialog == null) {
                List<String> data = new ArrayList<>();
                if (mTeasParam.offtime.step != 0) {
                    for (int i = (int) (mTeasParam.offtime.start * 10); i <= (int) (mTeasParam.offtime.end * 10); i += (int) (mTeasParam.offtime.step * 10)) {
                        data.add(String.valueOf(i / 10));
                    }
                }
                for (Float fl : mTeasParam.offtime.specific) {
                    data.add(String.valueOf((int) (float) fl));
                }

                restTimeDialog = new Select1Dialog.Builder(getContext())
                        .setTitle(sb_rest_time.getLeftText().toString())
                        .setData(data)
                        .setListener((dialog, position) -> {
                            String value = data.get(position);
                            sb_rest_time.setRightText(value + "s");
                            mParamBean.offtime = Integer.parseInt(value);
                        });
            }
            restTimeDialog.show();

        } else if (v.getId() == R.id.btn_save) {
            save();
        }
    }

    /**
     * A name is required. The request sends projectCode, which is 0 after resetParam and the
     * selected preset's code when one is selected, along with mParamBean serialized by toJson.
     */
    private void save() {
        if (TextUtils.isEmpty(mParamBean.name)) {
            toast(R.string.input_name);
            return;
        }

        // 保存
        EasyHttp.post(this)
                .api(new SaveDrillProjectApi(mParamBean.projectCode, mParamBean.name, mDrillType, true, "BIPJMDLT", mParamBean.toJson()))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        toast(R.string.save_ok);
                        setResult(RESULT_OK);

                        // Writes the saved values into the selected row and deselects it, then
                        // resets the form. The list is still reloaded afterwards, which replaces
                        // these rows anyway.
                        if (mAdapter.getData() != null) {
                            if (mPosition != -1) {
                                ProjectParamBean paramBean = mAdapter.getData().get(mPosition);
                                paramBean.copy(mParamBean);
                                paramBean.isSelected = false;
                                mAdapter.notifyItemChanged(mPosition);
                                mPosition = -1;
                            }
                        }

                        resetParam();
                        showData();

                        loadRecoveryDrillProjectList();
                    }
                });
    }

    /**
     * Restores the form to defaults: each value is its range start, truncated to an int for every
     * parameter except uptime, and modeid comes from the "data" extra. mPosition is left as it is.
     */
    private void resetParam() {
        mParamBean.name = null;
        mParamBean.projectCode = 0;
        mParamBean.isSelected = false;
        mParamBean.modeid = getInt("data");
        // 默认值
        mParamBean.freq = (int) mTeasParam.freq.start;
        mParamBean.pulsewidth = (int) mTeasParam.pulsewidth.start;
        mParamBean.uptime = mTeasParam.uptime.start;
        mParamBean.ontime = (int) mTeasParam.ontime.start;
        mParamBean.offtime = (int) mTeasParam.offtime.start;

        mLastSelectedPosition = -1;
    }

    /**
     * Pushes every mParamBean value to its row. uptime is a float, so it prints with a decimal
     * point, e.g. "0.5s".
     */
    private void showData() {
        sb_name.setRightText(mParamBean.name);
        sb_freq.setRightText(mParamBean.freq + "Hz");
        sb_pulse_width.setRightText(mParamBean.pulsewidth + "μs");
        sb_speed_up_time.setRightText(mParamBean.uptime + "s");
        sb_run_time.setRightText(mParamBean.ontime + "s");
        sb_rest_time.setRightText(mParamBean.offtime + "s");
    }

    /**
     * 加载放松运动项目
     */
    private void loadRecoveryDrillProjectList() {
        // Lists the saved presets for the current user's account code and this drill type.
        String useraccode = UserSPUtils.readUserInfo(false).getUseraccode();
        EasyHttp.post(this)
                .api(new LoadProjectCommandParamApi(useraccode, mDrillType))
                .request(new HttpCallback<HttpData<List<LoadProjectParamApi.Bean>>>(null) {
                    @Override
                    public void onSucceed(HttpData<List<LoadProjectParamApi.Bean>> data) {
                        // Each server entry becomes one ProjectParamBean. Its first parameter set
                        // is copied if present, and the name and project code are then taken from
                        // the entry itself.
                        List<ProjectParamBean> paramBeans = new ArrayList<>();
                        for (LoadProjectParamApi.Bean bean : data.getData()) {
                            ProjectParamBean paramBean = new ProjectParamBean();
                            List<ProjectParamBean> paramList = bean.getProjectParamList();
                            if (!paramList.isEmpty()) {
                                paramBean.copy(paramList.get(0));
                            }
                            paramBean.name = bean.getProjectdesc();
                            paramBean.projectCode = bean.getProjectcode();
                            paramBeans.add(paramBean);
                        }
                        // Replaces the whole list, so the new beans carry no selection flag.
                        mAdapter.setData(paramBeans);
                    }

                    // On failure the existing list is left unchanged and nothing is shown.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }
}
