/*
 * Maps DownLoadQueneBean objects to rows of one SQLite table and back, as the entity-specific part
 * of a greenDAO AbstractDao whose base class runs the inserts, queries and caching. createTable
 * and dropTable define the nine-column schema. The two bindValues methods write an entity into a
 * prepared statement in that column order, and readKey and the two readEntity methods read a
 * cursor row back in the same order. After an insert, updateKeyAfterInsert copies SQLite's row id
 * into the entity. Column position is the shared contract: the Properties ordinal, the CREATE
 * TABLE order, the bind index minus one and the cursor offset must all agree.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.DownLoadQueneBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "DOWN_LOAD_QUENE_BEAN".
*/
public class DownLoadQueneBeanDao extends AbstractDao<DownLoadQueneBean, Long> {

    /**
     * Table name used by the CREATE and DROP statements below, and available to code that builds
     * raw SQL against this table.
     */
    public static final String TABLENAME = "DOWN_LOAD_QUENE_BEAN";

    /**
     * Properties of entity DownLoadQueneBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries the ordinal (cursor column, and bind index minus one), Java type,
         * field name, primary-key flag and column name; Id is the only key and maps to the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property FileSize = new Property(4, Long.class, "fileSize", false, "FILE_SIZE");
        /**
         * The primitive types from here on match the NOT NULL columns in createTable, while the
         * boxed Long and String fields above may be null and are stored as NULL.
         */
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property CurProgress = new Property(6, long.class, "curProgress", false, "CUR_PROGRESS");
        public final static Property TotalProgress = new Property(7, long.class, "totalProgress", false, "TOTAL_PROGRESS");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
    }


    public DownLoadQueneBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DownLoadQueneBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has the
        // table; with false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign ids that are not reused, even after the row
        // with the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_QUENE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLOUD_ID\" TEXT ," + // 1: cloudId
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
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_QUENE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadQueneBean entity) {
        // A statement is reused across entities and its bindings persist until cleared, so this
        // reset is what leaves a skipped null field as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite assigns the next AUTOINCREMENT value; an
        // id that is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(2, cloudId);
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
        // NOT NULL columns are bound unconditionally from primitive getters; e.g. status goes to
        // index 9, which is Properties.Status ordinal 8 plus one, because statement indexes start
        // at 1.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getCurProgress());
        stmt.bindLong(8, entity.getTotalProgress());
        stmt.bindLong(9, entity.getStatus());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement path; any
     * change to indexes or null handling has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadQueneBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(2, cloudId);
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
        // Reads only the key column at the given offset, and turns NULL into a null key instead of
        // whatever getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the cursor index of this entity's first column, so a row whose columns for this
     * entity start later can still be read; nullable columns are checked with isNull first, NOT
     * NULL ones are read directly.
     */
    @Override
    public DownLoadQueneBean readEntity(Cursor cursor, int offset) {
        DownLoadQueneBean entity = new DownLoadQueneBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cloudId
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
     * Overwrites every field of an existing instance from the row, using the same column order as
     * the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, DownLoadQueneBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setCurProgress(cursor.getLong(offset + 6));
        entity.setTotalProgress(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownLoadQueneBean entity, long rowId) {
        // An INTEGER PRIMARY KEY column is an alias of SQLite's rowid, so rowId here is the stored
        // _id, and the entity gets the key it was saved under.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownLoadQueneBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownLoadQueneBean entity) {
        // A non-null id marks the entity as already stored; AbstractDao.save updates when this is
        // true and inserts otherwise.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True reports that the entity has setters, which readEntity(cursor, entity, offset) and
        // updateKeyAfterInsert need to change an existing instance.
        return true;
    }
    
}
