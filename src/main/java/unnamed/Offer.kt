package unnamed

/** A paid shift on offer (or bought), as kept in an offers snapshot. */
typealias Offer = PaidShift
