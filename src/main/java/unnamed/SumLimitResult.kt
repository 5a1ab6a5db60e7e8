package unnamed

/**
 * Результат с лимитом суммы
 */
class SumLimitResult(
        val sumLimit: Int,
        status: Int
) : StatusResponse(status)
