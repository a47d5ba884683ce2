/*
 * Lets the user create, edit and delete drill templates for one drill type and mode id, which
 * start passes in as intent extras. initData shows the form panels that match the mode id,
 * relabels fields for some drill types, and loads the user's templates into a list. Tapping a list
 * item toggles its selection, and selectTemplate then fills the form from that template or resets
 * it to defaults. Each form field opens a pick list or an input dialog. save sends one parameter
 * map, and the right-title delete action removes the selected template. Both reload the list, post
 * event 2007 and clear the selection. mCurrentTemplate is the shared state that tells save and
 * delete which template is being edited.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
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
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.EventUtils;
import com.selviro.ysframework.ui.common.dialog.InputDialog;
import com.selviro.ysframework.ui.common.dialog.Select1Dialog;
import com.selviro.ysframework.ui.drill.adapter.TemplateAdapter;
import com.selviro.ysframework.widget.TemplateItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DrillTemplateActivity extends AppActivity {

    private InputDialog.Builder nameDialog;
    private TemplateItemView edit_name;
    private TemplateItemView tv_fast_offtime;
    private TemplateItemView tv_fast_ontime;
    private TemplateItemView tv_fast_amplitude;
    private TemplateItemView tv_slow_offtime;
    private TemplateItemView tv_slow_ontime;
    private TemplateItemView tv_slow_amplitude;

    private TextView tv_item_fast_offtime;
    private TextView tv_item_fast_ontime;
    private TextView tv_item_fast_amplitude;
    private TextView tv_item_slow_offtime;
    private TextView tv_item_slow_ontime;
    private TextView tv_item_slow_amplitude;

    private View layout_fast;
    private View layout_slow;
    private RecyclerView recycler_view;
    /**
     * Holds the loaded templates and the selection state; selectTemplate reads the selected
     * template back from it.
     */
    TemplateAdapter mTemplateAdapter;
    private String mDrillType;
    /**
     * Decides which panels are shown and which keys save writes: 41 and 42 each hide one panel, 43
     * keeps both, and 20 uses the tmp* panel instead.
     */
    int mModeId;


    /**
     * The template being edited, or null when the form describes a new one. It drives the title,
     * the delete button and the project code that save sends.
     */
    LoadProjectParamApi.Bean mCurrentTemplate;

    private View tmpJdcfLl;
    private TemplateItemView tmpRunTime;
    private TemplateItemView tmpRepeatRate;
    private TemplateItemView tmpRestTime;
    private TemplateItemView tmpPulseWidth;
    private TemplateItemView tmpQuickenTime;
    /**
     * Set only when the mode id is 20, from the connected device's info; its ranges feed the tmp*
     * pick lists and the defaults in selectTemplate.
     */
    private DeviceFunctionApi.TeasParam mTeasParam = null;

    /**
     * True for the drill types listed in initData's switch. It switches the amplitude labels to
     * mmHg and narrows the amplitude pick range to 1..100.
     */
    private boolean isYl = false;

    /**
     * The extras "type" and "data" set here are read back by initData as mDrillType and mModeId.
     */
    public static void start(Context context, String drillType, int modeId) {
        Intent intent = new Intent(context, DrillTemplateActivity.class);
        intent.putExtra("type", drillType);
        intent.putExtra("data", modeId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.template_activity;
    }

    @Override
    protected void initView() {
        edit_name = findViewById(R.id.edit_name);
        tv_fast_offtime = findViewById(R.id.tv_fast_offtime);
        tv_fast_ontime = findViewById(R.id.tv_fast_ontime);
        tv_fast_amplitude = findViewById(R.id.tv_fast_amplitude);
        tv_slow_offtime = findViewById(R.id.tv_slow_offtime);
        tv_slow_ontime = findViewById(R.id.tv_slow_ontime);
        tv_slow_amplitude = findViewById(R.id.tv_slow_amplitude);

        tv_item_fast_offtime = findViewById(R.id.tv_item_fast_offtime);
        tv_item_fast_ontime = findViewById(R.id.tv_item_fast_ontime);
        tv_item_fast_amplitude = findViewById(R.id.tv_item_fast_amplitude);
        tv_item_slow_offtime = findViewById(R.id.tv_item_slow_offtime);
        tv_item_slow_ontime = findViewById(R.id.tv_item_slow_ontime);
        tv_item_slow_amplitude = findViewById(R.id.tv_item_slow_amplitude);


        layout_fast = findViewById(R.id.layout_fast);
        layout_slow = findViewById(R.id.layout_slow);
        recycler_view = findViewById(R.id.recycler_view);

        tmpJdcfLl = findViewById(R.id.tmpJdcfLl);
        tmpRunTime = findViewById(R.id.tmpRunTime);
        tmpRepeatRate = findViewById(R.id.tmpRepeatRate);
        tmpRestTime = findViewById(R.id.tmpRestTime);
        tmpPulseWidth = findViewById(R.id.tmpPulseWidth);
        tmpQuickenTime = findViewById(R.id.tmpQuickenTime);


        setOnClickListener(
                R.id.edit_name,
                R.id.tv_fast_offtime,
                R.id.tv_fast_ontime,
                R.id.tv_fast_amplitude,
                R.id.tv_slow_offtime,
                R.id.tv_slow_ontime,
                R.id.tv_slow_amplitude,
                R.id.btn_save,
                R.id.tmpRunTime,
                R.id.tmpRepeatRate,
                R.id.tmpRestTime,
                R.id.tmpPulseWidth,
                R.id.tmpQuickenTime
        );

    }


    @Override
    protected void initData() {
        mDrillType = getString("type");
        mModeId = getInt("data");

        // Mode 41 hides the slow panel and mode 42 hides the fast one; any other id shows both at
        // first. The matching column headers copy each panel's visibility.
        layout_slow.setVisibility(mModeId == 41 ? View.GONE : View.VISIBLE);
        tv_item_slow_offtime.setVisibility(layout_slow.getVisibility());
        tv_item_slow_ontime.setVisibility(layout_slow.getVisibility());
        tv_item_slow_amplitude.setVisibility(layout_slow.getVisibility());
        layout_fast.setVisibility(mModeId == 42 ? View.GONE : View.VISIBLE);
        tv_item_fast_offtime.setVisibility(layout_fast.getVisibility());
        tv_item_fast_ontime.setVisibility(layout_fast.getVisibility());
        tv_item_fast_amplitude.setVisibility(layout_fast.getVisibility());


        // The tmp* panel stays hidden unless the mode id is 20, so its click cases in onClick are
        // reachable only when mTeasParam has been set.
        tmpJdcfLl.setVisibility(View.GONE);

        switch (mDrillType) {
            case "3101":
            case "3105":
            case "3106":
            case "3107":
            case "3108":
            case "3109":
                isYl = true;
                tv_fast_amplitude.setName("快肌幅值(mmHg)：");
                tv_slow_amplitude.setName("慢肌幅值(mmHg)：");

                tv_item_fast_amplitude.setText("快肌幅值\n(mmHg)");
                tv_item_slow_amplitude.setText("慢肌幅值\n(mmHg)");

                break;
            default:
                break;
        }

        // Mode 20 replaces both panels with the tmp* panel and reuses the header TextViews as its
        // column titles. The last two headers are hidden because only five of them are relabelled
        // and one of those is hidden too.
        if (mModeId == 20) {
            tmpJdcfLl.setVisibility(View.VISIBLE);
            layout_fast.setVisibility(View.GONE);
            layout_slow.setVisibility(View.GONE);

            tv_item_slow_amplitude.setVisibility(View.GONE);

            tv_item_fast_offtime.setText("运行时间\n(s)");
            tv_item_fast_ontime.setText("重复频率\n(Hz)");
            tv_item_fast_amplitude.setText("休息时间\n(s)");
            tv_item_slow_offtime.setText("脉冲宽度\n(us)");
            tv_item_slow_ontime.setText("加速时间\n(s)");
            tv_item_slow_ontime.setVisibility(View.GONE);// 隐藏

            // The pick lists and defaults for mode 20 need the device's parameter ranges. Without
            // them the screen closes here, before the adapter is created or any data is loaded.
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

        // The adapter has to exist before selectTemplate(-1) runs, because that call reads and
        // changes its selection. Running it after mTeasParam is set lets it fill the tmp*
        // defaults.
        mTemplateAdapter = new TemplateAdapter();
        mTemplateAdapter.setEmptyView(MyUtils.getEmptyView(getContext()));
        mTemplateAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectTemplate(position);
        });
        recycler_view.setAdapter(mTemplateAdapter);
        selectTemplate(-1);

        loadData();
    }

    private void loadData() {
        // Fetches the templates saved by the logged-in user's phone number for the current drill
        // type and replaces the whole adapter list with them.
        EasyHttp.post(DrillTemplateActivity.this).api(new LoadProjectCommandParamApi(LoginUtils.readUserInfo().getPersonphone(), mDrillType)).request(new HttpCallback<HttpData<List<LoadProjectParamApi.Bean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<LoadProjectParamApi.Bean>> data) {
                // A null data list becomes an empty list, so the adapter shows its empty view
                // instead of keeping old rows.
                mTemplateAdapter.setNewInstance(data.getData() == null ? new ArrayList<>() : data.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // 名称
        if (view.getId() == R.id.edit_name) {
            // Built once and reused. Auto-dismiss is off, so a confirm with empty text leaves the
            // dialog open, and the name is limited to 5 characters.
            if (nameDialog == null) {
                nameDialog = new InputDialog.Builder(this)
                        .setTitle(edit_name.getName())
                        .setHint(R.string.input_name)
                        .setInputMaxLength(5)
                        .setAutoDismiss(false)
                        .setListener(new InputDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog, String content) {
                                if (TextUtils.isEmpty(content)) {
                                    return;
                                }
                                // The dialog closes before the text check. If CheckTextApi fails,
                                // the old name stays and the user must reopen the dialog.
                                dialog.dismiss();
                                EasyHttp.post(DrillTemplateActivity.this).api(new CheckTextApi(content)).request(new HttpCallback<HttpData<Void>>(DrillTemplateActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<Void> data) {
                                        edit_name.setContent(content);
                                    }
                                });
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
            // Each time the dialog opens it is prefilled with the name currently in the form.
            nameDialog.setText(R.id.tv_input_message, edit_name.getContent());
            nameDialog.show();
            return;
        }

        // 快波关
        if (view.getId() == R.id.tv_fast_offtime) {
            showSelectDialog(R.string.template_fast_offtime_title, 1, 60, tv_fast_offtime);
            return;
        }
        // 快波开
        if (view.getId() == R.id.tv_fast_ontime) {
            // The fast on-time choices are the even numbers 2, 4, ..., 60, which gives 30 options.
            // The other fields use consecutive ranges through showSelectDialog.
            final List<String> list = new ArrayList<>();
            for (int i = 2; i <= 60; i = i + 2) {
                list.add(String.valueOf(i));
            }
            new Select1Dialog.Builder(getContext()).setTitle(R.string.template_fast_ontime_title).setData(list).setListener((dialog, position) -> {
                tv_fast_ontime.setContent(list.get(position));
            }).show();
            return;
        }

        // 快波幅值
        if (view.getId() == R.id.tv_fast_amplitude) {
            // The amplitude range depends on isYl: 1..100 for the pressure drill types and 5..999
            // otherwise. The slow amplitude below uses the same rule.
            showSelectDialog(isYl ? R.string.template_fast_amplitude_title_yl : R.string.template_fast_amplitude_title, isYl ? 1 : 5, isYl ? 100 : 999, tv_fast_amplitude);
            return;
        }

        // 慢波关
        if (view.getId() == R.id.tv_slow_offtime) {
            showSelectDialog(R.string.template_slow_offtime_title, 1, 60, tv_slow_offtime);
            return;
        }
        // 慢波开
        if (view.getId() == R.id.tv_slow_ontime) {
            showSelectDialog(R.string.template_slow_ontime_title, 3, 60, tv_slow_ontime);
            return;
        }

        // 慢波幅值
        if (view.getId() == R.id.tv_slow_amplitude) {
            showSelectDialog(isYl ? R.string.template_slow_amplitude_title_yl : R.string.template_slow_amplitude_title, isYl ? 1 : 5, isYl ? 100 : 999, tv_slow_amplitude);
            return;
        }

        // 保存
        if (view.getId() == R.id.btn_save) {
            save();
            return;
        }

        if (view.getId() == R.id.tmpRunTime) {

            final List<String> list = new ArrayList<>();
            // The range is stepped in tenths so that fractional starts and steps become ints, and
            // each value is divided by 10 back to whole units. For example, start 5, end 30 and
            // step 5 give i = 50, 100, ..., 300 and the labels "5".."30". A step of 0 skips the
            // range and leaves only the specific values. Those values are always appended after
            // the range as truncated ints.
            if (mTeasParam.ontime.step != 0) {
                for (int i = (int) (mTeasParam.ontime.start * 10); i <= (int) (mTeasParam.ontime.end * 10); i = i + (int) (mTeasParam.ontime.step * 10)) {
                    list.add(String.valueOf(i / 10));
                }
            }
            for (Float item : mTeasParam.ontime.specific) {
                list.add(String.valueOf(item.intValue()));
            }

            new Select1Dialog.Builder(getContext()).setTitle(R.string.tmp_run_time).setData(list).setListener((dialog, position) -> {
                tmpRunTime.setContent(list.get(position));
            }).show();
            return;
        }
        if (view.getId() == R.id.tmpRepeatRate) {
            final List<String> list = new ArrayList<>();
            // Builds the frequency choices the same way as the run-time list, from the device's
            // freq range and its specific values.
            if (mTeasParam.freq.step != 0) {
                for (int i = (int) (mTeasParam.freq.start * 10); i <= (int) (mTeasParam.freq.end * 10); i = i + (int) (mTeasParam.freq.step * 10)) {
                    list.add(String.valueOf(i / 10));
                }
            }
            for (Float item : mTeasParam.freq.specific) {
                list.add(String.valueOf(item.intValue()));
            }
            new Select1Dialog.Builder(getContext()).setTitle(R.string.tmp_repeat_rate).setData(list).setListener((dialog, position) -> {
                tmpRepeatRate.setContent(list.get(position));
            }).show();
            return;
        }
        if (view.getId() == R.id.tmpRestTime) {
            final List<String> list = new ArrayList<>();
            // Builds the rest-time choices the same way, from the device's offtime range and its
            // specific values.
            if (mTeasParam.offtime.step != 0) {
                for (int i = (int) (mTeasParam.offtime.start * 10); i <= (int) (mTeasParam.offtime.end * 10); i = i + (int) (mTeasParam.offtime.step * 10)) {
                    list.add(String.valueOf(i / 10));
                }
            }
            for (Float item : mTeasParam.offtime.specific) {
                list.add(String.valueOf(item.intValue()));
            }
            new Select1Dialog.Builder(getContext()).setTitle(R.string.tmp_rest_time).setData(list).setListener((dialog, position) -> {
                tmpRestTime.setContent(list.get(position));
            }).show();
            return;
        }
        if (view.getId() == R.id.tmpPulseWidth) {
            final List<String> list = new ArrayList<>();
            // Builds the pulse-width choices the same way, from the device's pulsewidth range and
            // its specific values.
            if (mTeasParam.pulsewidth.step != 0) {
                for (int i = (int) (mTeasParam.pulsewidth.start * 10); i <= (int) (mTeasParam.pulsewidth.end * 10); i = i + (int) (mTeasParam.pulsewidth.step * 10)) {
                    list.add(String.valueOf(i / 10));
                }
            }
            for (Float item : mTeasParam.pulsewidth.specific) {
                list.add(String.valueOf(item.intValue()));
            }
            new Select1Dialog.Builder(getContext()).setTitle(R.string.tmp_pulse_width).setData(list).setListener((dialog, position) -> {
                tmpPulseWidth.setContent(list.get(position));
            }).show();
            return;
        }
        if (view.getId() == R.id.tmpQuickenTime) {
            // No list is offered here: a tap only resets the field to 1.0, the same value used as
            // the default in selectTemplate.
            tmpQuickenTime.setContent("1.0");
            return;
        }
    }

    private void quickenTimeChanged(List<String> list, BaseDialog dialog, int position) {
        tmpQuickenTime.setContent(list.get(position));
    }


    private void save() {

        // A name is required. Without one, save shows the input hint and sends nothing.
        String projectdesc = edit_name.getContent();
        if (TextUtils.isEmpty(projectdesc)) {
            toast(R.string.input_name);
            return;
        }

        // The server receives a JSON array holding one map. The keys written depend on mModeId,
        // and every value is stored as a string.
        List<HashMap<String, String>> projectParamList = new ArrayList<>();
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("modeid", String.valueOf(mModeId));
        int cycletime = 0;
        // cycletime sums the on and off times of each shown panel. For example, mode 43 with fast
        // 3/2 and slow 3/2 gives 3+2+3+2 = 10, mode 41 counts only the fast pair, and mode 42 only
        // the slow pair.
        if (mModeId == 41 || mModeId == 43) {
            int fastofftime = Integer.parseInt(tv_fast_offtime.getContent());
            int fastontime = Integer.parseInt(tv_fast_ontime.getContent());
            cycletime += fastofftime + fastontime;
            hashMap.put("fastofftime", String.valueOf(fastofftime));
            hashMap.put("fastontime", String.valueOf(fastontime));
            hashMap.put("fastamplitude", tv_fast_amplitude.getContent());
        }
        if (mModeId == 42 || mModeId == 43) {
            int slowofftime = Integer.parseInt(tv_slow_offtime.getContent());
            int slowontime = Integer.parseInt(tv_slow_ontime.getContent());
            cycletime += slowofftime + slowontime;
            hashMap.put("slowofftime", String.valueOf(slowofftime));
            hashMap.put("slowontime", String.valueOf(slowontime));
            hashMap.put("slowamplitude", tv_slow_amplitude.getContent());
        }
        if (mModeId == 20) {
            int ontime = Integer.parseInt(tmpRunTime.getContent());
            int offtime = Integer.parseInt(tmpRestTime.getContent());
            float uptime = Float.parseFloat(tmpQuickenTime.getContent());
            // The compound += converts the float sum back to int. With run 10, rest 5 and quicken
            // 1.0, this gives 10+5+2.0 = 17. The quicken time counts twice because it is also sent
            // as the downtime.
            cycletime += ontime + offtime + (uptime * 2);
            hashMap.put("ontime", String.valueOf(ontime));
            hashMap.put("offtime", String.valueOf(offtime));
            hashMap.put("uptime", String.valueOf(uptime)); // 加速时间
            hashMap.put("downtime", String.valueOf(uptime)); // 减速时间

            hashMap.put("freq", tmpRepeatRate.getContent());
            hashMap.put("pulsewidth", tmpPulseWidth.getContent());
        }

        hashMap.put("cycletime", String.valueOf(cycletime));

        projectParamList.add(hashMap);

        String projectcategory;
        // The category sent with the project depends only on the drill type. The listed codes get
        // one value, and every other type gets the default.
        switch (mDrillType) {
            case "3201":
            case "3202":
            case "3203":
            case "3204":
            case "3301":
            case "3302":
            case "3401":
                projectcategory = "BIPJMDLS";
                break;

            default: {
                projectcategory = "BIPJMDPR";
                break;
            }

        }


        // Sends code 0 when no template is selected and the selected template's code otherwise.
        // The fixed true is passed through for every save.
        EasyHttp.post(this).api(new SaveDrillProjectApi(mCurrentTemplate == null ? 0 : mCurrentTemplate.getProjectcode(),
                projectdesc,
                mDrillType,
                true,
                projectcategory,
                GsonUtils.toJson(projectParamList))).request(new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                loadData();
                toast(R.string.save_ok);
                // This reads mCurrentTemplate before selectTemplate(-1) clears it, so the event
                // carries the code of the template just saved, or 0 for a new one.
                EventUtils.post(2007, mCurrentTemplate == null ? 0 : mCurrentTemplate.getProjectcode());
                selectTemplate(-1);
            }
        });
    }

    private void selectTemplate(int position) {
        // Tapping the selected row again, or passing a negative position, clears the selection.
        // Any other valid position selects that row.
        if (mTemplateAdapter.getSelectPosition() != position && position >= 0) {
            mTemplateAdapter.selected(position);
        } else {
            mTemplateAdapter.unselected();
        }
        mCurrentTemplate = mTemplateAdapter.getSelected();
        // With no selection, the form becomes a blank new template. Fast and slow times are set to
        // 3 and 2 and amplitudes to 90, and the tmp* fields are set to each device range's start
        // when mTeasParam exists.
        if (mCurrentTemplate == null || position < 0) {
            setRightTitle("");
            setTitle(R.string.add_template);
            edit_name.setContent("");
            tv_fast_offtime.setContent("3");
            tv_fast_ontime.setContent("2");
            tv_fast_amplitude.setContent("90");
            tv_slow_offtime.setContent("3");
            tv_slow_ontime.setContent("2");
            tv_slow_amplitude.setContent("90");

            if (mTeasParam != null) {
                tmpRunTime.setContent(String.valueOf((int) mTeasParam.ontime.start));
                tmpRepeatRate.setContent(String.valueOf((int) mTeasParam.freq.start));
                tmpRestTime.setContent(String.valueOf((int) mTeasParam.offtime.start));
                tmpPulseWidth.setContent(String.valueOf((int) mTeasParam.pulsewidth.start));
                tmpQuickenTime.setContent("1.0");
            }

            return;
        }
        // The right title becomes the delete action that onRightClick handles. The form is then
        // filled from the template.
        setRightTitle(R.string.delete);
        setTitle(R.string.edit_template);
        edit_name.setContent(mCurrentTemplate.getProjectdesc());


        // Only the first parameter map of a template is read, which matches the single map that
        // save writes. All fields are filled whatever the mode, and hidden ones simply are not
        // shown.
        ProjectParamBean bean = mCurrentTemplate.getProjectParamList().get(0);

        tv_fast_offtime.setContent(String.valueOf(bean.fastofftime));
        tv_fast_ontime.setContent(String.valueOf(bean.fastontime));
        tv_fast_amplitude.setContent(String.valueOf(bean.fastamplitude));
        tv_slow_offtime.setContent(String.valueOf(bean.slowofftime));
        tv_slow_ontime.setContent(String.valueOf(bean.slowontime));
        tv_slow_amplitude.setContent(String.valueOf(bean.slowamplitude));

        tmpRunTime.setContent(String.valueOf(bean.ontime));
        tmpRepeatRate.setContent(String.valueOf(bean.freq));
        tmpRestTime.setContent(String.valueOf(bean.offtime));
        tmpPulseWidth.setContent(String.valueOf(bean.pulsewidth));
        tmpQuickenTime.setContent(String.valueOf(bean.uptime));

    }

    /**
     * Offers every integer from start to end inclusive. For example, start 1 and end 60 give 60
     * choices, and the picked string is written into itemView.
     */
    private void showSelectDialog(int titleId, int start, int end, TemplateItemView itemView) {
        final List<String> list = new ArrayList<>();
        for (int i = start; i <= end; i = i + 1) {
            list.add(String.valueOf(i));
        }
        new Select1Dialog.Builder(getContext()).setTitle(titleId).setData(list).setListener((dialog, position) -> {
            itemView.setContent(list.get(position));
        }).show();
    }

    @Override
    public void onRightClick(View v) {
        // Asks for confirmation, naming the selected template, before sending the delete request
        // for its project code.
        DialogUtils.showConfirm(getContext(), StringUtils.getString(R.string.delete_s, mCurrentTemplate.getProjectdesc()), dialog -> {


            EasyHttp.post(this).api(new DeleteDrillProjectApi(mCurrentTemplate.getProjectcode())).request(new HttpCallback<HttpData<Void>>(null) {
                @Override
                public void onSucceed(HttpData<Void> data) {
                    ToastUtils.show(R.string.delete_ok);
                    // After deletion the event carries the deleted code. The selection is cleared
                    // before selectTemplate(-1) resets the form, and then the list is reloaded
                    // from the server.
                    EventUtils.post(2007, mCurrentTemplate.getProjectcode());
                    mTemplateAdapter.unselected();
                    selectTemplate(-1);
                    loadData();
                }
            });
        });
    }
}
