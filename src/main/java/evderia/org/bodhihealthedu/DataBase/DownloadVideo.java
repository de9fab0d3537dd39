/*
 * Room entity for one downloaded video. Each row ties a local file path to the user, course,
 * module and topic it belongs to, plus the names shown in offline lists. Every column has a getter
 * and a setter so Room can read and write it.
 */
package evderia.org.bodhihealthedu.DataBase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "DownloadVideo")
public class DownloadVideo {

    /**
     * Room fills this in on insert because autoGenerate is set. A value of 0 on a new object
     * counts as unset, so Room assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int slNo;
    @ColumnInfo(name = "user_id")
    private int userId;
    @ColumnInfo(name = "module_id")
    private int moduleId;
    @ColumnInfo(name = "topic_id")
    private int topicId;
    @ColumnInfo(name = "secret_key")
    private String secretKey;
    /**
     * Path on local storage. OfflineVideoListActivity deletes the file at this path when the user
     * removes the row.
     */
    @ColumnInfo(name = "video_path")
    private String videoPath;
    @ColumnInfo(name = "course_name")
    private String courseName;
    @ColumnInfo(name = "course_id")
    private int courseId;
    @ColumnInfo(name = "subtopic_name")
    private String subtopicName;

    public int getSlNo() { return slNo; }
    public void setSlNo(int slNo) { this.slNo = slNo; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getModuleId() { return moduleId; }
    public void setModuleId(int moduleId) { this.moduleId = moduleId; }
    public int getTopicId() { return topicId; }
    public void setTopicId(int topicId) { this.topicId = topicId; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public String getSubtopicName() { return subtopicName; }
    public void setSubtopicName(String subtopicName) { this.subtopicName = subtopicName; }
}
