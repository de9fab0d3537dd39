/*
 * Read-only course record built from one JSON object of the course catalog. Only fromJson sets the
 * fields, and getters expose them.
 */
package evderia.org.bodhihealthedu.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCourses {

    private int id, status, self, enrollId;
    private String fullname, summary, courseimage, passKey;

    /**
     * Every key is read with a strict getter, so a missing or wrongly typed value throws
     * JSONException. The JSON key enrolid maps to enrollId, and passkey maps to passKey.
     */
    public static AllCourses fromJson(JSONObject jsonObj) throws JSONException {
        AllCourses course = new AllCourses();
        course.id = jsonObj.getInt("id");
        course.fullname = jsonObj.getString("fullname");
        course.summary = jsonObj.getString("summary");
        course.courseimage = jsonObj.getString("courseimage");
        course.status = jsonObj.getInt("status");
        course.self = jsonObj.getInt("self");
        course.enrollId = jsonObj.getInt("enrolid");
        course.passKey = jsonObj.getString("passkey");
        return course;
    }

    public int getId() { return id; }

    public String getFullname() { return fullname; }

    public String getSummary() { return summary; }

    public String getCourseimage() { return courseimage; }

    public int getStatus() { return status; }

    public int getSelf() { return self; }

    public int getEnrollId() { return enrollId; }

    public String getPassKey() { return passKey; }
}
