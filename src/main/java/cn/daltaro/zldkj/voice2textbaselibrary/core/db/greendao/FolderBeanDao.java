/*
 * Maps FolderBean objects to the FOLDER_BEAN table and back for greenDAO's AbstractDao, which runs
 * the actual inserts, queries and caching. createTable defines six columns keyed by FOLDER_ID. The
 * two bindValues methods write an entity into a statement in that order, the readEntity methods
 * read it back from a cursor in the same order, and updateKeyAfterInsert stores SQLite's row id as
 * the folderId. Unlike the other tables here, both timestamps are nullable Long fields, and only
 * folderType is NOT NULL.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DAO (no annotation processing).
/** 
 * DAO for table "FOLDER_BEAN".
*/
public class FolderBeanDao extends AbstractDao<FolderBean, Long> {

    public static final String TABLENAME = "FOLDER_BEAN";

    /**
     * Properties of entity FolderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is FOLDER_ID rather than the "_id" used elsewhere, so raw SQL and QueryBuilder
         * conditions must use Properties.FolderId.columnName.
         */
        public final static Property FolderId = new Property(0, Long.class, "folderId", true, "FOLDER_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "FOLDER_NAME");
        /**
         * CreateTime and ModifiedTime are boxed Long, so a folder may be stored with no timestamps
         * at all.
         */
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifiedTime = new Property(4, Long.class, "modifiedTime", false, "MODIFIED_TIME");
        public final static Property FolderType = new Property(5, int.class, "folderType", false, "FOLDER_TYPE");
    }


    public FolderBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FolderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false SQLite raises an error
        // when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER_BEAN\" (" + //
                "\"FOLDER_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: folderId
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"FOLDER_NAME\" TEXT ," + // 2: folderName
                "\"CREATE_TIME\" INTEGER ," + // 3: createTime
                "\"MODIFIED_TIME\" INTEGER ," + // 4: modifiedTime
                "\"FOLDER_TYPE\" INTEGER NOT NULL);"); // 5: folderType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if FOLDER_BEAN is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FolderBean entity) {
        // Clearing first leaves each null field unbound and therefore NULL, instead of carrying
        // over a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(1, folderId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }

        Long createTime = entity.getCreateTime();
        // A null createTime is left unbound and stored as NULL, because the column has no NOT NULL
        // constraint.
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(5, modifiedTime);
        }
        // folderType is a primitive int bound at index 6 (ordinal 5 plus one), matching the only
        // NOT NULL column.
        stmt.bindLong(6, entity.getFolderType());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must keep the
     * same indexes and null checks.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FolderBean entity) {
        stmt.clearBindings();

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(1, folderId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(5, modifiedTime);
        }
        stmt.bindLong(6, entity.getFolderType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FolderBean readEntity(Cursor cursor, int offset) {
        // Reads from offset + 0 through offset + 5, so offset must point at FOLDER_ID in the
        // cursor; nullable columns go through isNull so that NULL becomes null rather than 0.
        FolderBean entity = new FolderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // folderId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // modifiedTime
            cursor.getInt(offset + 5) // folderType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FolderBean entity, int offset) {
        // Refills an existing FolderBean field by field, in the same column order as the
        // constructor above.
        entity.setFolderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setModifiedTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFolderType(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FolderBean entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table equals FOLDER_ID, so the inserted folder
        // learns its key here.
        entity.setFolderId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FolderBean entity) {
        if(entity != null) {
            return entity.getFolderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FolderBean entity) {
        // A null folderId means the folder is not stored yet, so AbstractDao.save inserts it;
        // otherwise save updates it.
        return entity.getFolderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
