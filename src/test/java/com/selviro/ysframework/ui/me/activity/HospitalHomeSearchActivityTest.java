/*
 * Searches the hospital list by name, binds the single match and then unbinds it, checking the
 * list, the search field and the server's bind table at each step. Binding and unbinding both use
 * the same button on the first row, each followed by a confirmation dialog.
 */
package com.selviro.ysframework.ui.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class HospitalHomeSearchActivityTest {

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void bindingAHospitalShowsItAsBoundAndUnbindingOffersTheSearchAgain() {
        run.startSdk("孙七", "13400000006", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_hospital_home).performClick();
        HospitalHomeSearchActivity search = run.front(HospitalHomeSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // All three hospitals are listed before any search.
        run.until(() -> list.getAdapter().getItemCount() == 3);

        EditText name = search.findViewById(R.id.edit_name);
        name.setText("宝安");
        // The search is triggered through the IME search action on the name field.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.until(() -> list.getAdapter().getItemCount() == 1);
        // Lets the narrowed list lay out so that the first row has a view holder.
        run.driver.run(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_binding).performClick();
        run.driver.run(100);
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), "确定");

        run.until(() -> AppDriver.texts(list).contains("解除绑定"));
        assertTrue(AppDriver.texts(list).contains("深圳市宝安区妇幼保健院"));
        // While a hospital is bound, the search box is hidden.
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("HP1001", run.server.table("ysf_hospital_binds").get(0).get("hospitaluuid").getAsString());
        assertEquals("13400000006", run.server.table("ysf_hospital_binds").get(0).get("phone").getAsString());

        // The same button now reads 解除绑定; after confirmation it empties the bind table and brings
        // the search box back.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_binding).performClick();
        run.driver.run(100);
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), "确定");
        run.until(() -> AppDriver.texts(list).contains("一键绑定"));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(run.server.table("ysf_hospital_binds").isEmpty());
    }
}
