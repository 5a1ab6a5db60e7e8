/*
 * Holds the driver's geozone mode for the whole process, saves it as its numeric id and tells
 * listeners when it changes. On first access the mode starts as NONE, then the init block restores
 * the stored id. setMode writes and notifies only when the mode really changes. sendGoHome is
 * separate: it sends a GO_HOME request for an area around a point and does not touch the local
 * mode.
 */
package unnamed

import ru.citymobil.cargo.R

object GeozoneManager : ObservableList<GeozoneManager.GeozoneModeListener>() {
    private var mode: GeozoneMode = GeozoneMode.NONE

    fun sendGoHome(loc: GeoPoint) {
        val mapRouteGeometry = RouteGeometry.buildArea(loc, RouteGeometry.metersToKm(AppConfig3.RideSettings.goHomeRadius().value()))
        val mapCoordinatesGeoJson = ResponseParser.toGeoJson(mapRouteGeometry)
        RequestExecutor.execute(ApiEndpoints.GeozoneRequest.create(
            GeozoneMode.GO_HOME,
            mapCoordinatesGeoJson
        ))
    }

    fun setModeById(modeId: Int) {
        // Matches on the numeric id, not on declaration order: id 4 gives FINISH_OUTSIDE even
        // though it is declared third, and an unknown id such as 9 gives NONE.
        val mode = GeozoneMode.values().find { mode ->
            mode.getMode() == modeId
        } ?: GeozoneMode.NONE
        setMode(mode)
    }

    fun setMode(mode: GeozoneMode) {
        if (this.mode != mode) {
            this.mode = mode
            // Stored as the mode id, which is what setModeById reads back on start.
            PreferenceStore.putInt("DRIVER_GEOZONE_MODE", mode.getMode())
            if (hasListeners()) {
                for (listener  in getListeners()) {
                    listener .onModeChanged(this.mode)
                }
            }
        }
    }

    fun getMode(): GeozoneMode {
        return mode
    }

    interface GeozoneModeListener {
        fun onModeChanged(mode: GeozoneMode)
    }

    /**
     * Each entry carries resource ids for its icon, title and description, plus the numeric id
     * that is saved and matched by setModeById.
     */
    enum class GeozoneMode(
        private val icon: Int,
        private val title: Int,
        private val descr: Int,
        private val mode: Int
    ) {

        NONE(
            R.drawable.ic_block_40px,
            R.string.geozone_default_name,
            R.string.geozone_default_description,
            0
        ),
        FINISH_INSIDE(
            R.drawable.ic_geozone_finish_inside,
            R.string.geozone_finish_inside_name,
            R.string.geozone_finish_inside_description,
            1
        ),
        FINISH_OUTSIDE(
            R.drawable.ic_geozone_finish_outside,
            R.string.geozone_finish_outside_name,
            R.string.geozone_finish_outside_description,
            4
        ),
        WORK_INSIDE(
            R.drawable.ic_geozone_work_inside,
            R.string.geozone_work_inside_name,
            R.string.geozone_work_inside_description,
            2
        ),
        WORK_OUTSIDE(
            R.drawable.ic_geozone_work_outside,
            R.string.geozone_work_outside_name,
            R.string.geozone_work_outside_description,
            3
        ),
        GO_HOME(
            R.drawable.ic_geozone_home,
            R.string.geozone_go_home_name,
            R.string.geozone_go_home_description,
            5
        );

        fun getDescr(): Int {
            return descr
        }

        fun getIcon(): Int {
            return icon
        }

        fun getMode(): Int {
            return mode
        }

        fun getTitle(): Int {
            return title
        }
    }

    /**
     * Runs after mode is set to NONE, so a stored 0 changes nothing, while any other stored id
     * goes through setMode and is written back.
     */
    init {
        this.setModeById(PreferenceStore.getInt("DRIVER_GEOZONE_MODE", 0))
    }
}
