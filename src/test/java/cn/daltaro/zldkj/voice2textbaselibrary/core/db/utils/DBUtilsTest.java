/*
 * Checks the DB*Utils helpers against a GreenDao database that GreenDaoManager.getInstance creates
 * for the current app. Because Robolectric gives each test a new app and data directory, a @Before
 * step clears the manager's cached instance by reflection, so each test opens a new database
 * seeded with the signed-out default folder. The tests cover that seed folder, real-time results
 * looked up by their row id as a string, the upload queue's duplicate check, renaming, deleting
 * and restoring a file and its folder, and handing the signed-out folders to a user at login.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    @Before
    public void openNewDatabase() throws Exception {
        // Each test has a new app (and data dir): drop the manager that holds the last one's database.
        Field instance = GreenDaoManager.class.getDeclaredField("mInstance");
        // mInstance is private and static, so it is made accessible and set with a null target.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void newDatabaseHoldsTheLoggedOutDefaultFolder() {
        // A new database holds exactly one folder: id 1, user "tmp", folder type 2.
        List<FolderBean> folders = GreenDaoManager.getInstance().getNewSession().getFolderBeanDao().loadAll();
        assertEquals(1, folders.size());
        assertEquals(Long.valueOf(1), folders.get(0).getFolderId());
        assertEquals("tmp", folders.get(0).getUserId());
        assertEquals("默认文件夹", folders.get(0).getFolderName());
        assertEquals(2, folders.get(0).getFolderType());
    }

    @Test
    public void realTimeResultIsFoundByItsIdAsOrderId() {
        RealTimeTransBean bean = new RealTimeTransBean();
        bean.setCreateTime(1L);
        bean.setTextResult("[{\"sentences\":\"你好\"}]");
        // insertFile returns the new row id, which the lookups take as a decimal string.
        long textId = DBRealTimeTransUtils.insertFile(bean);

        RealTimeTransBean found = DBRealTimeTransUtils.getRealTimeTranBeanById(textId + "");
        assertEquals("[{\"sentences\":\"你好\"}]", found.getTextResult());
        found.setTextResult("[]");
        DBRealTimeTransUtils.updateRealTimeTransBean(found);
        assertEquals("[]", DBRealTimeTransUtils.getRealTimeTranBeanById(textId + "").getTextResult());
        // Server order ids of other transcriptions name no row here.
        assertNull(DBRealTimeTransUtils.getRealTimeTranBeanById("ord20240101abc"));
        // The next id has no row, and a null id gives null rather than an exception.
        assertNull(DBRealTimeTransUtils.getRealTimeTranBeanById((textId + 1) + ""));
        assertNull(DBRealTimeTransUtils.getRealTimeTranBeanById(null));
    }

    @Test
    public void uploadQueueBlocksASecondSubmitOfTheSameRecordOnly() {
        UploadQueneBean queued = new UploadQueneBean();
        queued.setRecordId(1000L);
        // A queued entry with status -1 for record 1000.
        queued.setStatus(-1);
        DBUploadQueneUtil.insert(queued);

        // Only the same record id counts as a repeat; 1001 does not.
        assertTrue(DBUploadQueneUtil.checkRepetitionSubmit(1000L));
        assertFalse(DBUploadQueneUtil.checkRepetitionSubmit(1001L));
        // The download queue is checked apart from the upload queue, so "1000" is not found there.
        assertFalse(DBDownLoadQueneUtil.checkRepetitionSubmit("1000"));
    }

    @Test
    public void fileAndFolderAreRenamedDeletedAndTheFileRestoredIntoItsFolderMadeAnew() {
        // insertNewFolder returns the new folder's id, which the file is then filed under.
        Long folderId = DBFolderUtils.insertNewFolder("会议");
        AudioFileBean file = new AudioFileBean();
        file.setUserId("tmp");
        file.setTitle("录音1");
        file.setFolderId(folderId);
        file.setFolderName("会议");
        file.setShowStatus(1);
        long audioId = DBAudioFileUtils.insertFile(file);

        DBAudioFileUtils.updataTitle(audioId, "周会录音");
        // Renaming the folder by id also changes the folder name stored on its file, as the lookup
        // below shows.
        DBFolderUtils.updataFolderNameByFolderId("周会", folderId);
        assertEquals("周会录音", DBAudioFileUtils.queryAudioFileByRecordId(audioId).getTitle());
        assertEquals("周会", DBAudioFileUtils.queryAudioFileByRecordId(audioId).getFolderName());
        assertEquals(folderId, DBFolderUtils.queryFolderIdByFolderName("周会"));

        // deleting the folder sends its file to the recycle bin; restoring it makes the folder anew
        DBFolderUtils.deleteFolderByFolderId(folderId);
        // Deleting the folder leaves no shown files for the user and one in the hidden list.
        assertTrue(DBAudioFileUtils.queryByUserId().isEmpty());
        assertEquals(1, DBAudioFileUtils.queryShowStatus0ByUserId().size());
        // The map selects which hidden files to restore; the file comes back shown, in a folder
        // made again under the old name with a new id.
        DBAudioFileUtils.recoverShowStatus0ByUserId(Collections.singletonMap(audioId, true));
        AudioFileBean restored = DBAudioFileUtils.queryAudioFileByRecordId(audioId);
        assertEquals(1, restored.getShowStatus());
        assertEquals(DBFolderUtils.queryFolderIdByFolderName("周会"), restored.getFolderId());
        assertFalse(folderId.equals(restored.getFolderId()));

        // Hiding the file again and then clearing the hidden ones removes its row, so the lookup
        // gives null.
        DBAudioFileUtils.updataShowStatusByecordId(audioId);
        DBAudioFileUtils.clearShowStatus0ByUserId();
        assertNull(DBAudioFileUtils.queryAudioFileByRecordId(audioId));
    }

    @Test
    public void loginTakesTheLoggedOutFoldersAndLeavesANewDefaultFolder() {
        // Before handover, u1 has no default folder and the lookup returns null.
        assertNull(DBFolderUtils.queryDefFolderId("u1"));
        // The signed-out folders pass to u1, then a new default folder for "tmp" is added.
        DBFolderUtils.updataFolderUserId("u1");
        DBFolderUtils.insertDefFolder(2);

        // The result is a raw Map under the keys defFolderId and defFolderName; u1 keeps folder 1
        // and "tmp" gets folder 2.
        Map account = DBFolderUtils.queryDefFolderId("u1");
        assertEquals(Long.valueOf(1), account.get("defFolderId"));
        assertEquals("默认文件夹", account.get("defFolderName"));
        assertEquals(Long.valueOf(2), DBFolderUtils.queryDefFolderId("tmp").get("defFolderId"));
    }
}
