/*
 * Takes a token, filled in beforehand with the one the app holds, and opens the device screens
 * through the router with it.
 */
package com.taltavel.chankang.mmk;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;

/**
 * Debug entry to the postpartum (pelvic-floor) screens, opened from the record list when
 * AppConfig.isShowMMkDebug is on: takes a user token and opens the drill home with it.
 */
public class YCKMainActivity extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yckmain);

        EditText tokenEdit = findViewById(R.id.ed_token);
        tokenEdit.setText(Application.userToken());
        findViewById(R.id.btn_login_ck).setOnClickListener(v -> {
            // The token is trimmed so stray spaces are not sent; an empty token only shows a
            // toast.
            String token = tokenEdit.getText().toString().trim();
            if (TextUtils.isEmpty(token)) {
                Toast.makeText(this, "请输入token", Toast.LENGTH_SHORT).show();
                return;
            }
            // The token is set in memory and saved before the router opens with it.
            Application.mUserToken = token;
            UserInfoManager.saveToken(this, token);
            YxzRouterManager.getInstance().openLotDevice(token, "");
        });
    }
}
