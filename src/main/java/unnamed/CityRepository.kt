package unnamed

/**
 * The cities of the service from the remote config: the other cities with the address of their
 * own console (name, url) and the cities with a service phone (name, phone). When the config has
 * not arrived yet it is waited for up to [WAIT_MS]; without it the error callback runs.
 */
object CityRepository {

    private const val WAIT_MS = 5000L

    private fun withCities(onSuccess: (List<AppConfig.City>) -> Unit, onError: () -> Unit) {
        AppConfig.waitForLoad(WAIT_MS) { loaded ->
            val cities = AppConfig.getCities()
            if (!loaded || cities == null) onError() else onSuccess(cities)
        }
    }

    /** (name, console address) of every city that has one. */
    fun loadCities(onSuccess: (List<Pair<String, String>>) -> Unit, onError: () -> Unit) {
        withCities({ cities ->
            onSuccess(cities.mapNotNull { c -> c.url?.let { Pair(c.getName(), it) } })
        }, onError)
    }

    /** (name, service phone) of every city that has one. */
    fun getServicesCity(onSuccess: (List<Pair<String, String>>) -> Unit, onError: () -> Unit) {
        withCities({ cities ->
            onSuccess(cities.mapNotNull { c -> c.phone?.let { Pair(c.getName(), it) } })
        }, onError)
    }
}
