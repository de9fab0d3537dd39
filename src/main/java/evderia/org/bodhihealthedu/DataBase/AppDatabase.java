/*
 * Room database whose only table is DownloadVideo, at schema version 3, with schema export turned
 * off.
 */
package evderia.org.bodhihealthedu.DataBase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {DownloadVideo.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DaoAccess daoAccess();
}
