/*
 * Maps UploadQueneBean rows to and from the UPLOAD_QUENE_BEAN SQLite table for greenDAO's
 * AbstractDao, keyed by the Long id stored in the _id column. The column ordinals 0–8 in
 * Properties are the contract shared by createTable, both bindValues methods and both readEntity
 * methods: binding uses ordinal+1 as the SQL parameter index, and reading uses offset+ordinal as
 * the cursor column. The nullable columns (id, recordId, userId, title, fileSize) are left unbound
 * when null on write and read back as null. The four NOT NULL columns are primitives and are
 * always bound. After an insert, the base class passes the new row id through updateKeyAfterInsert
 * so the entity carries its key.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "UPLOAD_QUENE_BEAN".
*/
public class UploadQueneBeanDao extends AbstractDao<UploadQueneBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "UPLOAD_QUENE_BEAN";

    /**
     * Properties of entity UploadQueneBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, whose column is named "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordId = new Property(1, Long.class, "recordId", false, "RECORD_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property FileSize = new Property(4, Long.class, "fileSize", false, "FILE_SIZE");
        /**
         * From here on the types are primitives, matching the NOT NULL columns, so these fields
         * are never skipped when binding or read as null.
         */
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property CurProgress = new Property(6, long.class, "curProgress", false, "CUR_PROGRESS");
        public final static Property TotalProgress = new Property(7, long.class, "totalProgress", false, "TOTAL_PROGRESS");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
    }


    public UploadQueneBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UploadQueneBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of failing
        // with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must equal the Properties ordinals. AUTOINCREMENT on _id lets an
        // insert with parameter 1 unbound receive a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_QUENE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER ," + // 1: recordId
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"TITLE\" TEXT ," + // 3: title
                "\"FILE_SIZE\" INTEGER ," + // 4: fileSize
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"CUR_PROGRESS\" INTEGER NOT NULL ," + // 6: curProgress
                "\"TOTAL_PROGRESS\" INTEGER NOT NULL ," + // 7: totalProgress
                "\"STATUS\" INTEGER NOT NULL);"); // 8: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_QUENE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadQueneBean entity) {
        // A statement can be reused across rows, and null fields are skipped rather than bound.
        // Clearing first stops a skipped field from keeping the previous entity's value; a cleared
        // parameter is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(5, fileSize);
        }
        // Parameters 6–9 are bound unconditionally. For example, a status of 2 goes to parameter
        // 9, which is column STATUS at ordinal 8.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getCurProgress());
        stmt.bindLong(8, entity.getTotalProgress());
        stmt.bindLong(9, entity.getStatus());
    }

    /**
     * Same binding as the DatabaseStatement variant, but for a raw SQLiteStatement. The two must
     * stay identical or rows would be written differently depending on the path taken.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadQueneBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(5, fileSize);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getCurProgress());
        stmt.bindLong(8, entity.getTotalProgress());
        stmt.bindLong(9, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which can be non-zero
        // when several tables share one cursor. _id sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UploadQueneBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order. With offset 0, column 4 gives fileSize (or
        // null) and column 8 gives status through getInt.
        UploadQueneBean entity = new UploadQueneBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // fileSize
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // curProgress
            cursor.getLong(offset + 7), // totalProgress
            cursor.getInt(offset + 8) // status
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor instead of creating a new one,
     * using the same column layout as the constructor variant.
     */
    @Override
    public void readEntity(Cursor cursor, UploadQueneBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setCurProgress(cursor.getLong(offset + 6));
        entity.setTotalProgress(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UploadQueneBean entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity; the returned value becomes the key the
        // base class records.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UploadQueneBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadQueneBean entity) {
        // Unlike getKey, this dereferences the entity directly. A null id means the row has not
        // been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allowing updates is what lets DBUploadQueneUtil.updataStatus write a changed status back
        // with dao.update.
        return true;
    }
    
}
