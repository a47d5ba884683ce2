/*
 * A bound service that runs a countdown drill. A client binds, gets the service through
 * DrillBinder, sets the total time and a listener, then calls start, pause, resume and stop. While
 * running, a Handler tick every 100 ms writes the remaining time and the drilling flag into
 * drillingBean. EventBus messages deliver GPS status, two kinds of sensor readings and an alarm
 * pause. The listener may rewrite a reading, and it is stored only while a drill is running.
 */
package com.selviro.ysframework.other;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.selviro.ysframework.bean.AlarmBean;
import com.selviro.ysframework.bean.DrillingBean;
import com.selviro.ysframework.other.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrillService extends Service {
    /**
     * Shifted forward on each resume, so elapsed time leaves out paused spans.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Milliseconds. It is compared with currentTimeMillis differences and divided by 1000 to set
     * the sample cap.
     */
    private long totalTime; // 总时长
    //已暂停的时间
    private long pauseTime = 0;

    private OnDrillListener listener = null;

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setOnDrillListener(OnDrillListener listener) {
        this.listener = listener;
    }
    private final DrillingBean drillingBean = new DrillingBean();
    /**
     * Readings gathered during a drill, one list per event kind, each capped as described in
     * onMessageEvent.
     */
    private final List<Integer> pdjList = new ArrayList<>();
    private final List<Integer> fjList = new ArrayList<>();
    private final DrillBinder binder = new DrillBinder(this);

    /**
     * Ticks run on the looper of the thread that constructed the service.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    public static class DrillBinder extends Binder {
        private DrillService service;

        public DrillBinder(DrillService service) {
            this.service = service;
        }

        public DrillService getDrillService() {
            return service;
        }

    }


    public void startDrill() {
        boolean pause = false;

        // A true return from onStartDrill cancels the start, leaving the timer and times
        // unchanged.
        if (listener != null)
            pause = listener.onStartDrill();
        if (pause) {
            return;
        }

        // startTime is set here and shifted forward on resume by the paused span.
        startTime = System.currentTimeMillis();
        // Clears any old pause mark so a later resume does not subtract a stale span.
        pauseTime = 0;
        mHandler.post(mTimeRun);

    }

    public void pauseDrill() {

        // Removing the tick halts updates; the pause moment is kept so resume can skip the
        // paused span.
        mHandler.removeCallbacks(mTimeRun);
        // Only the first pause is recorded. Repeated pauses, or an alarm pause after a manual one,
        // do not move the mark later and shorten the skipped span.
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }

        if (listener != null) {
            listener.onPauseDrill(null);
        }
    }

    public void resumeDrill() {

        // Example: a pause at t=10,000 and a resume at t=15,000 move startTime 5,000 ms later, so
        // the countdown continues from where it stopped.
        if (pauseTime > 0) {
            startTime += System.currentTimeMillis() - pauseTime;
            pauseTime = 0;
        }
        mHandler.post(mTimeRun);

        if (listener != null) {
            listener.onResumeDrill();
        }
    }

    public void stopDrill() {
        mHandler.removeCallbacks(mTimeRun);

        if (listener != null) {
            listener.onStopDrill();
        }
        // Read before the flag is cleared below. saveDrill runs only if the countdown had not
        // already reached zero.
        if (drillingBean.isDrilling.getValue()) {
            saveDrill();
        }

        drillingBean.isDrilling.setValue(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 2001:

                // Event data is cast to int. GPS status goes to the listener with both readings
                // set to -1 and is not stored.
                int gpsStatus = (int) event.data;
                if (listener != null) {
                    listener.onRealValueUpdate(-1, -1, gpsStatus);
                }
                break;

            case 2004:
            case 2008:
                int pdj = (int) event.data;
                if (listener != null) {
                    // The listener's return value replaces the raw reading before it is stored,
                    // unless it is -1 (no change).
                    int newPdj = listener.onRealValueUpdate(pdj, -1, -1);
                    if (newPdj != -1) {
                        pdj = newPdj;
                    }
                }
                // Cap example: totalTime 60,000 gives 60 × 5 = 300. Because the check is <=, an
                // add is still allowed at size 300, so the list can hold 301 entries.
                if (drillingBean.isDrilling.getValue() && pdjList.size() <= (totalTime / 1000) * 5) {
                    pdjList.add(pdj);
                }
                break;
            case 2009:
                int fj = (int) event.data;
                if (listener != null) {
                    int newFj = listener.onRealValueUpdate(-1, fj, -1);
                    if (newFj != -1) {
                        fj = newFj;
                    }
                }
                if (drillingBean.isDrilling.getValue() && fjList.size() <= (totalTime / 1000) * 5) {
                    fjList.add(fj);
                }
                break;

            // Pauses exactly like pauseDrill, but hands the listener the AlarmBean carried by the
            // event.
            case 2002:
                mHandler.removeCallbacks(mTimeRun);
                if (pauseTime == 0) {
                    pauseTime = System.currentTimeMillis();
                }

                if (listener != null) {
                    listener.onPauseDrill((AlarmBean) event.data);
                }
                break;

        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops every pending tick, so none runs after the service is gone.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {

            // Remaining time = total − (now − shifted start). Example: total 60,000 and 20,000
            // elapsed give 40,000. Negative results are stored as 0.
            long countTime = totalTime - (System.currentTimeMillis() - startTime);
            drillingBean.currentTime.setValue(Math.max(countTime, 0));

            // When time runs out the tick clears the flag and does not reschedule, so the loop
            // ends by itself.
            if (countTime <= 0) {
                drillingBean.isDrilling.setValue(false);
            } else {
                drillingBean.isDrilling.setValue(true);
                // Reposts itself every 100 ms while time remains.
                mHandler.postDelayed(this, 100);
            }

        }
    };

    private void saveDrill() {
    }

    public interface OnDrillListener {
        boolean onStartDrill();

        void onResumeDrill();

        void onPauseDrill(AlarmBean alarmBean);

        void onStopDrill();

        /**
         * 传回修改后的值，-1表示不需修改
         */
        int onRealValueUpdate(int pdj, int fj, int gpsStatus);
    }
}
