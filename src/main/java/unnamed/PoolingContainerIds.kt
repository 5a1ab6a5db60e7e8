package unnamed

import ru.citymobil.cargo.R

/** The view tag keys of the pooling-container helpers. */
object PoolingContainerIds {
    @JvmField
    val pooling_container_listener_holder_tag: Int = R.id.pooling_container_listener_holder_tag

    @JvmField
    val is_pooling_container_tag: Int = R.id.is_pooling_container_tag
}
