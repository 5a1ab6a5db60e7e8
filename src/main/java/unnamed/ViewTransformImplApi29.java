/*
 * From API 29 on, each overridden helper calls the View method of the same name. resetTransform is
 * not overridden, so the API 21 version still applies.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

/** From API 29 the platform's own View methods do the work. */
public class ViewTransformImplApi29 extends ViewTransformImplApi23 {

    @Override
    public float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void clearNonTransform(View view) {
        // This only drops the animation matrix; unlike the API 21 version, it does not touch
        // visibility.
        view.setAnimationMatrix(null);
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
