/*
 * Runs RoomPositionalSource against a real SQLite table under Robolectric, through a RoomDatabase
 * written by hand. Each test gets a fresh in-memory database of eleven rows: a0 to a9 with flag i
 * % 2, and b1 with flag 1. The tests check paging of a query with bound arguments in both
 * transaction modes, that a table change makes the source invalid while Room's own queued refresh
 * never runs, and that SimpleSqlQuery.bindValue rejects an unsupported value.
 */
package app.cache.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.paging.PositionalDataSource;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.SimpleSqlQuery;

@RunWith(RobolectricTestRunner.class)
public class RoomPositionalSourceTest {
    /** A Room database written by hand (no annotation processor): one table "item". */
    public static class ItemDb extends RoomDatabase {
        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
            return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                    .callback(new SupportSQLiteOpenHelper.Callback(1) {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT, flag INTEGER)");
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                            // Hands the opened database to RoomDatabase and prepares its
                            // invalidation tracker, so changes to the item table can be seen.
                            mDatabase = db;
                            internalInitInvalidationTracker(db);
                        }

                        @Override
                        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    }).build());
        }

        @Override
        protected InvalidationTracker createInvalidationTracker() {
            // Only the item table is tracked.
            return new InvalidationTracker(this, "item");
        }

        @Override
        public void clearAllTables() {
        }
    }

    static class NameSource extends RoomPositionalSource<String> {
        NameSource(RoomDatabase db, boolean inTransaction) {
            // Odd rows (flag true) whose name starts with "a": a1, a3, a5, a7, a9
            super(db, new SimpleSqlQuery("SELECT name FROM item WHERE flag = ? AND name LIKE ? ORDER BY id",
                    new Object[]{true, "a%"}), inTransaction, "item");
        }

        @Override
        public List<String> convertRows(Cursor cursor) {
            List<String> names = new ArrayList<String>();
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            return names;
        }
    }

    private final List<Runnable> queued = new ArrayList<Runnable>(); // Room's background work, never run
    private ItemDb db;

    @Before
    public void setUp() {
        db = new ItemDb();
        // Passing no database name gives an in-memory database, built anew for each test; Room's
        // executor tasks are collected in queued.
        db.init(new DatabaseConfiguration(RuntimeEnvironment.getApplication(), null,
                new FrameworkSQLiteOpenHelperFactory(), new RoomDatabase.MigrationContainer(), null, true,
                RoomDatabase.JournalMode.TRUNCATE, queued::add, false, null));
        // ids 1 to 10 go to a0 to a9, so ORDER BY id keeps name order; b1 (id 11) has flag 1 but
        // fails LIKE 'a%'.
        for (int i = 0; i < 10; i++) {
            insert("a" + i, i % 2);
        }
        insert("b1", 1);
    }

    private void insert(String name, int flag) {
        // Writing inside a RoomDatabase transaction lets endTransaction schedule Room's
        // invalidation refresh, which lands in queued.
        db.beginTransaction();
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO item (name, flag) VALUES (?, ?)",
                new Object[]{name, flag});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Test
    public void loadsInitialPageAndRangeOfBoundQuery() {
        // Both modes must give the same pages.
        for (boolean inTransaction : new boolean[]{false, true}) {
            NameSource source = new NameSource(db, inTransaction);
            final List<Object> got = new ArrayList<Object>();
            // Start 2, load size 2, page size 2, placeholders on: of the five matches a1, a3, a5,
            // a7 and a9 at positions 0 to 4, positions 2 and 3 are a5 and a7.
            source.loadInitial(new PositionalDataSource.LoadInitialParams(2, 2, 2, true),
                    new PositionalDataSource.LoadInitialCallback<String>() {
                        @Override
                        public void onResult(List<String> data, int position, int totalCount) {
                            got.addAll(Arrays.asList(data, position, totalCount));
                        }

                        @Override
                        public void onResult(List<String> data, int position) {
                            got.addAll(Arrays.asList(data, position));
                        }
                    });
            // Three entries, ending with the total 5, show that the overload with a total count
            // was called.
            assertEquals(Arrays.asList(Arrays.asList("a5", "a7"), 2, 5), got);

            final List<String> range = new ArrayList<String>();
            // Five rows are asked for from position 3, but only positions 3 and 4 exist, so two
            // come back.
            source.loadRange(new PositionalDataSource.LoadRangeParams(3, 5),
                    new PositionalDataSource.LoadRangeCallback<String>() {
                        @Override
                        public void onResult(List<String> data) {
                            range.addAll(data);
                        }
                    });
            assertEquals(Arrays.asList("a7", "a9"), range);
        }
    }

    @Test
    public void tableChangeInvalidatesBeforeRoomsOwnRefreshRuns() {
        NameSource source = new NameSource(db, false);
        assertFalse(source.isInvalid());
        // The write changes the tracked table while Room's refresh still waits in queued.
        insert("a11", 1);
        // Room's refresh is still queued; isInvalid picks the change up itself
        assertTrue(source.isInvalid());
    }

    @Test
    public void unsupportedArgumentIsRejected() {
        // A plain Object is not a value the helper can bind.
        assertThrows(IllegalArgumentException.class, () -> SimpleSqlQuery.bindValue(null, 1, new Object()));
    }
}
