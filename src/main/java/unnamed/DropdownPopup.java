package unnamed;

import android.widget.ListView;

/** A popup showing a list, that touches can be forwarded to. */
public interface DropdownPopup {
    boolean isShowing();

    void dismiss();

    /** The popup's list, or null while it is not shown. */
    ListView getListView();
}
