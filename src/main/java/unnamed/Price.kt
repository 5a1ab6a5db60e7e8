package unnamed

/** A price text builder (value in minor units when the currency has decimals). */
typealias Price = NumberFormatter.Price
