/*
 * Holds one level-up entry (point, level, image) read from JSON. A missing or mistyped key gives a
 * sentinel entry with point and level of -1 and an empty image.
 */
package evderia.org.bodhihealthedu.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelData {

    public int point;
    public String image;
    public int level;

    /**
     * Arguments come in the order point, level, image.
     */
    LevelData(int point, int level, String image) {
        this.point = point;
        this.image = image;
        this.level = level;
    }

    static LevelData fromJson(JSONObject jsonObj) {
        try {
            return new LevelData(jsonObj.getInt("point"), jsonObj.getInt("level"), jsonObj.getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new LevelData(-1, -1, "");
        }
    }
}
