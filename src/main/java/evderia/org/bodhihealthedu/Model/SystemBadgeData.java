/*
 * Holds one system badge read from JSON, with the "badgeid" key filling badgeId. Any Exception,
 * not only JSONException, falls back to the entry -1, "", "".
 */
package evderia.org.bodhihealthedu.Model;

import org.json.JSONObject;

public class SystemBadgeData {

    public int badgeId;
    public String name;
    public String image;

    SystemBadgeData(int id, String name, String image) {
        this.badgeId = id;
        this.name = name;
        this.image = image;
    }

    static SystemBadgeData fromJson(JSONObject jsonObj) {
        try {
            return new SystemBadgeData(jsonObj.getInt("badgeid"), jsonObj.getString("name"), jsonObj.getString("image"));
        } catch (Exception e) {
            e.printStackTrace();
            return new SystemBadgeData(-1, "", "");
        }
    }
}
