/*
 * Maps MarkBean objects to the MARK_BEAN table for greenDAO's AbstractDao, which performs the
 * queries and writes. createTable defines six columns keyed by MARK_ID. bindValues writes them to
 * a statement in that order, and readKey and readEntity read them back at the same cursor offsets.
 * updateKeyAfterInsert copies the new row id into markId. Unlike the other tables here, the key
 * has no AUTOINCREMENT, so SQLite picks ids by the plain rowid rule.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "MARK_BEAN".
*/
public class MarkBeanDao extends AbstractDao<MarkBean, Long> {

    public static final String TABLENAME = "MARK_BEAN";

    /**
     * Properties of entity MarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * MarkId is the key and maps to MARK_ID; its ordinal 0 is also the cursor offset used by
         * readKey.
         */
        public final static Property MarkId = new Property(0, Long.class, "markId", true, "MARK_ID");
        public final static Property RecordId = new Property(1, Long.class, "recordId", false, "RECORD_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property MarkName = new Property(3, String.class, "markName", false, "MARK_NAME");
        /**
         * TimeNodes and CreateTime are primitives, matching their NOT NULL columns; a MarkBean
         * therefore always stores a number for each, with 0 when the field was never set.
         */
        public final static Property TimeNodes = new Property(4, int.class, "timeNodes", false, "TIME_NODES");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }


    public MarkBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table a second time makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MARK_BEAN\" (" + //
                "\"MARK_ID\" INTEGER PRIMARY KEY ," + // 0: markId
                "\"RECORD_ID\" INTEGER ," + // 1: recordId
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"MARK_NAME\" TEXT ," + // 3: markName
                "\"TIME_NODES\" INTEGER NOT NULL ," + // 4: timeNodes
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds without an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MarkBean entity) {
        // The statement is reused, so clearing first keeps a null markName or recordId stored as
        // NULL instead of an older entity's value.
        stmt.clearBindings();

        Long markId = entity.getMarkId();
        if (markId != null) {
            stmt.bindLong(1, markId);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String markName = entity.getMarkName();
        if (markName != null) {
            stmt.bindString(4, markName);
        }
        // Both NOT NULL values are bound every time, at indexes 5 and 6 (ordinals 4 and 5 plus
        // one).
        stmt.bindLong(5, entity.getTimeNodes());
        stmt.bindLong(6, entity.getCreateTime());
    }

    /**
     * Android SQLiteStatement twin of the overload above; the indexes and null handling in both
     * must match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MarkBean entity) {
        stmt.clearBindings();

        Long markId = entity.getMarkId();
        if (markId != null) {
            stmt.bindLong(1, markId);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String markName = entity.getMarkName();
        if (markName != null) {
            stmt.bindString(4, markName);
        }
        stmt.bindLong(5, entity.getTimeNodes());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, and NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MarkBean readEntity(Cursor cursor, int offset) {
        // offset is where MARK_ID sits in the cursor; timeNodes and createTime are read without an
        // isNull check because their columns are NOT NULL.
        MarkBean entity = new MarkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // markId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // markName
            cursor.getInt(offset + 4), // timeNodes
            cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MarkBean entity, int offset) {
        // Overwrites an existing instance, in the same column order as the constructor path.
        entity.setMarkId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMarkName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeNodes(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MarkBean entity, long rowId) {
        // MARK_ID is an INTEGER PRIMARY KEY and so equals the rowid, which makes rowId the new
        // mark's key.
        entity.setMarkId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MarkBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getMarkId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MarkBean entity) {
        // AbstractDao.save inserts when this is false and updates when it is true.
        return entity.getMarkId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
