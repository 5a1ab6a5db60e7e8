/*
 * Builds every helper from public View setters and getters available since API 21. The matrix
 * methods walk up the parent chain recursively and apply each ancestor's scroll, position and own
 * transform. The later API classes inherit these methods and replace only some of them.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/** The helpers built from the public View API of API 21. */
public class ViewTransformImplApi21 extends ViewTransformImpl {

    /**
     * Puts every translation, scale and rotation back to its neutral value: 0 for translations and
     * rotations, 1 for scales.
     */
    @Override
    public void resetTransform(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setTranslationZ(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
    }

    @Override
    public float getTransitionAlpha(View view) {
        // There is no separate transition alpha here, so the view's own alpha is read and written.
        return view.getAlpha();
    }

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    public void clearNonTransform(View view) {
        // Only INVISIBLE is turned back to VISIBLE; GONE and VISIBLE are left as they are.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    @Override
    public void setTransitionVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Recurses to the top-most View ancestor first, so pre-concatenation applies a point's steps
     * innermost first: view matrix, then position, then the parent's scroll, then the ancestors.
     * Example: a view at left 10, top 20, inside a root parent at 0,0 scrolled by 0,5, maps its
     * point (0,0) to (10,15).
     */
    @Override
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformMatrixToGlobal(parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        // An identity matrix is skipped, since concatenating it changes nothing.
        if (!viewMatrix.isIdentity()) {
            matrix.preConcat(viewMatrix);
        }
    }

    /**
     * This is the reverse of transformMatrixToGlobal. Post-concatenation runs from the root down:
     * it adds each parent's scroll, subtracts the view's left and top, then applies the inverse of
     * the view's own matrix. With the example above, (10,15) maps back to (0,0).
     */
    @Override
    public void transformMatrixToLocal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformMatrixToLocal(parentView, matrix);
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverted = new Matrix();
            // When the view matrix cannot be inverted, that step is left out and the matrix keeps
            // only the translations.
            if (viewMatrix.invert(inverted)) {
                matrix.postConcat(inverted);
            }
        }
    }
}
