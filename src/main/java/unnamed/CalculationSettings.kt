package unnamed

import android.annotation.SuppressLint

/**
 * Clone copies the class list, option list and option state map, so toggling flags on a copy
 * leaves the original unchanged.
 */
class CalculationSettings(
        var radius_meters: Int,
        var radius_tm_meters: Int,
        val radiusSelectionEnabled: Boolean,
        val classes: ArrayList<CalculationSettings.ClassOption>,
        val options: List<CalculationSettings.ServiceOption>,
        val current_options_states: Map<String, Boolean>,
        val only_this_class_id: Int,
        var gruz_driver_loader: Boolean = false,
        var gruz_driver_help: Boolean = false,
        var gruz_loaders_count: Int = 0
) : Cloneable {

    @SuppressLint("Override")
    public override fun clone(): CalculationSettings {
        // Wrapped in ArrayList because the constructor requires that type, not the List that map
        // returns.
        val clonedClasses = ArrayList(classes.map { it.clone() })
        val clonedOptions = options.map { it.clone() }
        val clonedOptionStates = current_options_states.toMap()
        return CalculationSettings(radius_meters, radius_tm_meters, radiusSelectionEnabled, clonedClasses, clonedOptions, clonedOptionStates, only_this_class_id, gruz_driver_loader, gruz_driver_help, gruz_loaders_count)
    }

    /**
     * radiusSelectionEnabled is not compared, so settings that differ only in it are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is CalculationSettings) {
            return radius_meters == other.radius_meters && radius_tm_meters == other.radius_tm_meters && classes == other.classes && options == other.options && current_options_states == other.current_options_states && only_this_class_id == other.only_this_class_id && gruz_driver_loader == other.gruz_driver_loader && gruz_driver_help == other.gruz_driver_help && gruz_loaders_count == other.gruz_loaders_count
        }
        return false
    }

    class ClassOption(
            val id: Int,
            val name: String,
            var is_checked: Boolean,
            val req_opts: List<RequiredOption>,
            var is_editable: Boolean,
            val forwardedFromApReplacement: Boolean
    ) : Cloneable {

        /**
         * Only id and checked state count, so name, editability and required options are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other != null && other is ClassOption) {
                return id == other.id && is_checked == other.is_checked
            }
            return false
        }

        @SuppressLint("Override")
        public override fun clone(): ClassOption {
            // req_opts is shared with the original, not copied.
            return ClassOption(id, name, is_checked, req_opts, is_editable, forwardedFromApReplacement)
        }
    }

    class ServiceOption(
            val uniq_name: String,
            val opt_id: Int,
            val name: String,
            var is_checked: Boolean,
            val is_editable: Boolean,
            var available: Boolean = true
    ) : Cloneable {

        /**
         * Only uniq_name and checked state count; availability and editability are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other != null && other is ServiceOption) {
                return uniq_name == other.uniq_name && is_checked == other.is_checked
            }
            return false
        }

        @SuppressLint("Override")
        public override fun clone(): ServiceOption {
            return ServiceOption(uniq_name, opt_id, name, is_checked, is_editable, available)
        }
    }
}
