package unnamed

import ru.citymobil.cargo.R

/**
 * The styleable arrays the custom views pass to obtainStyledAttributes (declared in
 * res/values/attrs.xml). Views that read by numeric index rely on the attribute order there: for
 * example AddressView index 0 is av_iconColor and 8 av_mainTextFontWeight.
 */
object StyleResources {
    @JvmField
    val WeekSelectorView: IntArray = R.styleable.WeekSelectorView

    @JvmField
    val AdjustableImageView: IntArray = R.styleable.AdjustableImageView

    @JvmField
    val DynamicSquareLayout: IntArray = R.styleable.DynamicSquareLayout

    @JvmField
    val AddressView: IntArray = R.styleable.AddressView

    @JvmField
    val SegmentedView: IntArray = R.styleable.SegmentedView

    @JvmField
    val BadgeView: IntArray = R.styleable.BadgeView

    @JvmField
    val FontableTextView: IntArray = R.styleable.FontableTextView

    @JvmField
    val BaseButton: IntArray = R.styleable.BaseButton

    @JvmField
    val MScrimInsetsFrameLayout: IntArray = R.styleable.MScrimInsetsFrameLayout

    @JvmField
    val CircularProgressView: IntArray = R.styleable.CircularProgressView
}
