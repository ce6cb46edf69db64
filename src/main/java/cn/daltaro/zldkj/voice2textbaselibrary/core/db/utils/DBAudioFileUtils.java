/*
 * Keeps the local audio-file table in step with the recycle bin, cloud sync and text conversion,
 * through static helpers that each fetch an AudioFileBeanDao from a new GreenDaoManager session
 * and run their own query. Records move through flag states: soft delete sets ShowStatus 0, and
 * recovery, download or completing file info set it back to 1. The clear methods remove rows and,
 * for paths AudioFileChecker accepts, the local file too. Title or folder edits by AudioId set
 * UpdataStatus 1 when the record has a server file id and post a PostCloudEvent. Upload, download
 * and batch-sync helpers write the server id, cloud URL and status flags, and many writers end by
 * posting EventBus events, sometimes with a toast, so lists refresh.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import android.text.TextUtils;

import app.media.StringUtils;
import app.media.AudioFileChecker;
import app.media.ToastUtils;
import app.media.ListUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.AudioFileBeanDao;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderUpdateEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.PostCloudEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.RecycleListRefreshEvent;

import com.blankj.utilcode.util.FileUtils;

import app.prefs.AppPreferences;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import activity.EventBus;

/**
 * No method shares state with another, because each one takes its own DAO. So a bean returned by
 * one helper and changed by the caller is only saved when it is passed back through
 * updateAudioFileBean or reloaded by one of the AudioId setters.
 */
public class DBAudioFileUtils {


    public static final String TAG = "打印--";

    /**
     * 根据录音ID查询
     */
    public static AudioFileBean queryAudioFileByRecordId(long audioId) {
        // AudioId is used as a one-row key here: unique() yields the single matching row or null.
        // The same lookup pattern appears in every AudioId method below.
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // The result is the matching row whatever its ShowStatus or UserId, so records in the
        // recycle bin are returned too.
        AudioFileBean tmpAudioFilesBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (tmpAudioFilesBean != null) {
            return tmpAudioFilesBean;
        }
        return null;
    }

