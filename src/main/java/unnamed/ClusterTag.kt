package unnamed

/**
 * The tag of a marker that stands for several items drawn close together by [ClusterMapManager].
 *
 * @property points where the items of the cluster are.
 */
class ClusterTag(val points: List<GeoPoint>) {
    /** How many items the marker stands for. */
    val size: Int
        get() = points.size

    override fun toString(): String = "ClusterTag(size=$size)"
}
