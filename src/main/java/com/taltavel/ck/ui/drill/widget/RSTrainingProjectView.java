/*
 * Shows a two-row picker of training items: the top row lists every RSTrainModel, and the bottom
 * row lists the projects of the model whose isSelect is true. Both rows are wrapping flexbox rows.
 * The selection lives only in the isSelect flags of the models and their projects, which
 * onTrainClick and reloadData rewrite. setData then rebuilds both rows' tag lists from those flags
 * and puts the chosen name into tv_drill_type. Callers hand over the list through setData; each
 * click rewrites the flags, redraws through setData and reports the list, the chosen model, the
 * index and the level to the listener.
 */
package com.taltavel.ck.ui.drill.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.taltavel.ck.model.RSTagItem;
import com.taltavel.ck.model.RSTrainModel;
import com.taltavel.ck.model.RSTrainType;
import com.taltavel.ck.ui.drill.adapter.RSFlexItemAdapter;
import com.taltavel.ck.ui.drill.adapter.RSFlexLastItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class RSTrainingProjectView extends LinearLayout {
    private RecyclerView rvFirstLevel;
    private RSFlexItemAdapter firstAdapter;
    private RecyclerView rvSecondLevel;
    private List<RSTrainModel> firstLevelData = new ArrayList<>();
    private List<RSTrainType> secondLevelData = new ArrayList<>();
    private RSFlexLastItemAdapter secondAdapter;
    /**
     * Holds the very list last passed to setData, not a copy, so the flag changes made by clicks
     * and reloadData are seen by whoever owns those models.
     */
    public ArrayList<RSTrainModel> trainModels = new ArrayList<>();
    public TextView tv_drill_type;
    /**
     * Label shown in tv_drill_type; setData overwrites it only when some model is selected, so
     * with no selection the previous label stays on screen.
     */
    String drillName;


    public void setOnTrainClickListener(OnTrainClickListener onTrainClickListener) {
        this.listener = onTrainClickListener;
    }

    /**
     * May stay null; onTrainClick checks it before reporting a click.
     */
    public OnTrainClickListener listener;

    /**
     * Used when the view is created in code; it wires the view up through initView just like the
     * XML-inflation constructors.
     */
    public RSTrainingProjectView(Context context) {
        super(context);
        initView(context);
    }

    public RSTrainingProjectView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RSTrainingProjectView(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once from each constructor; both adapters must exist before setData is called, because
     * setFirstLevelData and setSecondLevelData push their tags straight into them.
     */
    public void initView(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this LinearLayout as the parent attaches the layout's children here,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.rs_view_training_project, this);
        tv_drill_type = findViewById(R.id.tv_drill_type);
        rvFirstLevel = (RecyclerView) findViewById(R.id.rv_first_level);
        rvSecondLevel = (RecyclerView) findViewById(R.id.rv_second_level);

        firstLevelData = new ArrayList<>();
        secondLevelData = new ArrayList<>();


        // 设置一级标题的FlexboxLayoutManager
        FlexboxLayoutManager firstLevelLayoutManager = new FlexboxLayoutManager(context);
        firstLevelLayoutManager.setFlexDirection(FlexDirection.ROW);
        firstLevelLayoutManager.setFlexWrap(FlexWrap.WRAP); // 允许换行
        firstLevelLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvFirstLevel.setLayoutManager(firstLevelLayoutManager);

        // 创建一级标题的Adapter
        firstAdapter = new RSFlexItemAdapter();
        rvFirstLevel.setAdapter(firstAdapter);

        // The adapter position is used as an index into trainModels (level 1) or into the selected
        // model's projects (level 2); this holds because the tag lists are built in those same
        // orders.
        firstAdapter.setOnItemClickListener(new RSFlexItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RSTagItem tag, int position) {
                onTrainClick(tag, position, 1);
            }
        });

        // 设置二级标题的FlexboxLayoutManager
        FlexboxLayoutManager secondLevelLayoutManager = new FlexboxLayoutManager(context);
        secondLevelLayoutManager.setFlexDirection(FlexDirection.ROW);
        secondLevelLayoutManager.setFlexWrap(FlexWrap.WRAP); // 允许换行
        secondLevelLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvSecondLevel.setLayoutManager(secondLevelLayoutManager);

        // 创建二级标题的Adapter
        secondAdapter = new RSFlexLastItemAdapter();
        rvSecondLevel.setAdapter(secondAdapter);

        // 设置点击监听
        secondAdapter.setOnItemClickListener(new RSFlexLastItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RSTagItem tag, int position) {
                onTrainClick(tag, position, 2);
            }
        });
    }

    /**
     * level is unboxed for the comparisons below, so only 1 and 2 change any flags; any other
     * value just redraws and reports with a null model.
     */
    public void onTrainClick(RSTagItem tag, int index, Integer level) {
        RSTrainModel selectRSModel = null;
        if (level == 1) {
            for (int i = 0; i < trainModels.size(); i++) {
                RSTrainModel trainModel = trainModels.get(i);
                trainModel.isSelect = false;
                if (i == index) {
                    trainModel.isSelect = true;
                }
            }
            // index must be a valid position in trainModels, otherwise get throws.
            selectRSModel = trainModels.get(index);
            // Picking a model also picks its first project: with three models, clicking index 2
            // clears models 0 and 1, marks model 2 and its projects[0], so setData shows model 2's
            // projects with the first one marked and the label becomes that project's name. With
            // no projects, the label falls back to the model's drillName.
            for (int j = 0; j < selectRSModel.projects.size(); j++) {
                RSTrainType trainType = selectRSModel.projects.get(j);
                if (j == 0) {
                    trainType.setSelect(true);
                } else {
                    trainType.setSelect(false);
                }
            }
            setData(trainModels);
        } else if (level == 2) {
            // Only the projects of models whose isSelect is true are rewritten; if none is
            // selected, selectRSModel stays null and the listener receives null.
            for (int i = 0; i < trainModels.size(); i++) {
                RSTrainModel trainModel = trainModels.get(i);
                if (trainModel.isSelect) {
                    for (int j = 0; j < trainModel.projects.size(); j++) {
                        RSTrainType trainType = trainModel.projects.get(j);
                        trainType.setSelect(false);
                        if (j == index) {
                            trainType.setSelect(true);
                        }
                    }
                    selectRSModel = trainModel;
                }
            }
        }
        // Redrawing before notifying means the listener sees flags that already match the screen.
        setData(trainModels);
        if (listener != null) {
            listener.onItemClick(trainModels, selectRSModel, index, level);
        }
    }

    public interface OnTrainClickListener {
        void onItemClick(List<RSTrainModel> trainModels, RSTrainModel trainModel, int index, Integer level);
    }

    /**
     * Resets the flags to the default choice: model 0 and its first project selected, everything
     * else cleared. It does not redraw; rows and label change only on the next setData call. An
     * empty list changes nothing.
     */
    public void reloadData() {
        for (int i = 0; i < trainModels.size(); i++) {
            RSTrainModel trainModel = trainModels.get(i);
            if (i == 0) {
                trainModel.isSelect = true;
                if (trainModel.projects.size() > 0) {
                    for (int j = 0; j < trainModel.projects.size(); j++) {
                        RSTrainType trainType = trainModel.projects.get(j);
                        if (j == 0) {
                            trainType.setSelect(true);
                        } else {
                            trainType.setSelect(false);
                        }
                    }
                }
            } else {
                trainModel.isSelect = false;
                if (trainModel.projects.size() > 0) {
                    for (int j = 0; j < trainModel.projects.size(); j++) {
                        RSTrainType trainType = trainModel.projects.get(j);
                        trainType.setSelect(false);
                    }
                }
            }
        }
    }


    public void setData(List<RSTrainModel> trainModels) {
        firstLevelData.clear();
        secondLevelData.clear();

        setFirstLevelData(trainModels);
        RSTrainModel trainModelSelect = null;
        // The first model with isSelect true wins; later selected models are ignored for the
        // second row and the label.
        if (trainModels != null && trainModels.size() > 0) {
            for (int i = 0; i < trainModels.size(); i++) {
                RSTrainModel trainModel = trainModels.get(i);
                if (trainModel.isSelect) {
                    trainModelSelect = trainModel;
                    break;
                }
            }
        }
        setSecondLevelData(trainModelSelect);

        if (trainModelSelect != null) {
            drillName = trainModelSelect.drillName;

            // The label prefers the selected project's name and falls back to the model's
            // drillName when no project is marked.
            if (trainModelSelect.projects != null && trainModelSelect.projects.size() > 0) {
                for (int i = 0; i < trainModelSelect.projects.size(); i++) {
                    RSTrainType trainType = trainModelSelect.projects.get(i);
                    if (trainType.isSelect()) {
                        drillName = trainType.getProjectName();
                        break;
                    }
                }
            }
        }
        // The cast requires the argument to be an ArrayList, otherwise it throws
        // ClassCastException.
        this.trainModels = (ArrayList<RSTrainModel>) trainModels;
        tv_drill_type.setText(drillName);
    }

    /**
     * Each model becomes one tag carrying its ids, template name and selection flag; data is
     * iterated directly, so it must not be null.
     */
    public void setFirstLevelData(List<RSTrainModel> data) {
        firstLevelData.clear();
        ArrayList<RSTagItem> tags = new ArrayList<>();
        for (RSTrainModel trainModel : data) {
            RSTagItem tagItem = RSTagItem.tagWithTitle(trainModel.drillName);
            tagItem.groupDrillId = trainModel.groupDrillId;
            tagItem.projectCode = trainModel.projectCode;
            tagItem.projectTypeId = trainModel.projectTypeId;
            tagItem.typeId = trainModel.typeId;
            tagItem.drillName = trainModel.drillName;
            tagItem.isSelect = trainModel.isSelect;
            tagItem.templateName = trainModel.templateName;
            tags.add(tagItem);
        }

        firstAdapter.setData(tags);
        firstAdapter.notifyDataSetChanged();
    }

    public void setSecondLevelData(RSTrainModel data) {
        secondLevelData.clear();
        ArrayList<RSTagItem> tags = new ArrayList<>();
        // 没有选中的一级项时显示空的二级列表
        if (data != null) {
            for (RSTrainType trainType : data.projects) {
                RSTagItem tagItem = RSTagItem.tagWithTitle(trainType.getProjectName());
                // groupDrillId and drillName come from the parent model and the rest from the
                // project, with the numeric typeId turned into a string.
                tagItem.groupDrillId = data.groupDrillId;
                tagItem.projectCode = trainType.getProjectCode();
                tagItem.projectTypeId = trainType.getProjectTypeId();
                tagItem.typeId = String.valueOf(trainType.getTypeId());
                tagItem.drillName = data.drillName;
                tagItem.isSelect = trainType.isSelect();
                tags.add(tagItem);
            }
        }
        secondAdapter.setData(tags);
        secondAdapter.notifyDataSetChanged();
    }


    /**
     * Returns this same view instance.
     */
    public RSTrainingProjectView getView() {
        return this;
    }
}
