/*
 * Lists saved drill templates for a drill type and turns a tapped template into a list of project
 * parameters for the listener. Each time the dialog is shown it requests the template list for
 * drillType, and it falls back to an empty list on failure. A tap normally fetches that template's
 * parameters; if the response has at least one entry, the dialog closes and passes the first
 * entry's parameter list on. For mode 52 with drill type 3204 the request is skipped, and a single
 * locally built ProjectParamBean is passed instead. setData should be called before the dialog is
 * shown, because drillType is used in the list request.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;
import com.selviro.ysframework.http.api.LoadProjectParamApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.common.adapter.HistoryTemplateAdapter;
import com.selviro.ysframework.ui.drill.activity.DrillTemplateActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class SetDrillTemplateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView tv_ui_title;
        private final TextView tv_add_template;
        private final RecyclerView recycler_view;

        private String drillType;
        private int modeId;
        /**
         * Set from the tapped template's tbaprojectSeq.
         */
        private int mSeq = 0;

        HistoryTemplateAdapter mHistoryTemplateAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.set_drill_template_dialog);

            tv_ui_title = findViewById(R.id.tv_ui_title);
            tv_add_template = findViewById(R.id.tv_add_template);
            recycler_view = findViewById(R.id.recycler_view);

            mHistoryTemplateAdapter = new HistoryTemplateAdapter();

            mHistoryTemplateAdapter.setOnItemClickListener((adapter, view, position) ->{

                // The code is turned into a String for the listener, while the raw value goes into
                // the parameter request.
                String projectCode = String.valueOf(mHistoryTemplateAdapter.getItem(position).tbaprojectCode);
                String projectName = mHistoryTemplateAdapter.getItem(position).tbaprojectDesc;

                mSeq=mHistoryTemplateAdapter.getItem(position).tbaprojectSeq;

                // This mode is handed over directly without loading the parameters
                if(modeId==52&&drillType.equals("3204")){

                    ProjectParamBean bean=new ProjectParamBean(52,mHistoryTemplateAdapter.getItem(position).tbaprojectCode);

                    // With no listener set, a tap on this path does nothing and the dialog stays
                    // open.
                    if (mListener == null) {
                        return;
                    }

                    ArrayList<ProjectParamBean> list=new ArrayList<>();
                    list.add(bean);

                    mListener.onSelected(getDialog(), projectCode, projectName,list);
                    // This path notifies the listener first and dismisses after; the request path
                    // does the reverse.
                    dismiss();
                    return;

                }

                EasyHttp.post(getDialog())
                        .api(new LoadProjectParamApi(mHistoryTemplateAdapter.getItem(position).tbaprojectCode))
                        .request(new HttpCallback<HttpData<List<LoadProjectParamApi.Bean>>>(null) {

                        @Override
                        public void onSucceed(HttpData<List<LoadProjectParamApi.Bean>> data) {
                            // A missing or empty parameter list shows a toast and leaves the
                            // dialog open. Otherwise only the first entry's parameter list is used
                            // below.
                            if (data == null
                                    || data.getData() == null
                                    || data.getData().isEmpty()) {

                                ToastUtils.show(R.string.error_null_param);
                                return;
                            }

                            // The dialog is dismissed before the listener check, so a non-empty
                            // response closes the dialog even when no listener is set.
                            Builder.this.dismiss();
                            if (Builder.this.mListener == null) {
                                return;
                            }

                            Builder.this.mListener.onSelected(Builder.this.getDialog(), projectCode, projectName,data.getData().get(0).getProjectParamList());
                        }
                    });
            });

            recycler_view.setAdapter(mHistoryTemplateAdapter);

            setOnClickListener(
                    R.id.tv_ui_confirm,
                    R.id.tv_ui_cancel);

            // Opens the template editor for the same drill type and mode, then closes this dialog.
            tv_add_template.setOnClickListener(view -> {
                DrillTemplateActivity.start(getContext(),drillType,modeId);
                dismiss();
            });

            // This listener runs on every show, so the list is reloaded each time the dialog
            // appears.
            addOnShowListener(dialog -> {
                // 获取方案列表
                EasyHttp.post(dialog)
                        .api(new LoadDrillProjectListApi(drillType,"",""))
                        .request(new HttpCallback<HttpData<List<LoadDrillProjectListApi.Bean>>>(null) {

                            @Override
                            public void onSucceed(HttpData<List<LoadDrillProjectListApi.Bean>> data) {
                                // A null payload is replaced with an empty list rather than being
                                // passed to the adapter.
                                mHistoryTemplateAdapter.setNewInstance(data.getData() == null ?new ArrayList<>(): data.getData());
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                mHistoryTemplateAdapter.setNewInstance(new ArrayList<>());
                            }

                            @Override
                            public void onEnd(Call call) {
                                super.onEnd(call);
                                // The empty view is attached only after a request ends, whether it
                                // succeeded or failed, so no placeholder shows while the first
                                // load is still running.
                                mHistoryTemplateAdapter.setEmptyView(MyUtils.getEmptyView(Builder.this.getContext()));
                            }
                });
            });
        }

        public Builder setData(String drillType,int modeId)
        {
            this.drillType = drillType;
            this.modeId = modeId;

            // Hides the add-template link for modes 0, 51 and 52. For any other mode its
            // visibility is left unchanged.
            if(modeId==0||modeId==51||modeId==52){
                tv_add_template.setVisibility(View.GONE);
            }

            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            int viewId = v.getId();

            // Confirm and cancel do the same thing: both dismiss and report onCancel, because a
            // selection is only reported by tapping a row.
            if (viewId == R.id.tv_ui_confirm) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
                return;
            } else if (viewId == R.id.tv_ui_cancel) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
                return;
            } else {
                return;
            }
        }
    }

    /**
     * onSelected is the only callback in this contract that carries data, and both buttons lead to
     * onCancel.
     */
    public interface OnListener {

        /**
         * 选择完成
         */
        void onSelected(BaseDialog dialog, String projectCode, String projectName,List<ProjectParamBean> MyProjectParamList);

        void onDelete(long id);

        default void onCancel(BaseDialog dialog) {}
    }
}
