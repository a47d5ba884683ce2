/*
 * Wraps one entry of a training record list for two device kinds. The first constructor fills it
 * from the record data and count beans of the project-code queries, the second from a device
 * record's count, stage name and stage index. Both kinds share drillType and projectCode, while
 * the fields of the other kind stay null or zero. The two list getters create their list on first
 * access, so callers may add to the returned list directly.
 */
package com.selviro.ysframework.bean;

import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.api.LoadRecordListDataByProjectCodeApi;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordListBean implements Serializable {

    private static final long serialVersionUID = 4227456129663436699L;
    /**
     * 是否有查询新的训练数据
     */
    private boolean isNewDrillData;

    /**
     * 康复仪计划类型
     */
    private String drillType;

    /**
     * 康复仪项目为：0、超时保存，1、完成保存；按项目编号来分组；生涯报告展示用
     */
    private List<LoadRecordListDataByProjectCodeApi.Bean> recordDataList;

    /**
     * 康复仪项目为：0、超时保存，1、完成保存，按项目编号来分组
     */
    private LoadRecordListDataByProjectCodeApi.Bean recordData;

    /**
     * 康复仪项目为：0、超时保存，1、完成保存，按项目编号来分组：项目名称、次数
     */
    private LoadRecordListCountApi.Bean recordCount;


    /**
     * 项目编号
     */
    private String projectCode;

    /**
     * Used for the grouped record list; kfqCount, kfqDrillName and kfqStageIndex stay at their
     * defaults.
     */
    public RecordListBean(String drillType, String projectCode, LoadRecordListDataByProjectCodeApi.Bean recordData,
                          LoadRecordListCountApi.Bean recordCount) {
        this.drillType = drillType;
        this.projectCode = projectCode;
        this.recordData = recordData;
        this.recordCount = recordCount;
    }

    /***** 康复器记录开始 *****/
    /**
     * 该项目训练次数
     */
    private int kfqCount;
    /**
     * 该项目训练名称
     */
    private String kfqDrillName;
    /**
     * 该项目训练名称的索引
     */
    private int kfqStageIndex;

    public int getKfqCount() {
        return kfqCount;
    }

    public void setKfqCount(int kfqCount) {
        this.kfqCount = kfqCount;
    }

    public String getKfqDrillName() {
        return kfqDrillName;
    }

    public void setKfqDrillName(String kfqDrillName) {
        this.kfqDrillName = kfqDrillName;
    }

    public int getKfqStageIndex() {
        return kfqStageIndex;
    }

    public void setKfqStageIndex(int stageIndex) {
        this.kfqStageIndex = stageIndex;
    }

    /**
     * Lazily creates and keeps an empty list, so the result is never null and later calls return
     * the same instance; a null passed to the setter is replaced again on the next call.
     */
    public List<KfqReadRecordApi.Bean.Data> getKfqRecordDataList() {
        if (kfqRecordDataList == null) {
            kfqRecordDataList = new ArrayList<>();
        }
        return kfqRecordDataList;
    }

    public void setKfqRecordDataList(List<KfqReadRecordApi.Bean.Data> kfqRecordDataList) {
        this.kfqRecordDataList = kfqRecordDataList;
    }

    private List<KfqReadRecordApi.Bean.Data> kfqRecordDataList;

    /**
     * Used for per-stage device records; recordData, recordCount and recordDataList stay null, so
     * getName and getCount fall back to their empty results.
     */
    public RecordListBean(String drillType, String projectCode, int kfqCount, String kfqDrillName, int stageIndex) {
        this.drillType = drillType;
        this.projectCode = projectCode;
        this.kfqCount = kfqCount;
        this.kfqDrillName = kfqDrillName;
        this.kfqStageIndex = stageIndex;
    }

    /***** 康复器记录结束 *****/

    public boolean isNewDrillData() {
        return isNewDrillData;
    }

    public void setNewDrillData(boolean newDrillData) {
        isNewDrillData = newDrillData;
    }

    /**
     * Same lazy creation as the device list: the first call stores a new empty list, so the result
     * is never null.
     */
    public List<LoadRecordListDataByProjectCodeApi.Bean> getRecordDataList() {
        if (recordDataList == null) {
            recordDataList = new ArrayList<>();
        }
        return recordDataList;
    }

    public void setRecordDataList(List<LoadRecordListDataByProjectCodeApi.Bean> recordDataList) {
        this.recordDataList = recordDataList;
    }

    public String getDrillType() {
        return drillType;
    }

    public void setDrillType(String drillType) {
        this.drillType = drillType;
    }

    public LoadRecordListDataByProjectCodeApi.Bean getRecordData() {
        return recordData;
    }

    public void setRecordData(LoadRecordListDataByProjectCodeApi.Bean recordData) {
        this.recordData = recordData;
    }

    public LoadRecordListCountApi.Bean getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(LoadRecordListCountApi.Bean recordCount) {
        this.recordCount = recordCount;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * Reads the project description from the count bean; with no count bean, as after the stage
     * constructor, it returns an empty string.
     */
    public String getName() {
        if (recordCount != null) {
            return recordCount.tbaprojectdesc;
        }
        return "";
    }

    /**
     * Returns the stored project count, or 0 when no count bean is present.
     */
    public int getCount() {
        if (recordCount != null) {
            return recordCount.twlprojectCount;
        }
        return 0;
    }


}
