/*
 * Wraps a TypedArray obtained from a view's attributes together with the Context that produced it,
 * so colour lists can be resolved through AppCompat. Callers obtain it, read values by styleable
 * index, then call recycle once; the array must not be read after that.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

/** Styled attributes whose colour state lists may come from AppCompat resources. */
public final class StyledAttributes {
    private final Context context;
    private final TypedArray typedArray;

    private StyledAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public static StyledAttributes obtain(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context, context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes));
    }

    public TypedArray getTypedArray() {
        return typedArray;
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    /** A colour state list, also when the attribute names an AppCompat colour resource. */
    public ColorStateList getColorStateList(int index) {
        // A referenced resource is first loaded with AppCompatResources. A literal colour
        // (resource id 0) or a null result falls through to the TypedArray's own lookup, which
        // also returns null when the attribute is absent.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
