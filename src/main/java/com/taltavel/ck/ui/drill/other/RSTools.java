/*
 * Static helpers for the training screens: builds a one-line text summary of a finished training
 * from an RSApiTrainModel, formats a duration in seconds as minutes and seconds, and finds a
 * float's index in an array.
 */
package com.taltavel.ck.ui.drill.other;

import android.text.TextUtils;

import com.taltavel.ck.http.api.RSApiTrainModel;

import java.util.Locale;

public class RSTools {

    // 构建训练结果的显示文本
    public static String buildTrainingSummary(String trainingName, RSApiTrainModel trainModel) {
        StringBuilder summary = new StringBuilder();

        if (trainingName != null && !trainingName.isEmpty()) {
            summary.append(trainingName).append(" ");
        }

        // 添加训练时长
        summary.append("训练时长 ").append(formatDrillTime(trainModel.usedTime == null ? null : Integer.valueOf(trainModel.usedTime))).append(" ");

        if (!TextUtils.isEmpty(trainModel.paramJson.pfmuscle)) {
            summary.append("· 盆底肌最大值 ").append(trainModel.paramJson.pfmuscle).append("\u03bcVr.m.s. ");
        }
        if (!TextUtils.isEmpty(trainModel.paramJson.amuscle)) {
            summary.append("· 腹肌最大值 ").append(trainModel.paramJson.amuscle).append("\u03bcVr.m.s. ");
        }

        // 根据训练结果添加特定字段
        if (!TextUtils.isEmpty(trainModel.paramJson.thresholdcnt)) {
            summary.append("· 超出阈值次数 ").append(trainModel.paramJson.thresholdcnt).append(" ");
        }

        if (!TextUtils.isEmpty(trainModel.paramJson.amthreshold)) {
            summary.append("· 腹肌阈值 ").append(trainModel.paramJson.amthreshold).append("\u03bcVr.m.s. ");
        }

        if (!TextUtils.isEmpty(trainModel.paramJson.strength)) {
            summary.append("· 最高强度 ").append(trainModel.paramJson.strength);
        }

        return summary.toString();
    }

    private static String formatDrillTime(Integer duration) {
        if (duration == null) {
            return "0s";
        }

        // Examples: 125 gives "2min05s", 45 gives "45s", and null gives "0s".
        int minutes = duration / 60;
        int seconds = duration % 60;

        if (minutes > 0) {
            return String.format(Locale.getDefault(), "%dmin%02ds", minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%ds", seconds);
        }
    }

    /**
     * 查找元素在数组中的索引
     * @param array 要搜索的数组
     * @param value 要查找的元素
     * @return 元素在数组中的索引，如果找不到则返回-1
     */
    public static int getArrayIndex(float[] array, float value) {
        if (array == null) {
            return -1;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }

        return -1; // 未找到元素
    }
}
