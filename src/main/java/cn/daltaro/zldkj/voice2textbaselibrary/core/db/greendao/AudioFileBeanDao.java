/*
 * Maps AudioFileBean objects to rows of one SQLite table with 23 columns through greenDAO's
 * AbstractDao. On insert or update, greenDAO calls bindValues to copy each field into a statement
 * slot one past its Property ordinal. On reads, readEntity takes column offset + ordinal from the
 * cursor. AUDIO_ID is the key: the row id from an insert is written back by updateKeyAfterInsert,
 * and getKey and hasKey report it. The Properties ordinals, the CREATE TABLE column order, the
 * bind positions and the cursor indexes must all stay in step, or fields land in the wrong
 * columns.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "AUDIO_FILE_BEAN".
*/
public class AudioFileBeanDao extends AbstractDao<AudioFileBean, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename has to change all three
     * places.
     */
    public static final String TABLENAME = "AUDIO_FILE_BEAN";

    /**
     * Properties of entity AudioFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal that readEntity uses as cursor index offset +
         * ordinal, and bindValues binds at ordinal + 1. Only AudioId is marked as primary key.
         */
        public final static Property AudioId = new Property(0, Long.class, "audioId", true, "AUDIO_ID");
        public final static Property ServerFileId = new Property(1, String.class, "serverFileId", false, "SERVER_FILE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifiedTime = new Property(4, Long.class, "modifiedTime", false, "MODIFIED_TIME");
        /**
         * Primitive int fields map to NOT NULL columns and are bound unconditionally, while boxed
         * Long and String fields map to nullable columns and are bound only when non-null.
         */
        public final static Property Duration = new Property(5, int.class, "duration", false, "DURATION");
        public final static Property FileSize = new Property(6, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property UploadCloudStatus = new Property(7, int.class, "uploadCloudStatus", false, "UPLOAD_CLOUD_STATUS");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property FileLocalPath = new Property(10, String.class, "fileLocalPath", false, "FILE_LOCAL_PATH");
        public final static Property FolderId = new Property(11, Long.class, "folderId", false, "FOLDER_ID");
        public final static Property FolderName = new Property(12, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property UpdataStatus = new Property(13, int.class, "updataStatus", false, "UPDATA_STATUS");
        public final static Property ContentText = new Property(14, String.class, "contentText", false, "CONTENT_TEXT");
        public final static Property FileCloudUrl = new Property(15, String.class, "fileCloudUrl", false, "FILE_CLOUD_URL");
        public final static Property ShowStatus = new Property(16, int.class, "showStatus", false, "SHOW_STATUS");
        public final static Property SwitchTextStatus = new Property(17, int.class, "switchTextStatus", false, "SWITCH_TEXT_STATUS");
        public final static Property SwitchTextOrderId = new Property(18, String.class, "switchTextOrderId", false, "SWITCH_TEXT_ORDER_ID");
        public final static Property SwitchTextNum = new Property(19, int.class, "switchTextNum", false, "SWITCH_TEXT_NUM");
        public final static Property FileType = new Property(20, int.class, "fileType", false, "FILE_TYPE");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsChecked = new Property(21, boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property IsSwitchPart = new Property(22, boolean.class, "isSwitchPart", false, "IS_SWITCH_PART");
    }


    /**
     * A DAO built without a DaoSession. The second constructor is the one DaoSession uses to tie
     * the DAO to its session.
     */
    public AudioFileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AudioFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is. With false the CREATE fails if
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the positional layout that readEntity relies on. AUTOINCREMENT
        // on an INTEGER PRIMARY KEY makes SQLite never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_FILE_BEAN\" (" + //
                "\"AUDIO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: audioId
                "\"SERVER_FILE_ID\" TEXT ," + // 1: serverFileId
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"CREATE_TIME\" INTEGER ," + // 3: createTime
                "\"MODIFIED_TIME\" INTEGER ," + // 4: modifiedTime
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"FILE_SIZE\" INTEGER ," + // 6: fileSize
                "\"UPLOAD_CLOUD_STATUS\" INTEGER NOT NULL ," + // 7: uploadCloudStatus
                "\"FILE_NAME\" TEXT ," + // 8: fileName
                "\"TITLE\" TEXT ," + // 9: title
                "\"FILE_LOCAL_PATH\" TEXT ," + // 10: fileLocalPath
                "\"FOLDER_ID\" INTEGER ," + // 11: folderId
                "\"FOLDER_NAME\" TEXT ," + // 12: folderName
                "\"UPDATA_STATUS\" INTEGER NOT NULL ," + // 13: updataStatus
                "\"CONTENT_TEXT\" TEXT ," + // 14: contentText
                "\"FILE_CLOUD_URL\" TEXT ," + // 15: fileCloudUrl
                "\"SHOW_STATUS\" INTEGER NOT NULL ," + // 16: showStatus
                "\"SWITCH_TEXT_STATUS\" INTEGER NOT NULL ," + // 17: switchTextStatus
                "\"SWITCH_TEXT_ORDER_ID\" TEXT ," + // 18: switchTextOrderId
                "\"SWITCH_TEXT_NUM\" INTEGER NOT NULL ," + // 19: switchTextNum
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 20: fileType
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 21: isChecked
                "\"IS_SWITCH_PART\" INTEGER NOT NULL);"); // 22: isSwitchPart
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioFileBean entity) {
        // The statement is reused across entities, and null fields skip their bind call. Clearing
        // first makes a skipped slot bind NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Bind positions are 1-based, so ordinal 0 (audioId) goes to slot 1 and ordinal 22
        // (isSwitchPart) goes to slot 23. A null audioId leaves slot 1 NULL, which lets SQLite
        // assign the key on insert.
        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(1, audioId);
        }

        String serverFileId = entity.getServerFileId();
        if (serverFileId != null) {
            stmt.bindString(2, serverFileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(5, modifiedTime);
        }
        // Primitive fields such as duration are always bound. An unset value is stored as 0, never
        // NULL.
        stmt.bindLong(6, entity.getDuration());

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }
        stmt.bindLong(8, entity.getUploadCloudStatus());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(11, fileLocalPath);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(12, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(13, folderName);
        }
        stmt.bindLong(14, entity.getUpdataStatus());

        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(15, contentText);
        }

        String fileCloudUrl = entity.getFileCloudUrl();
        if (fileCloudUrl != null) {
            stmt.bindString(16, fileCloudUrl);
        }
        stmt.bindLong(17, entity.getShowStatus());
        stmt.bindLong(18, entity.getSwitchTextStatus());

        String switchTextOrderId = entity.getSwitchTextOrderId();
        if (switchTextOrderId != null) {
            stmt.bindString(19, switchTextOrderId);
        }
        stmt.bindLong(20, entity.getSwitchTextNum());
        stmt.bindLong(21, entity.getFileType());
        // Booleans become 1L or 0L. readEntity turns any nonzero value back into true.
        stmt.bindLong(22, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsSwitchPart() ? 1L: 0L);
    }

    /**
     * The same bindings for Android's own SQLiteStatement. Both overloads must change together, or
     * the two paths write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioFileBean entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit old values.
        stmt.clearBindings();

        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(1, audioId);
        }

        String serverFileId = entity.getServerFileId();
        if (serverFileId != null) {
            stmt.bindString(2, serverFileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(5, modifiedTime);
        }
        stmt.bindLong(6, entity.getDuration());

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }
        stmt.bindLong(8, entity.getUploadCloudStatus());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(11, fileLocalPath);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(12, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(13, folderName);
        }
        stmt.bindLong(14, entity.getUpdataStatus());

        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(15, contentText);
        }

        String fileCloudUrl = entity.getFileCloudUrl();
        if (fileCloudUrl != null) {
            stmt.bindString(16, fileCloudUrl);
        }
        stmt.bindLong(17, entity.getShowStatus());
        stmt.bindLong(18, entity.getSwitchTextStatus());

        String switchTextOrderId = entity.getSwitchTextOrderId();
        if (switchTextOrderId != null) {
            stmt.bindString(19, switchTextOrderId);
        }
        stmt.bindLong(20, entity.getSwitchTextNum());
        stmt.bindLong(21, entity.getFileType());
        stmt.bindLong(22, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsSwitchPart() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. SQL NULL becomes a null Long rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AudioFileBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code works
        // when they are not first. The boxed fields are guarded with isNull so SQL NULL stays Java
        // null. The primitive fields are read directly because their columns are NOT NULL.
        AudioFileBean entity = new AudioFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // audioId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverFileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // modifiedTime
            cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fileSize
            cursor.getInt(offset + 7), // uploadCloudStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileLocalPath
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // folderId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // folderName
            cursor.getInt(offset + 13), // updataStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // contentText
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // fileCloudUrl
            cursor.getInt(offset + 16), // showStatus
            cursor.getInt(offset + 17), // switchTextStatus
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // switchTextOrderId
            cursor.getInt(offset + 19), // switchTextNum
            cursor.getInt(offset + 20), // fileType
            cursor.getShort(offset + 21) != 0, // isChecked
            cursor.getShort(offset + 22) != 0 // isSwitchPart
        );
        // A new object is built for each call. The overload below refills an existing one instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioFileBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offset + ordinal
        // layout as the constructor-based readEntity.
        entity.setAudioId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setModifiedTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDuration(cursor.getInt(offset + 5));
        entity.setFileSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUploadCloudStatus(cursor.getInt(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFolderId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setFolderName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdataStatus(cursor.getInt(offset + 13));
        entity.setContentText(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileCloudUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShowStatus(cursor.getInt(offset + 16));
        entity.setSwitchTextStatus(cursor.getInt(offset + 17));
        entity.setSwitchTextOrderId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSwitchTextNum(cursor.getInt(offset + 19));
        entity.setFileType(cursor.getInt(offset + 20));
        // Reads the 0/1 integer that bindValues stored and treats any nonzero value as true.
        entity.setIsChecked(cursor.getShort(offset + 21) != 0);
        entity.setIsSwitchPart(cursor.getShort(offset + 22) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioFileBean entity, long rowId) {
        // AUDIO_ID is an INTEGER PRIMARY KEY, so SQLite's row id is the key value. Writing it back
        // lets the same object be updated or deleted afterwards.
        entity.setAudioId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioFileBean entity) {
        // A null entity yields a null key instead of a call on null.
        if(entity != null) {
            return entity.getAudioId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioFileBean entity) {
        // An entity counts as already keyed only when audioId is non-null. A fresh entity with a
        // null audioId has no key yet.
        return entity.getAudioId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update entities of this DAO.
        return true;
    }
    
}
