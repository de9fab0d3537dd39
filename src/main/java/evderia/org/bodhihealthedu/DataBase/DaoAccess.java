/*
 * Declares the data operations on downloaded-video rows: insert, delete by primary key or by topic
 * id, and read either all rows or only those of one course.
 */
package evderia.org.bodhihealthedu.DataBase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DaoAccess {

    @Insert
    void insertAll(DownloadVideo... videos);

    @Delete
    void delete(DownloadVideo video);

    /**
     * Removes every row that has this topic id, not just one row.
     */
    @Query("DELETE  FROM DownloadVideo WHERE topic_id =:topic_id")
    void deleteSingleVideo(int topic_id);

    @Query("SELECT * FROM DownloadVideo")
    List<DownloadVideo> fetchAllData();

    @Query("SELECT * FROM DownloadVideo WHERE course_id =:course_id")
    List<DownloadVideo> getDownloadedVideos(int course_id);


}
