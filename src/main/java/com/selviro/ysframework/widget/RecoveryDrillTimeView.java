/*
 * Lets the user set a countdown length with minus and plus buttons, then counts it down once per
 * second on a Handler. The time lives in the hour, minute and second fields. Every redraw goes
 * through updateTime(int,int,int), which recomputes totalSecond from those fields and writes the
 * text as MM:SS or H:MM:SS. It also copies that text to DrillWindow while that window reports it
 * is shown. start disables the buttons and begins ticking; stop enables them again and cancels the
 * pending tick.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;

public class RecoveryDrillTimeView extends FrameLayout {
    private Context mContext;
    private TextView tv_time;
    private ImageView iv_time_reduce;
    private ImageView iv_time_increase;

    public RecoveryDrillTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecoveryDrillTimeView(@NonNull Context context) {
        this(context, null);
    }

    public RecoveryDrillTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    TimeOnClickListener listener;

    private void init(Context context) {
        this.mContext = context;
        View view = View.inflate(context, R.layout.view_recovery_drill_time, null);
        tv_time = view.findViewById(R.id.tv_time);
        iv_time_reduce = view.findViewById(R.id.iv_time_reduce);
        iv_time_increase = view.findViewById(R.id.iv_time_increase);
        // A Handler made with no arguments is bound to the looper of the thread that builds the
        // view, so ticks run on that thread.
        mHandler = new Handler();
        addView(view);

        // Below 5 minutes each press removes one minute; from 5 up it removes five. With no hours
        // left, a press at one minute does nothing. With hours left, 0 minutes wraps to 55 of the
        // hour before, so 1:00 becomes 55 minutes. The shown seconds reset to 00, and
        // listener.reduce is skipped only on the early return.
        iv_time_reduce.setOnClickListener(v -> {
            if (minute <= 1 && hour <= 0) {
                return;
            }
            if (hour > 0) {
                if (minute == 0) {
                    minute = 55;
                    --hour;
                } else if (minute > 0) {
                    if (minute <= 5) {
                        --minute;
                    } else if (minute < 60) {
                        minute -= 5;
                    }
                }
            } else if (hour == 0) {
                if (minute <= 5) {
                    --minute;
                } else if (minute <= 60) {
                    minute -= 5;
                }
            }
            updateTime(hour, minute, 0);

            listener.reduce();
        });

        // Each press adds one minute below 5, and five minutes from 5 up to 55, so 55 becomes 60.
        // At 60 or more, a toast refuses the change. Hours are never raised here, and the listener
        // is called even when the toast is shown.
        iv_time_increase.setOnClickListener(v -> {
            if (minute < 5) {
                ++minute;
                updateTime(hour, minute, 0);
            } else if (minute < 60) {
                minute += 5;
                updateTime(hour, minute, 0);
            } else if (minute >= 60) {
                ToastUtils.show(R.string.set_time_no_exceed_60_min);
            }
            listener.increase();
        });
    }

    private int second = 0;
    private int hour = 0;
    /**
     * The countdown starts at 30 minutes by default.
     */
    private int minute = 30;
    /**
     * Only initTime refreshes this, so it reflects the fields as of the last redraw.
     */
    private int totalSecond;

    @Override
    public void setEnabled(boolean enable) {
        iv_time_reduce.setEnabled(enable);
        iv_time_increase.setEnabled(enable);
        VectorDrawable drawableReduce = (VectorDrawable) iv_time_reduce.getDrawable();
        VectorDrawable drawableIncrease = (VectorDrawable) iv_time_increase.getDrawable();
        if (enable) {
            drawableReduce.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_color));
            drawableIncrease.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_color));
        } else {
            drawableReduce.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_disenable_color));
            drawableIncrease.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_disenable_color));
        }
    }

    private Handler mHandler;

    /**
     * The first tick comes one second after start, counting down from totalSecond as of the last
     * redraw.
     */
    public void start() {
        if (mHandler != null) {
            setEnabled(false);
            mHandler.postDelayed(run, 1000);
        }
    }

    public void stop() {
        if (mHandler != null) {
            setEnabled(true);
            mHandler.removeCallbacks(run);
        }
    }

    // Counts down one second per tick until zero
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Each tick takes one second off and redraws through updateTime(long), which also
            // rewrites the fields, then posts itself again. At zero the chain ends, but the
            // buttons stay disabled until stop is called.
            if (totalSecond > 0) {
                --totalSecond;
                updateTime(totalSecond);
                mHandler.postDelayed(run, 1000);
            }
        }
    };


    /**
     * Splits a second count into the fields. For example, 3725 gives hour 1, minute 62 - 60 = 2
     * and second 3725 - 120 - 3600 = 5, shown as 1:02:05.
     */
    private void updateTime(long totalSecond) {
        hour = (int) (totalSecond / 3600);
        minute = (int) (totalSecond / 60 - (hour * 60));
        second = (int) (totalSecond - minute * 60 - hour * 3600);
        updateTime(hour, minute, second);
    }

    /**
     * initTime reads the fields, not these arguments, so callers must store the fields first. The
     * text itself is built from the arguments.
     */
    private void updateTime(int hour, int minute, int second) {
        initTime();
        if (hour <= 0 && minute <= 0 && second <= 0) {
            tv_time.setText("00:00");
        }
        // With no hours, the hour part is left out: minute 5 and second 7 give 05:07. Minutes are
        // not capped here, so 75 minutes shows as 75:00.
        if (hour == 0) {
            if (minute < 10) {
                if (second < 10) {
                    tv_time.setText("0" + minute + ":" + "0" + second);
                } else {
                    tv_time.setText("0" + minute + ":" + second);
                }
            } else {
                if (second < 10) {
                    tv_time.setText(minute + ":" + "0" + second);
                } else {
                    tv_time.setText(minute + ":" + second);
                }
            }
        } else {
            if (minute < 10) {
                if (second < 10) {
                    tv_time.setText(hour + ":" + "0" + minute + ":" + "0" + second);
                } else {
                    tv_time.setText(hour + ":" + "0" + minute + ":" + second);
                }
            } else {
                if (second < 10) {
                    tv_time.setText(hour + ":" + minute + ":" + "0" + second);
                } else {
                    tv_time.setText(hour + ":" + minute + ":" + second);
                }
            }
        }

        if (DrillWindow.isShow()) {
            DrillWindow.getInstance(mContext).updateTime(tv_time.getText().toString());
        }
    }

    public String getTimeStr() {
        return tv_time.getText().toString();
    }

    /**
     * Splits the seconds into minutes and seconds and leaves hour unchanged, so 90 gives 1 minute
     * 30 seconds.
     */
    public void setTime(int totalSecond) {
        setTime(totalSecond / 60, totalSecond % 60);
    }

    /**
     * Throws UnknownError for a negative minute or for a second outside 0 to 60. A second of 60 is
     * accepted.
     */
    public void setTime(int minute, int second) {
        if (minute < 0) {
            throw new UnknownError("minute 数值不正确");
        }
        if (second > 60 || second < 0) {
            throw new UnknownError("second数值不正确！");
        }
        this.minute = minute;
        this.second = second;
        updateTime(hour, minute, second);
    }

    private void initTime() {
        totalSecond = getHour() * 3600 + getMinute() * 60 + getSecond();
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    /**
     * This is int arithmetic, so 30 minutes (1800 seconds) gives 1800000.
     */
    public int getTotalMillisecond() {
        return totalSecond * 1000;
    }

    public int getSecond() {
        return second;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setListener(TimeOnClickListener listener) {
        this.listener = listener;
    }

    public interface TimeOnClickListener {
        void increase();

        void reduce();
    }
}
