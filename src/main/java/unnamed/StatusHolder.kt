package unnamed

class StatusHolder(status: Int) : OrderStatus2(status)
