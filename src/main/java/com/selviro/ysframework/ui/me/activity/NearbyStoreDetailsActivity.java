/*
 * Shows one store or hospital home record passed in the launching intent: its name, address,
 * whether it is open now, its hours and its service text. It also offers navigate, call and chat
 * buttons. start packs a title resource id and the record; initData reads both back to fill the
 * views, and onClick uses the same record.
 */
package com.selviro.ysframework.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.action.StatusAction;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.api.LoadNearbyStoreListApi;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.widget.StatusLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *    desc   : 附近门店 详情 和 陪护之家 详情
 */
public final class NearbyStoreDetailsActivity extends AppActivity implements StatusAction {
    /**
     * title_id is a string resource id used as the title bar text, and the record travels as a
     * Serializable extra.
     */
    public static void start(Context context,int title_id,LoadNearbyStoreListApi.RecordBean bean){
        context.startActivity(new Intent(context, NearbyStoreDetailsActivity.class)
                .putExtra("title",title_id)
                .putExtra("data", bean));
    }

    private LoadNearbyStoreListApi.RecordBean mBean;
    /**
     * Formats the opening and closing times as 24-hour hour:minute in the device's default time
     * zone.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    StatusLayout status_layout;
    ImageView iv_image;
    TextView tv_name;
    TextView tv_distance_location;
    TextView tv_business_hours;
    TextView tv_service_title;
    TextView tv_service_content;

    @Override
    protected int getLayoutId() {
        return R.layout.nearby_store_details_activity;
    }

    @Override
    protected void initView() {
        status_layout = findViewById(R.id.status_layout);
        iv_image = findViewById(R.id.iv_image);
        tv_name = findViewById(R.id.tv_name);
        tv_distance_location = findViewById(R.id.tv_distance_location);
        tv_business_hours = findViewById(R.id.tv_business_hours);
        tv_service_title = findViewById(R.id.tv_service_title);
        tv_service_content = findViewById(R.id.tv_service_content);

        setOnClickListener(R.id.tv_store_nav_map, R.id.btn_call_phone, R.id.btn_online_chat);
    }

    @Override
    protected void initData() {
        getTitleBar().setTitle(getInt("title"));
        mBean  = (LoadNearbyStoreListApi.RecordBean)getSerializable("data");
        // Without a record the views keep their layout defaults.
        if (mBean != null){
            tv_name.setText(mBean.tacorganizationDesc);
            tv_distance_location.setText(mBean.tacorganizationAddress);
            Calendar calendar = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            // begintime and endtime are in seconds, hence the factor of 1000. Only their hour and
            // minute in the default time zone are used, converted to minutes since midnight.
            start.setTime(new Date(mBean.getTacorganizationParam().begintime * 1000L));
            end.setTime(new Date(mBean.getTacorganizationParam().endtime * 1000L));
            int currentMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            int startMinute = start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE);
            int endMinute = end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE);
            // Hours and minutes are compared. If the end time is earlier than the start time, the
            // store is open past midnight.
            boolean open = startMinute <= endMinute
                    ? currentMinute >= startMinute && currentMinute < endMinute
                    : currentMinute >= startMinute || currentMinute < endMinute;
            // Example: hours of 22:00-06:00 give start 1320 and end 360. At 02:00 (120) the
            // wrap-around branch finds 120 < 360, so the open label is shown. Equal start and end
            // times count as closed all day.
            tv_business_hours.setText((open ? "营业中" : "休息") + " | 营业时间" + mFormat.format(start.getTime()) + "-" + mFormat.format(end.getTime()));

            tv_service_title.setText(mBean.getTacorganizationParam().servicename);
            tv_service_content.setText(mBean.getTacorganizationParam().serviceintroduction);
        }
    }


    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the layout used by the StatusAction methods.
        return status_layout;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_store_nav_map) {
            if(mBean != null){
                // Navigation uses the record's name and address; without a record the tap does
                // nothing.
                DialogUtils.gotoMap(getContext(),mBean.tacorganizationDesc,mBean.tacorganizationAddress);
            }
        } else if (id == R.id.btn_call_phone) {
            // Dialing needs a record with a non-empty phone number; otherwise a toast says no
            // number is on file.
            if(mBean != null && !TextUtils.isEmpty(mBean.tacorganizationPhone)) {
                PhoneUtils.dial(mBean.tacorganizationPhone);
            } else {
                toast("该门店没有预留电话号码");
            }
        } else if (id == R.id.btn_online_chat) {
            toast(R.string.online_chat);
        }
    }
}
