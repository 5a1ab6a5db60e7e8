package unnamed

/**
 * The tag of a cluster marker on the drivers layer: the same class as [ClusterTag].
 */
typealias OrderTag = ClusterTag
