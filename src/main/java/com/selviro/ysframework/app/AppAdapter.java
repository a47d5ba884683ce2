/*
 * Base RecyclerView adapter that owns a list of items and keeps row notifications in step with it:
 * the count follows the list, replacing the list refreshes every row, and appending announces only
 * the new range.
 */
package com.selviro.ysframework.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;

import java.util.List;

/**
 *    desc   : RecyclerView 适配器业务基类：holds the list of items the rows show
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /** 获取数据总数 */
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /** 设置新的数据 */
    public void setData(List<T> data) {
        // Keeps the caller's list by reference, so later outside edits need their own notify call.
        mDataSet = data;
        notifyDataSetChanged();
    }

    /** 获取当前数据 */
    public List<T> getData() {
        return mDataSet;
    }

    /** 追加一些数据 */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mDataSet == null) {
            setData(data);
            return;
        }
        mDataSet.addAll(data);
        // The start index is taken after addAll: with 5 rows and 3 added, size is 8, so rows 5 to
        // 7 are announced.
        notifyItemRangeInserted(mDataSet.size() - data.size(), data.size());
    }

    /** 获取某个位置上的数据 */
    public T getItem(int position) {
        // Needs data to be set first and a position from 0 to getCount()-1.
        return mDataSet.get(position);
    }
}
