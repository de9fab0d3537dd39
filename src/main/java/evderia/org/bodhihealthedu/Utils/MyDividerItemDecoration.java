/*
 * RecyclerView decoration that draws the theme's list divider after each child, inset by the
 * margin at both ends. It reserves room for the divider below each item in vertical mode, or to
 * its right in horizontal mode.
 */
package evderia.org.bodhihealthedu.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final int margin;

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        // Reads android.R.attr.listDivider from the context theme. The TypedArray must be recycled
        // once the drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        this.margin = margin;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = mOrientation == RecyclerView.VERTICAL;
        // The loop stops one short of the child count, so no divider is drawn after the last
        // visible child.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // The divider starts just past the child's bottom margin and is as tall as the
                // drawable's intrinsic height. For example, a child ending at 200 with margin 8
                // and a 2px divider gives bounds from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight() - margin, top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + margin, left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - margin);
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
