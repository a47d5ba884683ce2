/*
 * Binds a list of Bluetooth devices to list rows, one label per row.
 */
package com.taltavel.model;

import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class BlueAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {


    public BlueAdapter(int layoutResId, ArrayList<BluetoothDevice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BluetoothDevice item) {
        // getName can return null when the device name is not known, so the hardware address is
        // shown instead and the label is never empty.
        String name = item.getName();
        if (name == null) {
            name = item.getAddress();
        }
        baseViewHolder.<TextView>getView(R.id.blueName).setText(name);
    }
}
