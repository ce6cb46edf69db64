/*
 * Maps PlayQueueAudioBean objects to the PLAY_QUEUE_AUDIO_BEAN table for greenDAO's AbstractDao,
 * which performs the real database work. createTable defines four columns. bindValues writes an
 * entity into a statement in that order, the readEntity methods read it back at the same offsets,
 * and updateKeyAfterInsert puts the new row id into the entity. Every column, including the key,
 * may be NULL, so every field is bound only when non-null and read through isNull.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "PLAY_QUEUE_AUDIO_BEAN".
*/
public class PlayQueueAudioBeanDao extends AbstractDao<PlayQueueAudioBean, Long> {

    public static final String TABLENAME = "PLAY_QUEUE_AUDIO_BEAN";

    /**
     * Properties of entity PlayQueueAudioBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to the "_id" column, and its ordinal 0 is the offset readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordId = new Property(1, Long.class, "recordId", false, "RECORD_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Properties has no primitive types here, matching a table without any NOT NULL column.
         */
        public final static Property FileLocalPath = new Property(3, String.class, "fileLocalPath", false, "FILE_LOCAL_PATH");
    }


    public PlayQueueAudioBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PlayQueueAudioBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_QUEUE_AUDIO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER ," + // 1: recordId
                "\"TITLE\" TEXT ," + // 2: title
                "\"FILE_LOCAL_PATH\" TEXT);"); // 3: fileLocalPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_QUEUE_AUDIO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayQueueAudioBean entity) {
        // Clearing first matters more here than in tables with required columns: any field may be
        // skipped, and each skipped index must end up NULL rather than keep a prior binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With a null id nothing is bound at index 1, so on insert SQLite assigns the next
            // AUTOINCREMENT id; for example, a bean with only a title set is stored as a new id,
            // NULL, that title and NULL.
            stmt.bindLong(1, id);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(4, fileLocalPath);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for Android's SQLiteStatement; keep the indexes 1 to 4
     * and the null checks identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayQueueAudioBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(4, fileLocalPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PlayQueueAudioBean readEntity(Cursor cursor, int offset) {
        // offset + 0 to offset + 3 must be this entity's columns in table order; each is checked
        // with isNull so that a NULL recordId stays null instead of becoming 0.
        PlayQueueAudioBean entity = new PlayQueueAudioBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // fileLocalPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlayQueueAudioBean entity, int offset) {
        // Refills an existing bean from the row, in the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PlayQueueAudioBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so equals SQLite's rowid, which makes rowId the key
        // the bean was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PlayQueueAudioBean entity) {
        // A null entity yields a null key without an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayQueueAudioBean entity) {
        // A non-null id makes AbstractDao.save update the row; a null id makes it insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
