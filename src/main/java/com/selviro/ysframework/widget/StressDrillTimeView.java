/*
 * Lets the user pick a duration with minus and plus buttons and shows it as MM:SS or H:MM:SS. It
 * has no countdown of its own. The hour, minute and second fields hold the value. Each redraw
 * through updateTime(int,int,int) recomputes totalSecond, writes the text, and copies it to
 * DrillWindow while that window reports it is shown. setText can replace the time with any text,
 * and setActionVisible decides whether the buttons appear; both work through isShowActionBtn.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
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

public class StressDrillTimeView extends FrameLayout {
    private Context mContext;
    private TextView tv_time;
    private ImageView iv_time_reduce;
    private ImageView iv_time_increase;

    public StressDrillTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StressDrillTimeView(@NonNull Context context) {
        this(context, null);
    }

    public StressDrillTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    TimeOnClickListener listener;

    private void init(Context context) {
        this.mContext = context;
        View view = View.inflate(context, R.layout.view_stress_drill_time, null);
        tv_time = view.findViewById(R.id.tv_time);
        iv_time_reduce = view.findViewById(R.id.iv_time_reduce);
        iv_time_increase = view.findViewById(R.id.iv_time_increase);
        addView(view);

        // Below 5 minutes each press removes one minute; from 5 up it removes five. With no hours
        // left, a press at one minute does nothing. With hours left, 0 minutes wraps to 55 of the
        // hour before. The shown seconds reset to 00, and listener.reduce is skipped only on the
        // early return.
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

        // Each press adds one minute below 5 and five minutes from 5 up to 55, so 55 becomes 60.
        // At 60 or more, a toast refuses the change, though the listener is still called. Hours
        // are never raised here.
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
     * The duration starts at 15 minutes by default.
     */
    private int minute = 15;
    /**
     * Only setActionVisible sets this. When it is false, setText and updateTime leave the buttons'
     * visibility alone.
     */
    boolean isShowActionBtn;
    private int totalSecond;

    public void setListener(TimeOnClickListener listener) {
        this.listener = listener;
    }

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

    /**
     * Empty or null text falls back to the time formatted from the fields. Any other text is shown
     * as it is, and it hides both buttons while actions are on. The next formatted redraw shows
     * them again.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            updateTime(hour, minute, second);
            return;
        }
        tv_time.setText(text);
        if (isShowActionBtn) {
            iv_time_reduce.setVisibility(View.GONE);
            iv_time_increase.setVisibility(View.GONE);
        }
    }

    public String getText() {
        return tv_time.getText().toString();
    }

    public void setActionVisible(boolean isShowActionBtn) {
        this.isShowActionBtn = isShowActionBtn;
        iv_time_reduce.setVisibility(isShowActionBtn ? View.VISIBLE : View.GONE);
        iv_time_increase.setVisibility(isShowActionBtn ? View.VISIBLE : View.GONE);
    }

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
        // With no hours, the hour part is left out: minute 5 and second 7 give 05:07, and minute
        // 12 with second 30 gives 12:30.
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
        // Brings back the buttons that setText hid, but only when actions are enabled.
        if (isShowActionBtn) {
            iv_time_reduce.setVisibility(View.VISIBLE);
            iv_time_increase.setVisibility(View.VISIBLE);
        }

        if (DrillWindow.isShow()) {
            DrillWindow.getInstance(mContext).updateTime(tv_time.getText().toString());
        }
    }

    public String getTimeStr() {
        return tv_time.getText().toString();
    }

    /**
     * The cast happens before the division, so the long is first cut down to an int and then
     * turned from milliseconds into seconds. For example, 90000 gives 90 seconds, shown as 01:30.
     */
    public void setTime(long value) {
        setTime((int) value / 1000);
    }

    /**
     * Splits the seconds into minutes and seconds and leaves hour unchanged, so 3700 gives minute
     * 61 and second 40.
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
     * This is int arithmetic, so 15 minutes (900 seconds) gives 900000.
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


    public interface TimeOnClickListener {
        void reduce();

        void increase();
    }
}
