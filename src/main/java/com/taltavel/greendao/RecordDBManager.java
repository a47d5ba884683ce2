/*
 * Stores CheckRecord rows through the application's shared greenDAO session and prunes rows whose
 * recorded files are missing. Every data method is static and fetches the DAO on each call, so the
 * instance returned by getInterface carries no state.
 */
package com.taltavel.greendao;

import com.elnovo.jjs.elnovo.Application;
import com.taltavel.checkutils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordDBManager {
    private static RecordDBManager mInterface;

    public static RecordDBManager getInterface() {
        if (mInterface == null) {
            synchronized (RecordDBManager.class) {
                mInterface = new RecordDBManager();
            }
        }
        return mInterface;
    }

    public static void insertARecord(CheckRecord record) {
        CheckRecordDao checkRecordDao = Application.getInstance().getDaoSession().getCheckRecordDao();
        // Rows with the same id are looked up first, so inserting a record whose id is already
        // stored returns without writing anything.
        List<CheckRecord> list = checkRecordDao.queryBuilder().where(CheckRecordDao.Properties.Id.eq(record.id)).list();
        if (list.size() != 0 && list != null) return;
        checkRecordDao.insert(record);
    }

    public static void deleteARecord(String id) {
        Application.getInstance().getDaoSession().getCheckRecordDao().deleteByKey(id);
    }

    public static ArrayList<CheckRecord> queryAllRecord() {
        // Returns every stored record with no filter; on an empty table the list is empty.
        return (ArrayList<CheckRecord>) Application.getInstance().getDaoSession().getCheckRecordDao().queryBuilder().list();
    }

    public static void uploadFileList() {
        ArrayList<CheckRecord> list = queryAllRecord();
        for (CheckRecord record : list) {
            // A record is deleted when either its audio file or its fhr file is absent; both paths
            // are stored relative to Record_Path and joined to it here.
            if (!FileUtils.isFileExit(FileUtils.Record_Path + record.audioPath) || !FileUtils.isFileExit(FileUtils.Record_Path + record.fhrPath)) {
                deleteARecord(record.id);
            }
        }
    }
}
