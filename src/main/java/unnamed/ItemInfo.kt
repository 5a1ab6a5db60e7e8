package unnamed

/** A paid shift in the answer listing the bought and the available shifts. */
typealias ItemInfo = PaidShift
