/*
 * Renders tab labels whose highlight follows the current page of an attached ViewPager, with
 * disabled tabs drawn in the disabled text color.
 */
package com.selviro.ysframework.ui.drill.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;

public final class DrillTabAdapter extends AppAdapter<DrillTabAdapter.Bean> {

    /**
     * Must be set through setViewPager before any row is bound, because onBindView reads its
     * current item.
     */
    private ViewPager mViewPager;

    public DrillTabAdapter(Context context) {
        super(context);
    }

    @Override
    public DrillTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrillTabAdapter.ViewHolder();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_name;

        private ViewHolder() {
            super(R.layout.item_drill_tab);
            tv_name = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            Bean item = getItem(position);
            tv_name.setText(item.name);
            // Selection is computed only at bind time, so the highlight changes only when rows are
            // bound again after the page changes.
            tv_name.setSelected(mViewPager.getCurrentItem() == position);
            tv_name.setTextColor(ColorUtils.getColor(mViewPager.getCurrentItem() == position ? R.color.common_accent_color : R.color.common_text_color));
            // The disabled color is applied last, so it overrides the selected color, while the
            // selected state set above is kept.
            if (!item.isEnable) {
                tv_name.setTextColor(ColorUtils.getColor(R.color.text_disable_color));
            }
        }

    }

    public static class Bean {
        public boolean isEnable;
        public String name;

        /**
         * A tab created with only a name is enabled.
         */
        public Bean(String name) {
            this(name, true);
        }

        public Bean(String name, boolean isEnable) {
            this.name = name;
            this.isEnable = isEnable;
        }

    }

}
