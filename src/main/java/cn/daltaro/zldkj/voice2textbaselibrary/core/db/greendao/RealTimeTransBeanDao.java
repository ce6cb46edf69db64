/*
 * Maps RealTimeTransBean objects to the REAL_TIME_TRANS_BEAN table for greenDAO's AbstractDao,
 * which runs the queries and writes. createTable defines four columns, of which only CREATE_TIME
 * is required. bindValues writes an entity into a statement in column order, the readEntity
 * methods read it back at matching cursor offsets, and updateKeyAfterInsert copies the assigned
 * row id into the entity.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "REAL_TIME_TRANS_BEAN".
*/
public class RealTimeTransBeanDao extends AbstractDao<RealTimeTransBean, Long> {

    public static final String TABLENAME = "REAL_TIME_TRANS_BEAN";

    /**
     * Properties of entity RealTimeTransBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CreateTime is a primitive long for the NOT NULL column, so an unset value is stored as 0
         * rather than NULL.
         */
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property TextResult = new Property(2, String.class, "textResult", false, "TEXT_RESULT");
        public final static Property FileLocalPath = new Property(3, String.class, "fileLocalPath", false, "FILE_LOCAL_PATH");
    }


    public RealTimeTransBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RealTimeTransBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false SQLite raises an error when
        // the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REAL_TIME_TRANS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"TEXT_RESULT\" TEXT ," + // 2: textResult
                "\"FILE_LOCAL_PATH\" TEXT);"); // 3: fileLocalPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAL_TIME_TRANS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RealTimeTransBean entity) {
        // Clearing first makes any skipped nullable index NULL on this reused statement, instead
        // of keeping a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally, between the nullable id and the text columns, at index 2 (ordinal
        // 1 plus one).
        stmt.bindLong(2, entity.getCreateTime());

        String textResult = entity.getTextResult();
        if (textResult != null) {
            stmt.bindString(3, textResult);
        }

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(4, fileLocalPath);
        }
    }

    /**
     * SQLiteStatement counterpart of the overload above; the indexes and null checks must stay the
     * same in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RealTimeTransBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());

        String textResult = entity.getTextResult();
        if (textResult != null) {
            stmt.bindString(3, textResult);
        }

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(4, fileLocalPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and maps NULL to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RealTimeTransBean readEntity(Cursor cursor, int offset) {
        // createTime at offset + 1 is read without isNull because its column is NOT NULL; the
        // other columns are checked so that NULL stays null.
        RealTimeTransBean entity = new RealTimeTransBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // textResult
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // fileLocalPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RealTimeTransBean entity, int offset) {
        // Overwrites an existing bean in the same column order as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setTextResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RealTimeTransBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowId is the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RealTimeTransBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RealTimeTransBean entity) {
        // AbstractDao.save updates when this is true and inserts when the id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