    /**
     * The map goes from AudioId to a selection flag. Only entries whose value is true are
     * restored, and every value must be non-null because it is unboxed in the if test.
     */
    public static void recoverShowStatus0ByUserId(Map<Long, Boolean> map) {
        AudioFileBeanDao mAudioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean mAudioFileBean;
        // This becomes true as soon as one selected entry is met, even if no soft-deleted row
        // matches that id. A selection of stale ids still gives the success toast.
        boolean isHasFile = false;


        for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
            //如果选中 ，则根据AudioId还原
            new StringBuilder().append("key= ").append(entry.getKey()).append(" and value= ").append(entry.getValue());
            if (entry.getValue()) {
                isHasFile = true;
                // The match requires ShowStatus 0, so a selected id whose record is already
                // visible is passed over without change.
                mAudioFileBean = mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.ShowStatus.eq(0), AudioFileBeanDao.Properties.AudioId.eq(entry.getKey())).unique();
                if (mAudioFileBean != null) {
                    // The record's old folder may no longer exist. DBFolderUtils returns an id
                    // that either matches the stored FolderId or replaces it, so the restored file
                    // lands in a folder that the folder lookup resolves. The stored FolderName is
                    // left as it was.
                    long userFolderId = DBFolderUtils.queryFolderIsExistOrCreate(mAudioFileBean.getFolderId(), mAudioFileBean.getFolderName());
                    if (userFolderId != mAudioFileBean.getFolderId()) {
                        mAudioFileBean.setFolderId(userFolderId);
                    }
                    mAudioFileBean.setShowStatus(1);
                    mAudioFileBeanDao.update(mAudioFileBean);
                }

            }
        }
        // The feedback depends on whether anything was selected. With no selection only the hint
        // toast shows and no event is sent. Otherwise both the recycle list and the main file list
        // are told to reload.
        if (!isHasFile) {
            ToastUtils.showToast("请先勾选要还原的文件");
        } else {
            EventBus.getInstance().post(new RecycleListRefreshEvent());
            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
            ToastUtils.showToast("还原成功");
        }

    }

    /**
     * This is the permanent counterpart of the recover method. It takes the same
     * AudioId-to-selection map, and only selected entries are acted on.
     */
    public static void clearShowStatus0ByUserId(Map<Long, Boolean> map) {
        AudioFileBeanDao mAudioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean mAudioFileBean;
        for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
            //如果选中 ，则根据AudioId删除
            if (entry.getValue()) {
                // Only soft-deleted rows (ShowStatus 0) qualify, so a selected id for a visible
                // file never removes that file.
                mAudioFileBean = mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.ShowStatus.eq(0), AudioFileBeanDao.Properties.AudioId.eq(entry.getKey())).unique();
                if (mAudioFileBean != null) {
                    // The row is deleted before the file check, and the bean still holds its path
                    // in memory. That is why the path can be read after the delete.
                    mAudioFileBeanDao.delete(mAudioFileBean);
                    // Only paths that AudioFileChecker accepts are passed to FileUtils.delete.
                    // Other paths leave the local file alone.
                    if (AudioFileChecker.isAudioFile(mAudioFileBean.getFileLocalPath())) {
                        FileUtils.delete(mAudioFileBean.getFileLocalPath());
                    }
                }
            }
        }
        // The recycle list refresh is posted unconditionally, even when the map has no selected
        // entry or no row matched. No toast is shown here.
        EventBus.getInstance().post(new RecycleListRefreshEvent());
    }

    /**
     * 根据录音ID删除记录
     */
    public static void delFileByRecordId(long audioId) {
        // Removes the database row only. The audio file at FileLocalPath stays on disk, unlike the
        // recycle-bin clear methods.
        AudioFileBeanDao mAudioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean mAudioFileBean = mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (mAudioFileBean != null) {
            mAudioFileBeanDao.delete(mAudioFileBean);
        }
    }

    /**
     * 根据AudioId删除
     */
    public static void deleteByAudioId(Long audioId) {
        // Behaves the same as delFileByRecordId but takes a boxed Long. It also deletes regardless
        // of ShowStatus and leaves the local file in place.
        AudioFileBeanDao mAudioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean mAudioFileBean = mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (mAudioFileBean != null) {
            mAudioFileBeanDao.delete(mAudioFileBean);
        }
    }


    public static AudioFileBean queryAudioFileByOrderId(String orderId) {
        // The match is on the text-conversion order id alone, with no user or ShowStatus filter,
        // and unique() gives one row or null.
        AudioFileBean audioFileBean = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao().queryBuilder().where(AudioFileBeanDao.Properties.SwitchTextOrderId.eq(orderId)).unique();
        if (audioFileBean != null) {
            return audioFileBean;
        }
        return null;
    }


    public static AudioFileBean queryAudioFileByServerFileId(String fileId) {

        // Several rows may share one server id. They are read as a list instead of through
        // unique(), and the first row the query returns is taken.
        List<AudioFileBean> list = GreenDaoManager.getInstance()
                .getNewSession()
                .getAudioFileBeanDao()
                .queryBuilder()
                .where(AudioFileBeanDao.Properties.ServerFileId.eq(fileId), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                .list();
        if (!ListUtils.isNullOrEmpty(list)) {
            AudioFileBean audioFileBean = list.get(0);
            return audioFileBean;
        }
        return null;
    }


    /**
     * ----------------------------------------------------------------------------------------------------
     * queryByFolderId 根据文件夹ID查询文件列表
     * ----------------------------------------------------------------------------------------------------
     */
    public static List<AudioFileBean> queryByFolderId(Long folderId) {
        // Only visible files (ShowStatus 1) in the folder are loaded, with no user filter. The
        // order comes from the sort preference read below.
        List<AudioFileBean> list = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao()
                .queryBuilder().where(AudioFileBeanDao.Properties.FolderId.eq(folderId), AudioFileBeanDao.Properties.ShowStatus.eq(1))
                .list();

        // Each sort type maps to a comparator: 0 and 1 sort by create time newest or oldest first,
        // 2 sorts by title in China-locale collation, 3 and 4 by size largest or smallest first,
        // and 5 and 6 by duration longest or shortest first. Any other value leaves the query's
        // own order.
        if (AppPreferences.getSortType() == 0) {
            // Descending by create time. With times 100, 300 and 200 the comparator returns -1
            // whenever the left one is larger, giving the order 300, 200, 100.
            Collections.sort(list, (o1, o2) -> {
                if (o1.getCreateTime() > o2.getCreateTime()) {
                    return -1;
                } else if (o1.getCreateTime().equals(o2.getCreateTime())) {
                    return 0;
                }
                return 1;
            });
        } else if (AppPreferences.getSortType() == 1) {
            // This is the mirror of type 0: 100, 300, 200 becomes 100, 200, 300. Equal times
            // compare as 0, so Collections.sort keeps their existing order.
            Collections.sort(list, (o1, o2) -> {
                if (o1.getCreateTime() < o2.getCreateTime()) {
                    return -1;
                } else if (o1.getCreateTime().equals(o2.getCreateTime())) {
                    return 0;
                }
                return 1;
            });
        } else if (AppPreferences.getSortType() == 2) {
            Collections.sort(list, (o1, o2) -> {
                // A Collator is fetched on every comparison. Comparing collation keys of the
                // titles orders Chinese titles by the locale's rules and not by raw char codes.
                Collator instance = Collator.getInstance(Locale.CHINA);
                return instance.getCollationKey(o1.getTitle()).compareTo(instance.getCollationKey(o2.getTitle()));
            });
        } else if (AppPreferences.getSortType() == 3) {
            Collections.sort(list, (o1, o2) -> {
                // Sizes are compared as boxed values: greater-than unboxes them, while equals
                // tests for a tie. A record with a null size would fail here.
                if (o1.getFileSize() > o2.getFileSize()) {
                    return -1;
                } else if (o1.getFileSize().equals(o2.getFileSize())) {
                    return 0;
                }
                return 1;
            });
        } else if (AppPreferences.getSortType() == 4) {
            Collections.sort(list, (o1, o2) -> {
                if (o1.getFileSize() < o2.getFileSize()) {
                    return -1;
                } else if (o1.getFileSize().equals(o2.getFileSize())) {
                    return 0;
                }
                return 1;
            });
        } else if (AppPreferences.getSortType() == 5) {
            Collections.sort(list, (o1, o2) -> {
                // Longest first. Durations of 30, 90 and 60 come out as 90, 60, 30.
                if (o1.getDuration() > o2.getDuration()) {
                    return -1;
                } else if (o1.getDuration() == o2.getDuration()) {
                    return 0;
                }
                return 1;
            });
        } else if (AppPreferences.getSortType() == 6) {
            Collections.sort(list, (o1, o2) -> {
                // Shortest first, the reverse of type 5.
                if (o1.getDuration() < o2.getDuration()) {
                    return -1;
                } else if (o1.getDuration() == o2.getDuration()) {
                    return 0;
                }
                return 1;
            });
        }

        return list;

    }


    public static int queryNumFileByFolderId(Long folderId) {
        // The count comes from loading the same rows that queryByFolderId loads, visible files in
        // the folder for any user, and taking the list size.
        List<AudioFileBean> list = GreenDaoManager.getInstance()
                .getNewSession().getAudioFileBeanDao()
                .queryBuilder()
                .where(AudioFileBeanDao.Properties.FolderId.eq(folderId), AudioFileBeanDao.Properties.ShowStatus.eq(1))
                .list();
        // If the query gives back no list, this returns 0 so callers always get a number.
        if (list != null) {
            return list.size();
        }
        return 0;

    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * queryAllAudioFile 查询所有音频文件
     * ----------------------------------------------------------------------------------------------------
     */
    public static List<AudioFileBean> queryAllAudioFile() {
        // The current user's visible files are loaded and always sorted newest first by create
        // time, ignoring the sort preference that queryByFolderId applies.
        List<AudioFileBean> list = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao()
                .queryBuilder().where(AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()), AudioFileBeanDao.Properties.ShowStatus.eq(1))
                .list();
        new StringBuilder().append("queryAllAudioFile.size():").append(list.size());
        Collections.sort(list, (a1, a2) -> {
            if (a1.getCreateTime() > a2.getCreateTime()) {
                return -1;
            } else if (a1.getCreateTime().equals(a2.getCreateTime())) {
                return 0;
            }
            return 1;
        });

        return list;
    }

    /**
     * 查询默认音频ID=-1，-2,-3的文件
     */
    public static List<AudioFileBean> queryDefaultAudioFile() {
        // Only the three fixed ids -1, -2 and -3 are matched, joined by OR. There is no user or
        // ShowStatus filter, so these rows come back whatever account or bin state they have.
        List<AudioFileBean> list = GreenDaoManager.getInstance().getNewSession()
                .getAudioFileBeanDao()
                .queryBuilder()
                .whereOr(AudioFileBeanDao.Properties.AudioId.eq(-1), AudioFileBeanDao.Properties.AudioId.eq(-2), AudioFileBeanDao.Properties.AudioId.eq(-3))
                .list();
        new StringBuilder().append("queryDefaultAudioFile.size():").append(list.size());
        // The sort is descending on AudioId, so the result runs -1, -2, -3 for whichever of them
        // exist.
        Collections.sort(list, (a1, a2) -> {
            if (a1.getAudioId() > a2.getAudioId()) {
                return -1;
            } else if (a1.getAudioId().equals(a2.getAudioId())) {
                return 0;
            }
            return 1;
        });

        return list;

    }


    /**
     * ----------------------------------------------------------------------------------------------------
     * queryByUserId 根据用户ID查询所有的音频
     * ----------------------------------------------------------------------------------------------------
     */
    public static List<AudioFileBean> queryByUserId() {
        // The current user's visible files are returned in query order without sorting. The
        // fallback below turns a missing list into an empty one.
        List<AudioFileBean> list = GreenDaoManager.getInstance().getNewSession()
                .getAudioFileBeanDao()
                .queryBuilder()
                .where(AudioFileBeanDao.Properties.ShowStatus.eq(1), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                .list();
        if (list != null) {
            return list;
        } else {
            return new ArrayList();
        }
    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * queryShowStatus0ByUserId 根据用户ID查询所有被删除的文件>>>UserId
     * ---------------------------------------------------------------------------------------------------
     */
    public static List<AudioFileBean> queryShowStatus0ByUserId() {
        // The current user's recycle-bin contents (ShowStatus 0) come back, with an empty list
        // instead of null.
        List<AudioFileBean> list = GreenDaoManager.getInstance().getNewSession()
                .getAudioFileBeanDao()
                .queryBuilder()
                .where(AudioFileBeanDao.Properties.ShowStatus.eq(0), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                .list();
        if (list != null) {
            return list;
        } else {
            return new ArrayList();
        }
    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * queryUpdataStatus1ByUserId 根据用户ID查询所有需要上传云的文件>>>ID
     * ---------------------------------------------------------------------------------------------------
     */
    public static List<AudioFileBean> queryUpdataStatus1ByUserId() {
        // The current user's records flagged UpdataStatus 1 are returned. The AudioId edit methods
        // set this flag, and batchUpdataOfUpdataStatus0 clears it once syncing is done.
        List<AudioFileBean> list = GreenDaoManager.getInstance().getNewSession()
                .getAudioFileBeanDao()
                .queryBuilder()
                .where(AudioFileBeanDao.Properties.UpdataStatus.eq(1), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                .list();
        if (list != null) {
            return list;
        } else {
            return new ArrayList();
        }
    }


    /**
     * ----------------------------------------------------------------------------------------------------
     * insertFile 插入文件
     * ----------------------------------------------------------------------------------------------------
     */
    public static long insertFile(AudioFileBean file) {
        new StringBuilder().append("insertFile:").append(file.getTitle());
        // The caller's bean is inserted as a new row. The method returns whatever the DAO's insert
        // returns, which downFile does not use.
        long result = GreenDaoManager.getInstance().getNewSession()
                .getAudioFileBeanDao()
                .insert(file);


        return result;
    }

    public static void updateAudioFileBean(AudioFileBean fileBean) {
        // The caller's bean is written as it stands, without reloading, so every field on it
        // overwrites the stored row.
        GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao().update(fileBean);
    }


    /**
     * ----------------------------------------------------------------------------------------------------
     * updataFolderByRecordId 根据录音ID更新相关录音的文件夹——单个
     * ----------------------------------------------------------------------------------------------------
     */
    public static void updataFolderByRecordId(Long audioId, Long folderId, String folderName) {
        // Moves one file to another folder. A missing AudioId does nothing: no write, event or
        // toast.
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (audioFileBean != null) {
            audioFileBean.setFolderId(folderId);
            audioFileBean.setFolderName(folderName);
            // The modified time is stamped on every move, so the edit is dated even for files that
            // were never uploaded.
            audioFileBean.setModifiedTime(System.currentTimeMillis());

            // Only a record already on the cloud (non-empty server id) is flagged for sync. A
            // purely local file keeps its UpdataStatus.
            if (!TextUtils.isEmpty(audioFileBean.getServerFileId())) {
                audioFileBean.setUpdataStatus(1);
            }
            audioFileBeanDao.update(audioFileBean);
            // The PostCloudEvent carries the new folder name and the file name. It is posted even
            // when the server id is empty, and it is followed by the toast and a list refresh.
            EventBus.getInstance().post(new PostCloudEvent(audioFileBean.getAudioId(), audioFileBean.getServerFileId(), audioFileBean.getFolderName(), audioFileBean.getFileName()));
            ToastUtils.showToast("移动成功");
            EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        }
    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * updataStatusByRecodId 根据录音ID更新相关录音的上传状态——单个
     * ----------------------------------------------------------------------------------------------------
     */
    public static void updataStatusByRecodId(Long audioId, int updataStatus) {
        // The caller's status value is stored as given, and the modified time is stamped. An
        // unknown AudioId changes nothing.
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (audioFileBean != null) {
            audioFileBean.setUpdataStatus(updataStatus);
            audioFileBean.setModifiedTime(System.currentTimeMillis());
            audioFileBeanDao.update(audioFileBean);
        }
    }


    /**
     * After a batch sync with the cloud: the records of the list need no sync any more
     * (UpdataStatus 0). Each is reloaded by AudioId, so only that flag changes.
     */
    public static void batchUpdataOfUpdataStatus0(List<AudioFileBean> list) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        for (int i = 0; i < list.size(); i++) {
            // Each list item is used only for its AudioId, and the stored row is re-read so the
            // caller's possibly stale bean is not written back.
            AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(list.get(i).getAudioId())).unique();
            if (audioFileBean != null) {
                audioFileBean.setUpdataStatus(0);
                // The modified time is left untouched here, unlike updataStatusByRecodId.
                audioFileBeanDao.update(audioFileBean);
            }
        }
    }

    /**
     * Detaches the current user's records from a cloud file: the server id becomes empty and
     * UploadCloudStatus returns to 0. Because the server id is now empty, later title or folder
     * edits no longer set UpdataStatus.
     */
    public static void updataUpStatus0ByServerFileId(String fileId) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        List<AudioFileBean> list = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.ServerFileId.eq(fileId), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId())).list();
        if (!ListUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean mAudioFileBean = list.get(i);
                mAudioFileBean.setServerFileId("");
                mAudioFileBean.setUploadCloudStatus(0);
                mAudioFileBean.setModifiedTime(System.currentTimeMillis());
                audioFileBeanDao.update(mAudioFileBean);
            }
            // The list refresh is posted only when at least one record matched.
            EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        }
    }

    /**
     * Records a finished upload: it stores the cloud id and URL and sets UploadCloudStatus 1.
     * UpdataStatus is not touched, so a pending-sync flag set earlier stays in place.
     */
    public static void updataUploadSussess(Long audioId, String cloudID, String voiceCloudUrl) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (audioFileBean != null) {
            audioFileBean.setModifiedTime(System.currentTimeMillis());
            audioFileBean.setServerFileId(cloudID);
            audioFileBean.setUploadCloudStatus(1);
            audioFileBean.setFileCloudUrl(voiceCloudUrl);
            audioFileBeanDao.update(audioFileBean);
        }
    }


    /**
     * Every row whose UserId is the literal tmp is handed to the given user, for all such rows at
     * once. Folder and other fields are kept.
     */
    public static void defFile2UserFile(String userId) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        List<AudioFileBean> list = audioFileBeanDao.queryBuilder()
                .where(AudioFileBeanDao.Properties.UserId.eq("tmp"))
                .list();
        if (!ListUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean audioFileBean = list.get(i);
                audioFileBean.setUserId(userId);
                audioFileBeanDao.update(audioFileBean);
            }
        }
    }

    /**
     * This variant does the same reassignment but can also move the rows. When folderId is null
     * the folder is left alone; otherwise both id and name are replaced, even if folderName is
     * null.
     */
    public static void defFile2UserFile(String userId, Long folderId, String folderName) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        List<AudioFileBean> list = audioFileBeanDao.queryBuilder()
                .where(AudioFileBeanDao.Properties.UserId.eq("tmp"))
                .list();
        if (!ListUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean audioFileBean = list.get(i);
                audioFileBean.setUserId(userId);
                if (folderId != null) {
                    audioFileBean.setFolderId(folderId);
                    audioFileBean.setFolderName(folderName);
                }

                audioFileBeanDao.update(audioFileBean);
            }
        }
    }


    public static void clearList() {
        // Every row for every user is deleted, including recycle-bin and default records. Local
        // audio files are not removed.
        AudioFileBeanDao audioFileBeanDao =
                GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        audioFileBeanDao.deleteAll();
    }

    public static void clearShowStatus0ByUserId() {
        AudioFileBeanDao mAudioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // This works on the whole recycle bin of the current user, unlike the map overload, which
        // only takes selected ids.
        List<AudioFileBean> list = mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.ShowStatus.eq(0), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId())).list();
        //删除当前用户所有已删除状态的文件
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mAudioFileBeanDao.delete(list.get(i));
                // The row is already deleted at this point, but the in-memory bean from the list
                // still supplies its path for the file check and delete.
                if (AudioFileChecker.isAudioFile(list.get(i).getFileLocalPath())) {
                    FileUtils.delete(list.get(i).getFileLocalPath());
                }
            }

            // The refresh is posted only when something was deleted, which differs from the map
            // overload, which always posts it.
            EventBus.getInstance().post(new RecycleListRefreshEvent());
        }
    }

    /**
     * Brings one cloud file into the local table for the current user. If no record holds that
     * server id, a new one is built from the cloud data, using the local path given. Otherwise the
     * existing records are made visible again.
     */
    public static void downFile(VoiceCloudBean voiceCloudBean, String fileLocalPath) {
        AudioFileBeanDao mAudioFileBeanDao =
                GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        List<AudioFileBean> list =
                mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.ServerFileId.eq(voiceCloudBean.getId()), AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId())).list();
        if (ListUtils.isNullOrEmpty(list)) {
            // The folder is matched by name. A missing folder is created, and a
            // FolderUpdateEvent(0) is posted so folder lists learn of the new one.
            Long folderId = DBFolderUtils.queryFolderIdByFolderName(voiceCloudBean.getVoice_folder_name());
            if (folderId == null) {
                folderId = DBFolderUtils.insertNewFolder(voiceCloudBean.getVoice_folder_name());
                EventBus.getInstance().post(new FolderUpdateEvent(0));
            }
            AudioFileBean audioFileBean = new AudioFileBean();
            audioFileBean.setServerFileId(voiceCloudBean.getId());
            audioFileBean.setUserId(AppPreferences.getUserId());
            audioFileBean.setFolderId(folderId);
            audioFileBean.setFolderName(voiceCloudBean.getVoice_folder_name());
            // The create and modified times are the moment of download, not the cloud upload time,
            // so date sorting places the file as newly added.
            audioFileBean.setCreateTime(System.currentTimeMillis());
            audioFileBean.setModifiedTime(System.currentTimeMillis());
            audioFileBean.setTitle(voiceCloudBean.getVoice_file_name());
            audioFileBean.setFileSize(voiceCloudBean.getVoice_size());
            audioFileBean.setDuration(voiceCloudBean.getVoice_time());
            //0：未上传 1已上传
            audioFileBean.setUploadCloudStatus(1);
            //0：不需同步 1：需要同步云
            audioFileBean.setUpdataStatus(0);
            // FileName is taken from the local path, while Title keeps the cloud's file name. The
            // two can differ.
            audioFileBean.setFileName(StringUtils.getFileName(fileLocalPath));
            audioFileBean.setFileLocalPath(fileLocalPath);
            audioFileBean.setContentText("");
            audioFileBean.setFileCloudUrl(voiceCloudBean.getVoice_url_true());
            //0：已删除 1：显示
            audioFileBean.setShowStatus(1);
            //0：未转换 1:转换中 2：转换失败 3：可重试转换，4：转换成功


            if (voiceCloudBean.getIs_voicetext() == 2) {
                audioFileBean.setSwitchTextStatus(4);
                audioFileBean.setSwitchTextOrderId(voiceCloudBean.getVoice_text_order_id());
            } else {
                audioFileBean.setSwitchTextStatus(0);
                audioFileBean.setSwitchTextOrderId("");
            }

            insertFile(audioFileBean);
        } else {
            // An existing local record, even one in the recycle bin, is only set back to
            // ShowStatus 1. Its other fields, such as path and title, are kept.
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean mAudioFileBean = list.get(i);
                mAudioFileBean.setShowStatus(1);
                mAudioFileBeanDao.update(mAudioFileBean);
            }
        }
        // The list refresh is posted for both the insert and the restore path.
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));

    }

    /**
     * This is the batch form of updataFolderByRecordId: each item is re-read by AudioId, moved,
     * flagged for sync when it has a server id, and announced with its own PostCloudEvent.
     */
    public static void updataFolderByRecordIdList(List<AudioFileBean> selectList, Long folderId, String folderName) {

        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        for (int i = 0; i < selectList.size(); i++) {
            AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(selectList.get(i).getAudioId())).unique();
            if (audioFileBean != null) {
                audioFileBean.setFolderId(folderId);
                audioFileBean.setFolderName(folderName);
                audioFileBean.setModifiedTime(System.currentTimeMillis());
                if (!TextUtils.isEmpty(audioFileBean.getServerFileId())) {
                    audioFileBean.setUpdataStatus(1);
                }
                audioFileBeanDao.update(audioFileBean);
                EventBus.getInstance().post(new PostCloudEvent(audioFileBean.getAudioId(), audioFileBean.getServerFileId(), audioFileBean.getFolderName(), audioFileBean.getFileName()));
            }
        }
        // One toast and one refresh cover the whole batch. They are shown even for an empty
        // selection or one where no AudioId matched.
        ToastUtils.showToast("更新成功");
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));

    }

    public static void updataFolderByServerFileId(String fileId, Long folderId, String folderName) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // All records with this server id are matched for any user. Unlike the AudioId move
        // methods, this one neither sets UpdataStatus nor posts a PostCloudEvent.
        List<AudioFileBean> list = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.ServerFileId.eq(fileId)).list();
        if (!ListUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean audioFileBean = list.get(i);
                audioFileBean.setFolderId(folderId);
                audioFileBean.setFolderName(folderName);
                audioFileBean.setModifiedTime(System.currentTimeMillis());
                audioFileBeanDao.update(audioFileBean);
            }
            EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        }
    }

    public static void updataTitle(Long audioId, String title) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // Renames one file by AudioId. An unknown id does nothing.
        AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(audioId)).unique();
        if (audioFileBean != null) {
            audioFileBean.setTitle(title);
            audioFileBean.setModifiedTime(System.currentTimeMillis());
            // As with folder moves, only files that already have a cloud id are marked
            // UpdataStatus 1.
            if (!TextUtils.isEmpty(audioFileBean.getServerFileId())) {
                audioFileBean.setUpdataStatus(1);
            }

            audioFileBeanDao.update(audioFileBean);
            // Here the fourth PostCloudEvent argument is the new title, whereas the folder moves
            // pass the file name in that position.
            EventBus.getInstance().post(new PostCloudEvent(audioFileBean.getAudioId(), audioFileBean.getServerFileId(), audioFileBean.getFolderName(), audioFileBean.getTitle()));
        }
    }

    public static void updataTitle(String fileId, String title) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // This renames every record of the current user linked to the server id. No sync flag or
        // PostCloudEvent is produced, so it updates local copies only.
        List<AudioFileBean> list =
                audioFileBeanDao.queryBuilder()
                        .where(AudioFileBeanDao.Properties.ServerFileId.eq(fileId),
                                AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                        .list();
        if (!ListUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean audioFileBean = list.get(i);
                audioFileBean.setTitle(title);
                audioFileBean.setModifiedTime(System.currentTimeMillis());
                audioFileBeanDao.update(audioFileBean);
            }
            EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        }
    }

    public static void updataSwitchStatusByRecordId(String serverFileId, int flag, String orderId, boolean isAddSw) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // Conversion state is applied to every record of the current user that carries the server
        // id.
        List<AudioFileBean> list =
                audioFileBeanDao.queryBuilder()
                        .where(AudioFileBeanDao.Properties.ServerFileId.eq(serverFileId),
                                AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                        .list();
        if (!ListUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AudioFileBean audioFileBean = list.get(i);
                //已转换的
                if (audioFileBean.getSwitchTextStatus() == 4)
                    continue;

                // When isAddSw is true the attempt counter goes up. A stored value of 0 or less
                // restarts at 1, so 0 becomes 1 and -2 becomes 1, while 2 becomes 3.
                if (isAddSw) {
                    int num = audioFileBean.getSwitchTextNum();
                    if (num <= 0) {
                        audioFileBean.setSwitchTextNum(1);
                    } else {
                        num++;
                        audioFileBean.setSwitchTextNum(num);
                    }
                }

                audioFileBean.setSwitchTextStatus(flag);
                audioFileBean.setSwitchTextOrderId(orderId);
                audioFileBeanDao.update(audioFileBean);
                // The refresh is posted once per updated record, inside the loop, not once after
                // it.
                EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
            }
        }
    }

    public static boolean checkHasCloudFile(String cloudId) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // Returns true when the current user has at least one local record, visible or not, tied
        // to this cloud id. downFile uses the same query to choose between insert and restore.
        List<AudioFileBean> list =
                audioFileBeanDao.queryBuilder()
                        .where(AudioFileBeanDao.Properties.ServerFileId.eq(cloudId),
                                AudioFileBeanDao.Properties.UserId.eq(AppPreferences.getUserId()))
                        .list();
        if (!ListUtils.isNullOrEmpty(list)) {
            return true;
        }
        return false;
    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * updataShowStatusByecordIdList 根据录音ID更新相关录音的删除状态——多个
     * ----------------------------------------------------------------------------------------------------
     */

    public static void updataShowStatusByecordIdList(List<AudioFileBean> selectList) {
        // Soft-deletes the selected files by setting ShowStatus 0. The rows and local files stay
        // so the recycle bin can restore them later.
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        for (int i = 0; i < selectList.size(); i++) {
            AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(selectList.get(i).getAudioId())).unique();
            if (audioFileBean != null) {
                audioFileBean.setShowStatus(0);
                audioFileBean.setModifiedTime(System.currentTimeMillis());
                audioFileBeanDao.update(audioFileBean);
            }
        }
        // The toast and the refresh follow the loop unconditionally, even when the selection is
        // empty.
        ToastUtils.showToast("删除成功");
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
    }

    public static void updataShowStatusByecordId(Long id) {
        AudioFileBeanDao audioFileBeanDao = GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        // The single-record soft delete gives its toast and refresh only when the AudioId exists.
        AudioFileBean audioFileBean = audioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(id)).unique();
        if (audioFileBean != null) {
            audioFileBean.setShowStatus(0);
            audioFileBean.setModifiedTime(System.currentTimeMillis());
            audioFileBeanDao.update(audioFileBean);
            ToastUtils.showToast("删除成功");
            EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        }
    }

    /**
     * Fills in the file details once they are known. It writes duration, name, size and path, and
     * makes the record visible (ShowStatus 1).
     */
    public static void complementFileInfoByRecordId(Long recordId, int duration, String fileName, long fileSize, String fileLocalPath) {
        AudioFileBeanDao mAudioFileBeanDao =
                GreenDaoManager.getInstance().getNewSession().getAudioFileBeanDao();
        AudioFileBean mAudioFileBean =
                mAudioFileBeanDao.queryBuilder().where(AudioFileBeanDao.Properties.AudioId.eq(recordId)).unique();
        if (mAudioFileBean != null) {
            mAudioFileBean.setDuration(duration);
            mAudioFileBean.setFileName(fileName);
            mAudioFileBean.setFileSize(fileSize);
            mAudioFileBean.setFileLocalPath(fileLocalPath);
            // Setting ShowStatus 1 makes the file visible in folder and user lists. No refresh
            // event is posted and the modified time is not stamped, so callers must refresh any
            // shown list themselves.
            mAudioFileBean.setShowStatus(1);
            mAudioFileBeanDao.update(mAudioFileBean);
        }

    }


}
