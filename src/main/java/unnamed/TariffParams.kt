/*
 * Adds the tariff number, database id and allowed order type to the base pricing parameters.
 * equals compares all of these together with the inherited prices and included amounts, and
 * toString prints them under short keys.
 */
package unnamed

/**
 * Тариф.
 */
open class TariffParams(/**
                         * номер тарифа
                         */
                        val taId: Int,
                        /**
                         * id тарифа в базе данных
                         */
                        val idDb: Int,
                        /**
                         * Заказ какого типа может поехать по этому тарифу
                         */
                        val comeFrom: Int,
                        minFinalPrice: Int, supply: Double, priceKm: Double,
                        priceMin: Double, waitingTariff: FreeMinutesPolicy,
                        includeKm: Double, includeMin: Double): BaseTariff(minFinalPrice, supply, priceKm, priceMin, waitingTariff, includeKm, includeMin) {

    /**
     * Two tariffs are equal only if all ten values match, so the same prices with a different
     * comeFrom are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is TariffParams) {
            return false
        }
        val fn = other as TariffParams
        return fn.taId == taId && fn.idDb == idDb && fn.minFinalPrice == minFinalPrice &&
               fn.supply == supply && fn.priceKm == priceKm &&
               fn.priceMin == priceMin && fn.waitingTariff == waitingTariff &&
               fn.includeKm == includeKm && fn.includeMin == includeMin &&
               fn.comeFrom == comeFrom
    }

    /**
     * The waiting part prints the free minutes for the DEFAULT type and the price per minute.
     */
    override fun toString(): String {
        return "ta_id=" + taId + " id_db=" + idDb + " min=" + minFinalPrice + " ml=" + supply +
               " pk=" + priceKm +
               " pm=" + priceMin + " ink_km=" + includeKm + " ink_min=" + includeMin +
               " free_wm=" + waitingTariff?.getFreeMinutesFor(FreeMinutesPolicy.FreeMinutesType.DEFAULT) +
               " pwm=" + waitingTariff?.minutePrice
    }
}
