package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Интерфейс, предоставляющий контекст корутин.
 */
interface CoroutineContextProvider {

    /**
     * Контекст корутин.
     */
    val coroutineContext: CoroutineContext
}
