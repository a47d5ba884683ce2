/*
 * Feeds a ListView rows of plain strings, one TextView per row inflated from blue_lv_item. getView
 * recycles row views through a ViewHolder kept in each view's tag, so the TextView lookup happens
 * once per inflated view.
 */
package com.taltavel.fhr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;

import java.util.ArrayList;

public class BLAdapter extends BaseAdapter{
    private ArrayList<String> bluetoothsList = new ArrayList<String>();
    public LayoutInflater inflater = null;


    public BLAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public BLAdapter(Context context, ArrayList<String> list) {
        this(context);
        // The caller's list is kept by reference, not copied, so later edits to it appear once the
        // adapter is notified of a change.
        bluetoothsList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return bluetoothsList == null ? 0 : bluetoothsList.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothsList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the row id.
        return id;
    }

    public class ViewHolder {
        private TextView bluetoothListTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.blue_lv_item, parent, false);
            holder.bluetoothListTv = (TextView) convertView.findViewById(R.id.bluetooth_list_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bluetoothListTv.setText(bluetoothsList.get(position));
        return convertView;
    }
}
