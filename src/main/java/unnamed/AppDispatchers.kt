/*
 * Exposes fixed background, direct and IO dispatchers; the main-thread dispatcher is fetched from
 * its provider on every access.
 */
package unnamed

/**
 * Диспетчеры для запуска задач.
 */
object AppDispatchers {

    @JvmStatic
    val background: TaskDispatcher = BackgroundScheduler

    @JvmStatic
    val direct: TaskDispatcher = DirectDispatcher

    @JvmStatic
    val io: TaskDispatcher = IoScheduler

    /**
     * Диспетчер главного потока
     */
    @JvmStatic
    val main: MainTaskDispatcher
        get() = MainDispatcherProvider.dispatcher

}
