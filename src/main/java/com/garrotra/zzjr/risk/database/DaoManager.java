package com.garrotra.zzjr.risk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garrotra.zzjr.risk.constant.Constants;

import java.io.File;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 通讯录数据库管理：打开下载到 Constants.DB_PATH + Constants.DB_NAME 的文件（从不创建它），
 * 整个应用共用一个会话，直到 clearDarInstans()（退出登录）关闭它；下载换了文件后重新打开。
 */
public class DaoManager {

    private static DaoManager instance;

    private SQLiteDatabase database;
    private DaoSession session;
    private long openedModified;

    private DaoManager() {
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Opens the downloaded file on first use, and again once a download has replaced it. A missing
     * file is not created: opening it throws. No identity scope, since the file is replaced from
     * outside.
     */
    public synchronized DaoSession getSession() {
        File file = new File(Constants.DB_PATH + Constants.DB_NAME);
        if (session != null && file.lastModified() != openedModified) {
            database.close();
            session = null;
        }
        if (session == null) {
            openedModified = file.lastModified();
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            session = new DaoMaster(new StandardDatabase(database)).newSession(IdentityScopeType.None);
        }
        return session;
    }

    /** Closes the database and drops the instance; the next getSession() reopens the file. */
    public static synchronized void clearDarInstans() {
        if (instance != null) {
            if (instance.database != null) {
                instance.database.close();
            }
            instance = null;
        }
    }
}
