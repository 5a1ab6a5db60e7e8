package unnamed

/**
 * The tag of a cluster marker on the hot (ILS) orders layer: the same class as [ClusterTag].
 */
typealias HotOrderTag = ClusterTag
