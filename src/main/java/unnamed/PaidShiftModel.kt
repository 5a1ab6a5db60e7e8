package unnamed

/** A paid shift, bought or on offer, as the paid-shifts screen lists it. */
typealias PaidShiftModel = PaidShift
