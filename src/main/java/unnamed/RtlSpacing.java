package unnamed;

/**
 * A dynamic RTL and LTR value for {@code Spacing}
 */
public class RtlSpacing {

    /**
     * Start-End value for Spacing. {@code Integer.MIN_VALUE} marks an unset value.
     */
    public int mStart = Integer.MIN_VALUE;
    public int mEnd = Integer.MIN_VALUE;

    /**
     * "Real" value for Spacing (understands RTL and LTR)
     */
    public int mLeft = 0;
    public int mRight = 0;

    /**
     * Absolute left and right values, used where no start or end value is set.
     */
    public int mLtrLeft = 0;
    public int mLtrRight = 0;

    /**
     * Whether the layout direction is RTL. False by default.
     */
    public boolean mIsRtl = false;

    /**
     * Changes the direction of the Spacing
     *
     * @param rtl {@code true} for RTL, {@code false} for LTR.
     */
    public void setDirection(boolean rtl) {
        // Returns early when the direction is unchanged, so repeated calls leave mLeft and mRight
        // as they are.
        if (rtl == mIsRtl) {
            return;
        }

        mIsRtl = rtl;
        // Example: after setRelative(8, 16) in LTR, left is 8 and right is 16. After
        // setDirection(true), left is 16 and right is 8. An unset side falls back to the absolute
        // value.
        if (mIsRelative) {
            if (mIsRtl) {
                mLeft = (mEnd == Integer.MIN_VALUE) ? mLtrLeft : mEnd;
                mRight = (mStart == Integer.MIN_VALUE) ? mLtrRight : mStart;
            } else {
                mLeft = (mStart == Integer.MIN_VALUE) ? mLtrLeft : mStart;
                mRight = (mEnd == Integer.MIN_VALUE) ? mLtrRight : mEnd;
            }
        } else {
            mLeft = mLtrLeft;
            mRight = mLtrRight;
        }
    }

    /**
     * Sets the Spacing values as absolute left and right values.
     *
     * @param left  The space at the left of the View.
     * @param right The space at the right of the View.
     */
    public void setAbsolute(int left, int right) {
        // Integer.MIN_VALUE leaves that side unchanged. mStart and mEnd are kept but ignored while
        // mIsRelative is false.
        mIsRelative = false;
        if (left != Integer.MIN_VALUE) {
            mLtrLeft = left;
            mLeft = left;
        }
        if (right != Integer.MIN_VALUE) {
            mLtrRight = right;
            mRight = right;
        }
    }

    /**
     * Sets the Spacing values as relative start and end values.
     *
     * @param start The space at the start of the View -- left in LTR and right in RTL.
     * @param end   The space at the end of the View -- right in LTR and left in RTL.
     */
    public void setRelative(final int start, final int end) {
        // Unset sides are stored as MIN_VALUE too, so a later setDirection uses mLtrLeft or
        // mLtrRight for them. Right now, an unset side keeps its previous mLeft or mRight.
        mStart = start;
        mEnd = end;
        mIsRelative = true;
        if (mIsRtl) {
            if (end != Integer.MIN_VALUE) mLeft = end;
            if (start != Integer.MIN_VALUE) mRight = start;
        } else {
            if (start != Integer.MIN_VALUE) mLeft = start;
            if (end != Integer.MIN_VALUE) mRight = end;
        }
    }

    public boolean mIsRelative = false;

    public int getLeft() {
        return mLeft;
    }

    public int getRight() {
        return mRight;
    }

    public int getStart() {
        return mIsRtl ? mRight : mLeft;
    }

    public int getEnd() {
        return mIsRtl ? mLeft : mRight;
    }
}
