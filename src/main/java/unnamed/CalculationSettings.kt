/*
 * Holds a calculation setup: two radii, class options, service options, option states by name and
 * cargo flags for loader, helper and loader count. clone gives a copy whose lists and map are new
 * and whose class and service options are cloned one by one, so toggling checked on the copy
 * leaves the original alone. Equality is by content, but each nested option compares only a few
 * fields.
 */
package unnamed

import android.annotation.SuppressLint

class CalculationSettings(
        var radiusMeters: Int,
        var radiusTmMeters: Int,
        val radiusSelectionEnabled: Boolean,
        val classes: ArrayList<CalculationSettings.ClassOption>,
        val options: List<CalculationSettings.ServiceOption>,
        val current_options_states: Map<String, Boolean>,
        val onlyThisClassId: Int,
        var gruzDriverLoader: Boolean = false,
        var gruzDriverHelp: Boolean = false,
        var gruzLoadersCount: Int = 0
) : Cloneable {

    /**
     * The classes list is rebuilt as a new ArrayList so it keeps the declared type; toMap makes a
     * separate map whose Boolean values need no deeper copy.
     */
    @SuppressLint("Override")
    public override fun clone(): CalculationSettings {
        val clonedClasses = ArrayList(classes.map { it.clone() })
        val clonedOptions = options.map { it.clone() }
        val clonedOptionStates = current_options_states.toMap()
        return CalculationSettings(radiusMeters, radiusTmMeters, radiusSelectionEnabled, clonedClasses, clonedOptions, clonedOptionStates, onlyThisClassId, gruzDriverLoader, gruzDriverHelp, gruzLoadersCount)
    }

    /**
     * Compares every constructor field except radiusSelectionEnabled. The lists compare element by
     * element with the nested equals, so two setups whose class options differ only in name or
     * editable are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is CalculationSettings) {
            return radiusMeters == other.radiusMeters && radiusTmMeters == other.radiusTmMeters && classes == other.classes && options == other.options && current_options_states == other.current_options_states && onlyThisClassId == other.onlyThisClassId && gruzDriverLoader == other.gruzDriverLoader && gruzDriverHelp == other.gruzDriverHelp && gruzLoadersCount == other.gruzLoadersCount
        }
        return false
    }

    /**
     * Two ClassOptions are equal when classId and checked match; name, requiredOptions, editable
     * and forwardedFromAp are ignored.
     */
    class ClassOption(
            val classId: Int,
            val name: String,
            var checked: Boolean,
            val requiredOptions: List<OptionItem>,
            var editable: Boolean,
            val forwardedFromAp: Boolean
    ) : Cloneable {

        override fun equals(other: Any?): Boolean {
            if (other != null && other is ClassOption) {
                return classId == other.classId && checked == other.checked
            }
            return false
        }

        @SuppressLint("Override")
        public override fun clone(): ClassOption {
            // requiredOptions is shared with the original, not copied.
            return ClassOption(classId, name, checked, requiredOptions, editable, forwardedFromAp)
        }
    }

    class ServiceOption(
            val uniqName: String,
            val optId: Int,
            val name: String,
            var checked: Boolean,
            val editable: Boolean,
            var available: Boolean = true
    ) : Cloneable {

        /**
         * Only uniqName and checked state count; availability and editability are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other != null && other is ServiceOption) {
                return uniqName == other.uniqName && checked == other.checked
            }
            return false
        }

        @SuppressLint("Override")
        public override fun clone(): ServiceOption {
            // Copies all six fields, including available, even though equals ignores it.
            return ServiceOption(uniqName, optId, name, checked, editable, available)
        }
    }
}
