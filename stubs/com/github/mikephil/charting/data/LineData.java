/*
 * Stand-in for MPAndroidChart, which no registry serves: the data sets a line chart shows, and
 * their joint extent.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets = new ArrayList<>();
    /**
     * Only the joint extent is kept here, while MPAndroidChart also keeps a y extent for each
     * axis, read through getYMin(AxisDependency) and getYMax(AxisDependency).
     */
    private float mXMin, mXMax, mYMin, mYMax;

    public LineData() {
        calcMinMax();
    }

    public void addDataSet(ILineDataSet set) {
        if (set != null) {
            mDataSets.add(set);
            calcMinMax();
        }
    }

    /** The data set at this index, or null. */
    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Adds the entry to the data set at this index; nothing happens when there is none. */
    public void addEntry(Entry entry, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null && set.addEntry(entry)) {
            include(set);
        }
    }

    /** Points in all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    /** Removes every data set. */
    public void clearValues() {
        mDataSets.clear();
        calcMinMax();
    }

    private void calcMinMax() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            set.calcMinMax();
            include(set);
        }
    }

    private void include(ILineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        mXMin = Math.min(mXMin, set.getXMin());
        mXMax = Math.max(mXMax, set.getXMax());
        mYMin = Math.min(mYMin, set.getYMin());
        mYMax = Math.max(mYMax, set.getYMax());
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
