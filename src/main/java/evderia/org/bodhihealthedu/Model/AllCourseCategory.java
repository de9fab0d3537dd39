/*
 * Holds the courses of one catalog category, parsed from a JSON object that has a category name
 * and a courses array.
 */
package evderia.org.bodhihealthedu.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCourseCategory {

    private String categoryName;
    private ArrayList<AllCourses> allCourses = new ArrayList<>();

    /**
     * Parses each entry of courses in array order through AllCourses.fromJson. A missing key or a
     * malformed entry throws JSONException, and no partial category is returned.
     */
    public static AllCourseCategory fromJson(JSONObject jsonObj) throws JSONException {
        AllCourseCategory category = new AllCourseCategory();
        category.categoryName = jsonObj.getString("categoryname");
        JSONArray courses = jsonObj.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            category.allCourses.add(AllCourses.fromJson(courses.getJSONObject(i)));
        }
        return category;
    }

    public String getCategoryName() { return categoryName; }

    public ArrayList<AllCourses> getAllCourses() { return allCourses; }
}
