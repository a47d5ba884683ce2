/*
 * Sets a gesture lock from the settings screen, then opens the lock screen in unlock mode to check
 * that a wrong pattern is refused and the saved one lets the user through to home. The draw helper
 * turns dot indices into a single touch stroke on the pattern view. When the lock is created, the
 * same pattern is drawn twice: once to enter it and once to confirm it.
 */
package com.selviro.ysframework.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.me.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class GesturesLockActivityTest {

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
    public void aGestureSetInTheSettingsUnlocksAndAnotherIsRefused() {
        run.startSdk("王五", "13600000004", "H0003");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        // Lets the tab switch settle before its settings entry is clicked.
        run.driver.run(200);
        home.findViewById(R.id.tv_setting).performClick();
        run.front(SettingActivity.class).findViewById(R.id.switch_gesture_lock).performClick();

        GesturesLockActivity create = run.front(GesturesLockActivity.class);
        // Dots are numbered 0 to 8 row by row, so this pattern runs along the top row and then
        // down the right column.
        int[] pattern = {0, 1, 2, 5, 8};
        draw(create, pattern);
        draw(create, pattern);
        run.front(SettingActivity.class);
        // Two equal draws confirm the gesture; the lock flag and a non-empty stored password show
        // that it was saved.
        assertTrue(UserSPUtils.readIsLock());
        assertFalse(UserSPUtils.readLockPassword().isEmpty());

        // the next sign-in asks for the gesture
        GesturesLockActivity unlock = run.driver.launch(GesturesLockActivity.class,
                new Intent(run.driver.app(), GesturesLockActivity.class).putExtra("data", true));
        draw(unlock, 0, 3, 6, 7);
        assertEquals(unlock.getString(R.string.gesture_error), ((TextView) unlock.findViewById(R.id.tv_tip)).getText().toString());
        // A wrong pattern shows the error tip and leaves the screen open for another try.
        assertFalse(unlock.isFinishing());

        draw(unlock, pattern);
        assertTrue(unlock.isFinishing());
        run.front(HomeActivity.class);
    }

    /** Draws through the dots (0 to 8, row by row) with one touch stroke. */
    private void draw(GesturesLockActivity activity, int... dots) {
        View view = activity.findViewById(R.id.lockPatternView);
        // The dots sit in a centred square of three cells per side. For a 600 by 900 view each
        // cell is 200, left is 0 and top is 150, so dot 5 (row 1, column 2) is touched at x 500, y
        // 350.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2;
        float top = (view.getHeight() - size * 3) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = left + size * (dots[i] % 3) + size / 2;
            float y = top + size * (dots[i] / 3) + size / 2;
            // The first point is a down and the rest are moves 50 ms apart, all sharing the down
            // time so they form one gesture; the up follows 10 ms after the last point.
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            if (i == dots.length - 1) {
                MotionEvent up = MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0);
                view.dispatchTouchEvent(up);
                up.recycle();
            }
        }
        // Lets the view's result be handled before the caller makes its checks.
        run.driver.run(100);
    }
}
