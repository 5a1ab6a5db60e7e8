/*
 * Pairs a list of offers with the list of offers already bought.
 */
package unnamed

class OfferSnapshot(val offers: List<Offer>, val bought: List<Offer>)
