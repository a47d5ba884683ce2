/*
 * Shows each found Bluetooth device as a row labelled with its name. BlueListFragment supplies the
 * list and handles row taps, and it adds a device only when its name is non-empty, so no row is
 * blank.
 */
package com.taltavel.doppler.check;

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
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        ((TextView) helper.getView(R.id.blueName)).setText(item.getName());
    }
}
