/*
 * Keeps tint and drawable-level state for one ImageView and applies it to whatever drawable the
 * view currently holds. loadFromAttributes reads srcCompat, tint and tintMode once from styled
 * attributes; the setters update imageTintInfo and reapply. applyImageTint chooses between the
 * tint stored on the view through ImageViewTint and the helper's own tint states, and hands the
 * choice to DrawableManager.tintDrawable. The level is saved and restored separately through
 * saveLevel and applyLevel.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Helper that applies tint and level to an {@link ImageView}.
 */
public class ImageViewHelper {

    public final ImageView imageView;
    /**
     * Scratch state, created on first use and cleared and refilled on every applySupportImageTint
     * call.
     */
    public TintState tmpTintInfo;
    /**
     * Filled by setImageTintList and setImageTintMode; applyImageTint prefers it over srcTintInfo.
     */
    public TintState imageTintInfo;
    /**
     * Only read in this class; when non-null on API levels above 21 it turns on the view-tint path
     * in applyImageTint.
     */
    public TintState srcTintInfo;

    /**
     * Saved drawable level, restored by {@link #applyLevel()}.
     */
    public int level = 0;

    public ImageViewHelper(ImageView view) {
        imageView = view;
    }

    /**
     * The attributes are saved on the view before anything is read, and they are recycled in
     * finally even if a read throws.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = imageView.getContext();
        int[] attrsStyleable = Styleable.AppCompatImageView;
        StyledAttributes a = StyledAttributes.obtain(context, attrs, attrsStyleable, defStyleAttr, 0);
        ViewUtils.saveAttributeData(imageView, imageView.getContext(), attrsStyleable, attrs, a.getTypedArray(),
                defStyleAttr, 0);
        try {
            Drawable imageDrawable = imageView.getDrawable();
            // srcCompat is consulted only when the view has no drawable yet, and -1 marks an
            // absent resource.
            if (imageDrawable == null) {
                int imageResId =
                        a.getResourceId(Styleable.AppCompatImageView_srcCompat, -1);
                if (imageResId != -1) {
                    imageDrawable = AppCompatResources.getDrawable(
                            imageView.getContext(), imageResId);
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }
            if (imageDrawable != null) {
                DrawableUtils.fixDrawable(imageDrawable);
            }

            // Tint and tint mode go onto the view itself, not into imageTintInfo, so
            // applySupportImageTint picks them up later.
            if (a.hasValue(Styleable.AppCompatImageView_tint)) {
                ImageViewTint.setTintList(imageView,
                        a.getColorStateList(Styleable.AppCompatImageView_tint));
            }
            if (a.hasValue(
                    Styleable.AppCompatImageView_tintMode)) {
                ImageViewTint.setTintMode(imageView,
                        DrawableUtils.parseTintMode(
                                a.getInt(Styleable.AppCompatImageView_tintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * A resId of 0 clears the image, and a drawable that fails to load is also set as null. The
     * tint is reapplied in both cases.
     */
    public void setImageResourceId(int resId) {
        if (resId != 0) {
            Drawable d = AppCompatResources.getDrawable(imageView.getContext(), resId);
            if (d != null) {
                DrawableUtils.fixDrawable(d);
            }
            imageView.setImageDrawable(d);
        } else {
            imageView.setImageDrawable(null);
        }
        applyImageTint();
    }

    /**
     * hasTintList is set even for a null list, so clearing the tint still counts as an explicit
     * choice.
     */
    public void setImageTintList(ColorStateList tintList) {
        if (imageTintInfo == null) {
            imageTintInfo = new TintState();
        }
        TintState tintInfo = imageTintInfo;
        tintInfo.tintList = tintList;
        tintInfo.hasTintList = true;
        applyImageTint();
    }

    /**
     * Returns the view's image tint.
     */
    @Nullable
    public ColorStateList getImageTintList() {
        return imageTintInfo != null ? imageTintInfo.tintList : null;
    }

    /**
     * Sets the view's image tint mode.
     */
    public void setImageTintMode(@Nullable PorterDuff.Mode tintMode) {
        if (imageTintInfo == null) {
            imageTintInfo = new TintState();
        }
        TintState tintInfo = imageTintInfo;
        tintInfo.tintMode = tintMode;
        tintInfo.hasTintMode = true;
        applyImageTint();
    }

    /**
     * Whether the view's background is not a {@link RippleDrawable}.
     */
    public boolean isNotRippleBackground() {
        return !(imageView.getBackground() instanceof RippleDrawable);
    }

    /**
     * Returns the view's image tint mode.
     */
    @Nullable
    public PorterDuff.Mode getImageTintMode() {
        return imageTintInfo != null ? imageTintInfo.tintMode : null;
    }

    /**
     * Saves the drawable's level so that it can be restored later.
     */
    public void saveLevel(@NonNull Drawable drawable) {
        level = drawable.getLevel();
    }

    /**
     * Restores the saved level on the current drawable.
     */
    public void applyLevel() {
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setLevel(level);
        }
    }

    /**
     * The view-tint path returns early once it has tinted. Otherwise imageTintInfo wins over
     * srcTintInfo, and with neither set the drawable is left untinted.
     */
    public void applyImageTint() {
        Drawable imageViewDrawable = imageView.getDrawable();
        if (imageViewDrawable != null) {
            DrawableUtils.fixDrawable(imageViewDrawable);
        }

        if (imageViewDrawable != null) {
            if (hasSdkTintSupport() && applySupportImageTint(imageViewDrawable)) {
                return;
            }
            if (imageTintInfo != null) {
                DrawableManager.tintDrawable(imageViewDrawable, imageTintInfo, imageView.getDrawableState());
            } else if (srcTintInfo != null) {
                DrawableManager.tintDrawable(imageViewDrawable, srcTintInfo, imageView.getDrawableState());
            }
        }
    }

    /**
     * Whether the tint set on the view itself has to be applied on this platform.
     */
    public final boolean hasSdkTintSupport() {
        // API 21 always returns true, API 22 and later return true only when srcTintInfo is set,
        // and anything below 21 returns false.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > 21) {
            return srcTintInfo != null;
        } else if (sdk == 21) {
            return true;
        }
        return false;
    }

    /**
     * The view's tint list and mode are copied into the cleared scratch state, and the drawable is
     * tinted only if at least one of them is non-null. Returns whether tinting happened.
     */
    public final boolean applySupportImageTint(@NonNull Drawable drawable) {
        if (tmpTintInfo == null) {
            tmpTintInfo = new TintState();
        }
        TintState info = tmpTintInfo;
        info.clear();

        ColorStateList tintList = ImageViewTint.getTintList(imageView);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }

        PorterDuff.Mode tintMode = ImageViewTint.getTintMode(imageView);
        if (tintMode != null) {
            info.hasTintMode = true;
            info.tintMode = tintMode;
        }

        if (info.hasTintList || info.hasTintMode) {
            DrawableManager.tintDrawable(drawable, info, imageView.getDrawableState());
            return true;
        }

        return false;
    }

}
