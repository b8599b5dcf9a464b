// Stand-in for afinal's SyncFinalDb (net.tsz.afinal), which no registry serves.
// create opens a real SQLite database of the given name and version.
package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SyncFinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;

    private SyncFinalDb(Context context, String dbName, int dbVersion, DbUpdateListener listener) {
        db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(database, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static SyncFinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                     DbUpdateListener listener) {
        return new SyncFinalDb(context, dbName, dbVersion, listener);
    }
}
