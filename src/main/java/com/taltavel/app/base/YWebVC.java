/*
 * An activity that shows a title bar and loads a page in an AgentWeb instance placed in
 * view_container. The address and title come from the webUrl and title extras, and the address
 * goes through AppConfig.webUrl before loading.
 */
package com.taltavel.app.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.net.AppConfig;

/**
 * A web page of the plug-in's routes (doctor pages, consulting, any address the uni side opens),
 * under a title bar. Extras: webUrl, title.
 */
public class YWebVC extends BaseAct {
    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_vc);

        ImmersionBar.with(this)
                .statusBarColor(R.color.tab_select_color)
                .init();

        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        String url = getIntent().getStringExtra("webUrl");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(title);

        // AgentWeb fills the container (-1 is MATCH_PARENT on both sides) and shows its default
        // progress indicator. mAgentWeb is protected so subclasses can reach the instance.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.view_container), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(AppConfig.webUrl(url));
    }
}
