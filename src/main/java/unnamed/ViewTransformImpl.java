/*
 * Declares, as abstract methods, the view operations transitions need: resetting transforms,
 * reading and setting transition alpha and visibility, placing bounds, and mapping a matrix
 * between a view and its window.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

/** View transformation helpers; {@link ViewUtils2} picks the version for the device's API level. */
public abstract class ViewTransformImpl {
    public abstract void resetTransform(View view);

    public abstract float getTransitionAlpha(View view);

    public abstract void setTransitionAlpha(View view, float alpha);

    public abstract void clearNonTransform(View view);

    public abstract void setLeftTopRightBottom(View view, int left, int top, int right, int bottom);

    public abstract void setTransitionVisibility(View view, int visibility);

    /**
     * The matrix is changed in place; the caller passes it in and reads it back.
     */
    public abstract void transformMatrixToGlobal(View view, Matrix matrix);

    public abstract void transformMatrixToLocal(View view, Matrix matrix);
}
