/*
 * Binds a list of project-parameter templates to rows of R.layout.template_item and tracks one
 * highlighted row. Each row shows the project description and six fast/slow columns taken from the
 * first entry of the bean's parameter list. The parameter's modeid decides which columns are
 * hidden and, for mode 20, which fields fill them. Selection is a single index where -1 means
 * none, and changing it rebinds every row so the old and new highlights update together.
 */
package com.selviro.ysframework.ui.drill.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.ysframework.R;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.http.api.LoadProjectParamApi;

import java.util.List;

public final class TemplateAdapter extends BaseQuickAdapter<LoadProjectParamApi.Bean, BaseViewHolder> {

    /**
     * Index into getData() of the highlighted row, or -1 for none. Only selected() changes it, so
     * it does not shift when items are added or removed.
     */
    private int mSelectPosition = -1;

    public TemplateAdapter() {
        super(R.layout.template_item);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Returns null when nothing is selected, otherwise the bean at the stored index.
     */
    public LoadProjectParamApi.Bean getSelected() {
        if (mSelectPosition == -1) {
            return null;
        }
        return getData().get(mSelectPosition);
    }

    /**
     * notifyDataSetChanged rebinds every row, which is how the previously highlighted row gets its
     * white background back. Passing -1 clears the selection.
     */
    public void selected(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void unselected() {
        selected(-1);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LoadProjectParamApi.Bean bean) {

        List<ProjectParamBean> projectParamList = bean.getProjectParamList();
        ProjectParamBean projectParam;
        // A null or empty parameter list falls back to a fresh ProjectParamBean, so the row still
        // binds using whatever defaults that object holds.
        if (projectParamList == null || projectParamList.isEmpty()) {
            projectParam = new ProjectParamBean();
        } else {
            projectParam = projectParamList.get(0);
        }

        baseViewHolder.setText(R.id.tv_name, bean.getProjectdesc());

        // Rows are recycled, so every column is shown again before the mode decides which to hide.
        baseViewHolder.setGone(R.id.tv_fast_offtime, false);
        baseViewHolder.setGone(R.id.tv_fast_ontime, false);
        baseViewHolder.setGone(R.id.tv_fast_amplitude, false);
        baseViewHolder.setGone(R.id.tv_slow_offtime, false);
        baseViewHolder.setGone(R.id.tv_slow_ontime, false);
        baseViewHolder.setGone(R.id.tv_slow_amplitude, false);
        // Mode 41 keeps only the fast columns and mode 42 keeps only the slow ones. Any other mode
        // leaves all six visible until the mode 20 check below.
        if (projectParam.modeid == 41) {
            baseViewHolder.setGone(R.id.tv_slow_offtime, true);
            baseViewHolder.setGone(R.id.tv_slow_ontime, true);
            baseViewHolder.setGone(R.id.tv_slow_amplitude, true);
        }else if (projectParam.modeid == 42) {
            baseViewHolder.setGone(R.id.tv_fast_offtime, true);
            baseViewHolder.setGone(R.id.tv_fast_ontime, true);
            baseViewHolder.setGone(R.id.tv_fast_amplitude, true);
        }

        // Mode 20 leaves four columns visible, showing ontime, freq, offtime and pulsewidth in
        // that order. uptime is written into tv_slow_ontime, but that view stays hidden.
        if (projectParam.modeid == 20) {
            baseViewHolder.setGone(R.id.tv_slow_amplitude, true);
            baseViewHolder.setGone(R.id.tv_slow_ontime, true);

            // 模式20时各栏显示的是另一组参数
            baseViewHolder.setText(R.id.tv_fast_offtime, String.valueOf(projectParam.ontime));
            baseViewHolder.setText(R.id.tv_fast_ontime, String.valueOf(projectParam.freq));
            baseViewHolder.setText(R.id.tv_fast_amplitude, String.valueOf(projectParam.offtime));

            baseViewHolder.setText(R.id.tv_slow_offtime, String.valueOf(projectParam.pulsewidth));
            baseViewHolder.setText(R.id.tv_slow_ontime, String.valueOf(projectParam.uptime));
        } else {
            baseViewHolder.setText(R.id.tv_fast_offtime,
                    String.valueOf(projectParam.fastofftime));
            baseViewHolder.setText(R.id.tv_fast_ontime,
                    String.valueOf(projectParam.fastontime));
            baseViewHolder.setText(R.id.tv_fast_amplitude,
                    String.valueOf(projectParam.fastamplitude));

            baseViewHolder.setText(R.id.tv_slow_offtime,
                    String.valueOf(projectParam.slowofftime));
            baseViewHolder.setText(R.id.tv_slow_ontime,
                    String.valueOf(projectParam.slowontime));
            baseViewHolder.setText(R.id.tv_slow_amplitude,
                    String.valueOf(projectParam.slowamplitude));
        }

        // Compares the stored index with this bean's position. For example, with mSelectPosition 2
        // only the third row gets black5, and every other row is reset to white so a recycled row
        // keeps no stale highlight.
        baseViewHolder.getView(R.id.item_view).setBackgroundColor(ColorUtils.getColor(mSelectPosition == getItemPosition(bean) ? R.color.black5 : R.color.white));
    }
}
