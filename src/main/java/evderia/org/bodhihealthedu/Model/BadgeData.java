/*
 * Turns the "badge" JSON object into two lists: level-up entries and system badges. Each array
 * element is handed to LevelData.fromJson or SystemBadgeData.fromJson in turn. Parsing never
 * throws; on failure it returns whatever it had collected so far.
 */
package evderia.org.bodhihealthedu.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeData {

    public List<LevelData> levelData;
    public List<SystemBadgeData> systemBadge;

    BadgeData(List<LevelData> levelData, List<SystemBadgeData> systemBadge) {
        this.levelData = levelData;
        this.systemBadge = systemBadge;
    }

    static BadgeData fromJson(JSONObject jsonObj) {
        List<LevelData> levelData = new ArrayList<>();
        List<SystemBadgeData> systemBadge = new ArrayList<>();

        try {
            // If "level_up" is missing, the catch runs with both lists empty. If only
            // "system_badge" is missing, the level entries already added are kept.
            for (int i = 0; i < jsonObj.getJSONArray("level_up").length(); i++) {
                levelData.add(LevelData.fromJson(jsonObj.getJSONArray("level_up").getJSONObject(i)));
            }
            for (int i = 0; i < jsonObj.getJSONArray("system_badge").length(); i++) {
                systemBadge.add(SystemBadgeData.fromJson(jsonObj.getJSONArray("system_badge").getJSONObject(i)));
            }
            return new BadgeData(levelData, systemBadge);
        } catch (JSONException e) {
            e.printStackTrace();
            return new BadgeData(levelData, systemBadge);
        }
    }
}
