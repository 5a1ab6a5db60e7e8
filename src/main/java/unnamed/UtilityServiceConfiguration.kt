package unnamed

/**
 * @param initialConfigTime  Время получения начальной конфигурации
 * @param lastUpdateConfigTime Время последнего обновления конфигурации
 */
data class UtilityServiceConfiguration(
        val initialConfigTime: Long = 0L,
        val lastUpdateConfigTime: Long = 0L
)
