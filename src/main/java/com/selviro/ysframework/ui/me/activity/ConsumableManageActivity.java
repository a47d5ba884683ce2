/*
 * Lists, binds and unbinds consumables for the stored user. initData shows the user's name, age
 * and masked phone and loads the list; pull-to-refresh reloads it. The bind and unbind buttons
 * launch a QR scanner with request codes 17 and 18. The scanned text returns in onActivityResult,
 * is checked with the server, and is shown in a non-cancelable dialog whose confirm runs the bind
 * or unbind call. Each successful bind or unbind reloads the list, and each list load ends the
 * refresh animation on success or failure.
 */
package com.selviro.ysframework.ui.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.kfq.api.ConsumableBindApi;
import com.selviro.ysframework.http.kfq.api.ConsumableCheckApi;
import com.selviro.ysframework.http.kfq.api.ConsumableListApi;
import com.selviro.ysframework.http.kfq.api.ConsumableUnBindApi;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.common.dialog.ConsumableBindDialog;
import com.selviro.ysframework.ui.me.adapter.ConsumableManageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗材管理
 */
public final class ConsumableManageActivity extends AppActivity {

    private RecyclerView recycler_view;
    private SmartRefreshLayout searchRefresh;

    /**
     * Created in initView and filled wholesale by setData after each successful list load.
     */
    ConsumableManageAdapter mConsumableManageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.consumable_manage_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        searchRefresh = findViewById(R.id.searchRefresh);

        mConsumableManageAdapter = new ConsumableManageAdapter(getContext());
        recycler_view.setAdapter(mConsumableManageAdapter);

        // Both buttons go to onClick, which launches the scanner with a different request code for
        // each.
        setOnClickListener(R.id.btn_binding, R.id.btn_unbinding);

        // 下拉刷新
        searchRefresh.setOnRefreshListener(v1 -> loadConsumableList());
        // 禁用上拉加载
        searchRefresh.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        // Age and its suffix are left out when personage is empty: nick "A", age "30" gives "A 30岁
        // " followed by the masked phone, while an empty age gives "A " followed by the phone.
        UserInfoBean userInfo = UserSPUtils.readUserInfo(true);
        ((TextView) findViewById(R.id.tv_user_info)).setText(userInfo.getUsernick() + " " + (TextUtils.isEmpty(userInfo.getPersonage()) ? "" : userInfo.getPersonage() + "岁 ") + MyUtils.getHidePhone(userInfo.getPersonphone()));

        // First load; later loads come from pull-to-refresh or after a bind or unbind.
        loadConsumableList();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_binding) {
            // Request codes 17 and 18 link the scan result back to bind or unbind in
            // onActivityResult.
            QrcodeScanActivity.launch(this, 17);
        } else if (v.getId() == R.id.btn_unbinding) {
            QrcodeScanActivity.launch(this, 18);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // qrcode stays null when no Intent comes back; any result code other than RESULT_OK skips
        // the check entirely.
        String qrcode = null;
        if (data != null) {
            qrcode = data.getStringExtra("data");
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 17) {
                // Type 0 selects binding and type 1 unbinding inside checkConsumable and its
                // dialog.
                checkConsumable(0, qrcode);
            } else if (requestCode == 18) {
                checkConsumable(1, qrcode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkConsumable(int type, String qrcode) {
        EasyHttp.post(this).api(new ConsumableCheckApi(qrcode)).request(new HttpCallback<ConsumableCheckApi.Bean>(this) {
            @Override
            public void onSucceed(ConsumableCheckApi.Bean bean) {
                // The time shown in the dialog is the device's current time at the check,
                // formatted by TimeUtils, written into the returned bean.
                bean.dateTime = TimeUtils.millis2String(System.currentTimeMillis());

                new ConsumableBindDialog.Builder(getContext())
                        .setTitle(type == 0 ? R.string.binding_consumable : R.string.unbinding_consumable)
                        .setData(bean)
                        .setCancelable(false)
                        .setOnConfirmListener(dialog -> {
                            // The captured type picks which request the confirm sends, and the
                            // same qrcode that was checked is the one sent.
                            if (type == 0) {
                                bindConsumable(qrcode);
                            } else {
                                unBindConsumable(qrcode);
                            }
                        })
                        .show();
            }

            @Override
            public void onFail(Exception e) {
                // A failed check only shows the exception message; no dialog opens and the list is
                // unchanged.
                toast(e.getMessage());
            }
        });
    }

    private void bindConsumable(String qrcode) {
        EasyHttp.post(this).api(new ConsumableBindApi(qrcode)).request(new HttpCallback<ConsumableBindApi.Bean>(this) {
            @Override
            public void onSucceed(ConsumableBindApi.Bean bean) {
                // Reloading the list makes it show the new binding; the unbind path does the same.
                toast("绑定成功");
                loadConsumableList();
            }

            @Override
            public void onFail(Exception e) {
                toast(e.getMessage());
            }
        });
    }

    private void unBindConsumable(String qrcode) {
        EasyHttp.post(this).api(new ConsumableUnBindApi(qrcode)).request(new HttpCallback<ConsumableUnBindApi.Bean>(this) {
            @Override
            public void onSucceed(ConsumableUnBindApi.Bean bean) {
                toast("解绑成功");
                loadConsumableList();
            }

            @Override
            public void onFail(Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 加载耗材列表
     */
    private void loadConsumableList() {
        EasyHttp.post(this).api(new ConsumableListApi()).request(new HttpCallback<ConsumableListApi.Bean>(this) {
            @Override
            public void onSucceed(ConsumableListApi.Bean bean) {
                // The refresh animation ends before parsing, so a bad row cannot leave it running.
                searchRefresh.finishRefresh();

                ArrayList<ConsumableManageAdapter.Bean> beanArrayList = new ArrayList<>();
                // Each row is an untyped list, and only rows with exactly three elements are used:
                // two strings and a number. The number is read as Double and truncated to long, so
                // 12.7 becomes 12. An element of another type throws, is caught and logged, and
                // only that row is skipped.
                for (List<Object> item : bean.data) {
                    if (item.size() != 3) continue;

                    try {
                        beanArrayList.add(new ConsumableManageAdapter.Bean((String) item.get(0), (String) item.get(1), (long) ((Double) item.get(2)).doubleValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The adapter content is replaced as a whole, so rows missing from the reply
                // disappear.
                mConsumableManageAdapter.setData(beanArrayList);
            }

            @Override
            public void onFail(Exception e) {
                // Ending the refresh on failure too keeps the pull-down header from staying in its
                // loading state.
                searchRefresh.finishRefresh();
                toast(e.getMessage());
            }
        });
    }
}
