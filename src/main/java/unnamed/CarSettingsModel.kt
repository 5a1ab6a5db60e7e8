/*
 * Holds two integer lists; toString prints them under snake_case keys.
 */
package unnamed

data class CarSettingsModel(val reqOptions: List<Int>, val apReplacement: List<Int>) {
    override fun toString(): String {
        return "CarSettModel(req_options=$reqOptions, ap_replacement=$apReplacement)"
    }
}
