/*
 * Lists the map layers a driver can choose and decides from feature flags and app config which
 * ones are allowed. It also stores the chosen default layer name in preferences under a fixed key.
 * visibleLayers and getDefaultLayer both filter through isLayerAvailable, so a saved or configured
 * layer that is no longer allowed becomes NONE. hasEnabledLayers additionally requires the
 * MAP_LAYERS flag.
 */
package unnamed

import unnamed.FeatureFlags.FeatureFlag

enum class MapLayer {
    NONE,
    COEFFICIENT,
    ORDERS,
    OPEN_ORDERS,
    HOT_ORDERS,
    PRE_ORDERS,
    MINIMALKI,
    VERVEX_GAZ_STATIONS,
    DRIVERS_MAP;

    companion object {

        /**
         * Keeps the enum declaration order, and always includes NONE because isLayerAvailable
         * returns true for it.
         */
        val visibleLayers: List<MapLayer>
            get() {
                with (mutableListOf<MapLayer>()) {
                    for (layer in MapLayer.values()) {
                        if (isLayerAvailable(layer))
                            add(layer)
                    }
                    return this
                }
            }

        /**
         * A saved name that matches no constant is ignored and the config default is used instead.
         * A saved name that matches but is unavailable returns NONE at once, without checking the
         * config default.
         */
        fun getDefaultLayer(): MapLayer {
            val defaultLayerStr = Preferences.getString("DRIVER_DEFAULT_LAYER_STR", null)
            if (defaultLayerStr != null && defaultLayerStr.isNotEmpty()) {
                for (layer in MapLayer.values()) {
                    if (layer.name == defaultLayerStr) {
                        return if (!isLayerAvailable(layer)) MapLayer.NONE else layer
                    }
                }
            }
            val defaultLayer = AppConfig.Driver.defaultMapLayer()
            return if (!isLayerAvailable(defaultLayer)) MapLayer.NONE else defaultLayer
        }

        /**
         * Stores the enum name, which getDefaultLayer matches back, so renaming a constant makes
         * earlier saved values no longer match.
         */
        fun saveDefaultLayer(layer: MapLayer) {
            Preferences.putString("DRIVER_DEFAULT_LAYER_STR", layer.name)
        }

        val hasEnabledLayers: Boolean
            get() {
                val mapLayersAllow = FeatureFlags.isEnabled(FeatureFlag.MAP_LAYERS)
                if (!mapLayersAllow) return false

                // NONE is excluded because it is always visible; only a real layer counts.
                val enabledLayers = visibleLayers.filter { it != NONE }.count()
                return enabledLayers > 0
            }

        /**
         * A layer drawn without server data (the fixed gas stations): it stays on the map when
         * the connection is lost.
         */
        fun isSpecial(layer: MapLayer): Boolean = layer == VERVEX_GAZ_STATIONS

        /**
         * The else branch covers only NONE, since every other constant has its own case.
         */
        fun isLayerAvailable(layer: MapLayer): Boolean {
            return when (layer) {
                COEFFICIENT -> FeatureFlags.isEnabled(FeatureFlag.MAP_LAYER_COEFFICIENTS)
                ORDERS -> FeatureFlags.isEnabled(FeatureFlag.MAP_LAYER_ORDERS_MAP)
                OPEN_ORDERS -> AppConfig.openOrdersAccess().isAllowed() && AppConfig.Driver.openOrders().isAllowed()
                HOT_ORDERS -> FeatureFlags.isEnabled(FeatureFlag.MENU_ILS_ORDERS) && AppConfig.Driver.hotOrders().isAllowed()
                PRE_ORDERS -> FeatureFlags.isEnabled(FeatureFlag.MENU_PRE_ORDERS) && AppConfig.Driver.preOrders().isAllowed()
                DRIVERS_MAP -> AppConfig.Driver.driversMap().isAllowed()
                MINIMALKI -> FeatureFlags.isEnabled(FeatureFlag.MAP_LAYER_MINIMALKAS)
                VERVEX_GAZ_STATIONS -> FeatureFlags.isEnabled(FeatureFlag.MAP_LAYER_VERVEX_GAX_STATIONS)
                else -> true
            }
        }

    }
}
