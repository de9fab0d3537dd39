/*
 * Shows course categories as a vertical list of headed rows, each holding a horizontal
 * RecyclerView of that category's courses through an AllCoursesAdapter. Each bind builds a fresh
 * child adapter from the category's course list. Two helpers are included: a dp-to-pixel
 * conversion and an item decoration that spaces grid cells evenly across columns.
 */
package evderia.org.bodhihealthedu.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import evderia.org.bodhihealthedu.Model.AllCourseCategory;
import evderia.org.bodhihealthedu.Model.AllCourses;
import evderia.org.bodhihealthedu.siloamlms2.R;

public class AllCourseParentAdapter extends RecyclerView.Adapter<AllCourseParentAdapter.ItemRowHolder> {

    private ArrayList<AllCourseCategory> dataList;
    private Context mContext;
    private int flag;

    /**
     * dataList may be null; getItemCount then reports zero rows, so onBindViewHolder is never
     * reached with a null list.
     */
    public AllCourseParentAdapter(Context context, ArrayList<AllCourseCategory> dataList ) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lms_courselist_header_item, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int i) {

        final String sectionName = dataList.get(i).getCategoryName();
        final ArrayList<AllCourses> singleSectionItems = dataList.get(i).getAllCourses();

        holder.itemTitle.setText(sectionName);

        // A new child adapter and layout manager are made on every bind, so scrolling a recycled
        // row back into view rebuilds its course strip from the start.
        AllCoursesAdapter itemListDataAdapter = new AllCoursesAdapter(mContext, singleSectionItems);

        // The child list's size is declared not to depend on its contents, which lets RecyclerView
        // skip full re-layouts when items change.
        holder.recycler_view_list.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                false);
        holder.recycler_view_list.setLayoutManager(layoutManager);

        final Resources resources = mContext.getResources();
        final int spacing = resources.getDimensionPixelSize(R.dimen.spacing);

        holder.recycler_view_list.setAdapter(itemListDataAdapter);

    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;

        protected RecyclerView recycler_view_list;

        public ItemRowHolder(View itemView) {
            super(itemView);
            this.itemTitle = itemView.findViewById(R.id.itemTitle);
            this.recycler_view_list = itemView.findViewById(R.id.recycler_view_list);
        }

    }

    /**
     * Converts density-independent pixels to rounded device pixels. For example, 8 dp at density
     * 2.0 gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits spacing across the columns so every gap between adjacent cells adds up to spacing.
     * The integer division truncates.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges, spanCount 3 and spacing 12: column 0 gets left 12 and right 4, column 1
            // gets 8 and 8, column 2 gets 4 and 12. Each inner gap is 4+8=12, and the outer edges
            // are 12.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing here; every row gets bottom spacing, so rows
                // are separated by spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 12: column 0 gets left 0 and right 8,
                // column 1 gets 4 and 4, column 2 gets 8 and 0. Outer edges are 0 and inner gaps
                // are 12.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The first row gets no top offset, so it sits flush with the top; later rows are
                // spaced from the row above.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
