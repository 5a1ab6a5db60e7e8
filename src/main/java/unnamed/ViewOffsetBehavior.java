/*
 * Lets a CoordinatorLayout child be shifted by offsets that survive layout passes. onLayoutChild
 * lays out the child and creates its ViewOffsetHelper on first use. It then records the laid-out
 * position, reapplies the current offsets, and finally applies any offset requested before the
 * helper existed.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public ViewOffsetHelper viewOffsetHelper;

    /**
     * Vertical offset waiting for the first layout; zero means nothing is pending.
     */
    public int tempTopBottomOffset;

    public int tempLeftRightOffset;

    public ViewOffsetBehavior() {
        this.tempTopBottomOffset = 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        viewOffsetHelper.onViewLayout();
        viewOffsetHelper.applyOffsets();
        // Apply offsets that were requested before the helper existed
        if (tempTopBottomOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(tempTopBottomOffset);
            tempTopBottomOffset = 0;
        }
        if (tempLeftRightOffset == 0) return true;
        viewOffsetHelper.setLeftAndRightOffset(tempLeftRightOffset);
        tempLeftRightOffset = 0;
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tempTopBottomOffset = 0;
    }

    public int getTopOffset() {
        ViewOffsetHelper viewOffsetHelper = this.viewOffsetHelper;
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.getTopAndBottomOffset();
        }
        return 0;
    }

    /**
     * Before the first layout, the offset is only stored and false is returned. For example,
     * setTopOffset(20) leaves 20 pending; the next onLayoutChild applies it and resets it to 0,
     * while setTopOffset(0) leaves nothing pending.
     */
    public boolean setTopOffset(int offset) {
        ViewOffsetHelper viewOffsetHelper = this.viewOffsetHelper;
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(offset);
        }
        tempTopBottomOffset = offset;
        return false;
    }
}
