package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint list and a tint mode, each with whether it was set. */
public class TintState {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;

    public void clear() {
        tintList = null;
        hasTintList = false;
        tintMode = null;
        hasTintMode = false;
    }
}
