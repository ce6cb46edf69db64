package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import app.prefs.AppPreferences;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.AudioFileBeanDao;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.FolderBeanDao;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The folders of the file library. Each user has one default folder (folderType 2, 默认文件夹) and
 * the folders they add (folderType 1); folders made while logged out carry the user id "tmp" until
 * the login hands them to the account (updataFolderUserId).
 */
public class DBFolderUtils {

    public static final String DEF_FOLDER_NAME = "默认文件夹";

    private static FolderBeanDao dao() {
        return GreenDaoManager.getInstance().getNewSession().getFolderBeanDao();
    }

    private static AudioFileBeanDao fileDao() {
        return GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
    }

    /** The current user's folders, the default folder first, then by creation. */
    public static List<FolderBean> queryFolderByUserId() {
        return dao().queryBuilder()
                .where(FolderBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                .orderDesc(FolderBeanDao.Properties.FolderType)
                .orderAsc(FolderBeanDao.Properties.CreateTime)
                .list();
    }

    /** The user's default folder as {defFolderId: Long, defFolderName: String}, or null if none. */
    public static Map queryDefFolderId(String userId) {
        FolderBean folder = dao().queryBuilder()
                .where(FolderBeanDao.Properties.UserId.eq(userId), FolderBeanDao.Properties.FolderType.eq(2))
                .limit(1)
                .unique();
        if (folder == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("defFolderId", folder.getFolderId());
        map.put("defFolderName", folder.getFolderName());
        return map;
    }

    /** The id of the current user's folder with this name, or null. */
    public static Long queryFolderIdByFolderName(String folderName) {
        FolderBean folder = dao().queryBuilder()
                .where(FolderBeanDao.Properties.UserId.eq(AppPreferences.getUserId()),
                        FolderBeanDao.Properties.FolderName.eq(folderName))
                .limit(1)
                .unique();
        return folder == null ? null : folder.getFolderId();
    }

    /** Adds a folder of the current user and returns its id. */
    public static Long insertNewFolder(String folderName) {
        long now = System.currentTimeMillis();
        return dao().insert(new FolderBean(null, AppPreferences.getUserId(), folderName, now, now, 1));
    }

    /** Adds the default folder of the logged-out user "tmp" (after the login took the old one). */
    public static void insertDefFolder(int folderType) {
        long now = System.currentTimeMillis();
        dao().insert(new FolderBean(null, "tmp", DEF_FOLDER_NAME, now, now, folderType));
    }

    /** Hands the folders made while logged out to the account. */
    public static void updataFolderUserId(String userId) {
        FolderBeanDao folderBeanDao = dao();
        List<FolderBean> list = folderBeanDao.queryBuilder().where(FolderBeanDao.Properties.UserId.eq("tmp")).list();
        for (FolderBean folderBean : list) {
            folderBean.setUserId(userId);
        }
        folderBeanDao.updateInTx(list);
    }

    /**
     * The folder id if the folder still exists, else the current user's folder of that name, made
     * anew if missing (a file restored from the recycle bin whose folder was deleted).
     */
    public static long queryFolderIsExistOrCreate(Long folderId, String folderName) {
        if (folderId != null && dao().load(folderId) != null) {
            return folderId;
        }
        Long id = queryFolderIdByFolderName(folderName);
        return id != null ? id : insertNewFolder(folderName);
    }

    /** Renames the folder and the folder name its files carry. */
    public static void updataFolderNameByFolderId(String folderName, Long folderId) {
        FolderBeanDao folderBeanDao = dao();
        FolderBean folderBean = folderBeanDao.load(folderId);
        if (folderBean == null) {
            return;
        }
        folderBean.setFolderName(folderName);
        folderBean.setModifiedTime(System.currentTimeMillis());
        folderBeanDao.update(folderBean);
        AudioFileBeanDao audioFileBeanDao = fileDao();
        List<AudioFileBean> files = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.FolderId.eq(folderId)).list();
        for (AudioFileBean file : files) {
            file.setFolderName(folderName);
        }
        audioFileBeanDao.updateInTx(files);
    }

    /** Deletes the folder; its files go to the recycle bin (showStatus 0). */
    public static void deleteFolderByFolderId(Long folderId) {
        dao().deleteByKey(folderId);
        AudioFileBeanDao audioFileBeanDao = fileDao();
        List<AudioFileBean> files = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.FolderId.eq(folderId)).list();
        for (AudioFileBean file : files) {
            file.setShowStatus(0);
        }
        audioFileBeanDao.updateInTx(files);
    }
}
