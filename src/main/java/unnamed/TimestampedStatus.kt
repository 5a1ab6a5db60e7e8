package unnamed

class TimestampedStatus(val timestamp: Long, status: Int) : OrderStatus2(status)
