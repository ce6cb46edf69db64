package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import app.prefs2.CacheStore;
import cn.daltaro.zld.penney.voicetotext.app.App;

/**
 * Opens the app's greenDAO database once, on the App context. getNewSession() gives a session
 * without the entities cached by earlier sessions, so every DB util call reads the rows as stored.
 */
public class GreenDaoManager {

    public static final String DB_NAME = "voice2text.db";

    private static volatile GreenDaoManager mInstance;

    private final DaoMaster mDaoMaster;

    private final DaoSession mDaoSession;

    private GreenDaoManager(Context context) {
        DaoMaster.OpenHelper helper = new AppOpenHelper(context, DB_NAME);
        mDaoMaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = mDaoMaster.newSession();
    }

    public static GreenDaoManager getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager(App.getContext());
                }
            }
        }
        return mInstance;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public DaoSession getNewSession() {
        return mDaoMaster.newSession();
    }

    /**
     * A new database starts with the default folder (默认文件夹, folderType 2) of the logged-out
     * user "tmp": the first folder row, so its id is 1.
     */
    static class AppOpenHelper extends DaoMaster.DevOpenHelper {

        AppOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
            long now = System.currentTimeMillis();
            db.execSQL("INSERT INTO " + FolderBeanDao.TABLENAME + " (" + FolderBeanDao.Properties.UserId.columnName + ", "
                    + FolderBeanDao.Properties.FolderName.columnName + ", " + FolderBeanDao.Properties.CreateTime.columnName + ", "
                    + FolderBeanDao.Properties.ModifiedTime.columnName + ", " + FolderBeanDao.Properties.FolderType.columnName
                    + ") VALUES (?, ?, ?, ?, ?)", new Object[]{"tmp", "默认文件夹", now, now, 2});
            // It is the current folder (shown by the file tab) and the one that new files are saved to.
            CacheStore.put("cur_folder_id", 1L);
            CacheStore.put("save_folder_id", 1L);
        }
    }
}
