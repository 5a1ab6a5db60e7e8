package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** The list of a dropdown popup; it takes touches forwarded from the view that opened it. */
public class DropdownPopupView extends ListView {
    public DropdownPopupView(Context context) {
        super(context);
    }

    /**
     * Handles a touch forwarded from the source view: the row under the pointer is pressed while
     * the pointer moves and clicked when it is lifted. Returns false once the gesture left the list.
     */
    public boolean onForwardedEvent(MotionEvent event, int activePointerId) {
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return false;
        }
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        int position = pointToPosition(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return false;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (position == INVALID_POSITION) {
                    return false;
                }
                View child = getChildAt(position - getFirstVisiblePosition());
                performItemClick(child, position, getItemIdAtPosition(position));
                return true;
            default:
                if (position == INVALID_POSITION) {
                    return false;
                }
                setSelection(position);
                setPressed(true);
                return true;
        }
    }
}
