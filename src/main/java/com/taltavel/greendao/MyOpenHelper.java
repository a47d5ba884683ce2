/*
 * Opens the greenDAO database through DevOpenHelper, but replaces its upgrade step with an empty
 * one so existing tables and rows survive a version change.
 */
package com.taltavel.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.DevOpenHelper {


    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    /**
     * 升级时不做任何处理，不会像 DevOpenHelper 那样删除现有的表
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
