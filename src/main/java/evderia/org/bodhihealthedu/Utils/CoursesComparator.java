/*
 * Sorts courses by status in descending order, then by self value in descending order.
 */
package evderia.org.bodhihealthedu.Utils;

import java.util.Comparator;

import org.apache.commons.lang3.builder.CompareToBuilder;

import evderia.org.bodhihealthedu.Model.AllCourses;

public class CoursesComparator implements Comparator<AllCourses> {

    /**
     * CompareToBuilder receives the right course before the left, which reverses natural order:
     * statuses 1 and 0 put status 1 first. Equal status and self values compare as 0.
     */
    @Override
    public int compare(AllCourses leftCourses, AllCourses rightCourses) {
        // Descending by status, then by self enrollment
        return new CompareToBuilder()
            .append(rightCourses.getStatus(), leftCourses.getStatus())
            .append(rightCourses.getSelf(), leftCourses.getSelf())
            .toComparison();
    }
}
