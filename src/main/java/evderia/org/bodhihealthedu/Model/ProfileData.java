/*
 * Builds the user profile from a JSON response: name, email, the "phone1" value and the nested
 * "badge" object. If any top-level key is missing, it returns empty strings and two empty badge
 * lists instead of throwing. A missing key inside "badge" is handled by BadgeData itself and does
 * not reach this catch.
 */
package evderia.org.bodhihealthedu.Model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileData {

    public String name, email, phone;
    public BadgeData badgeData;

    ProfileData(String name, String email, String phone, BadgeData badgeData) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.badgeData = badgeData;
    }

    public static ProfileData fromJson(JSONObject jsonObj) {

        try {

            return new ProfileData(jsonObj.getString("name"), jsonObj.getString("email"), jsonObj.getString("phone1"),
                    BadgeData.fromJson(jsonObj.getJSONObject("badge")));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ProfileData("", "", "", new BadgeData(new ArrayList<>(),
                    new ArrayList<>()));
        }
    }
}
