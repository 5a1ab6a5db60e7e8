/*
 * Turns car-class ids into display names and short initials, and merges the configured type ids
 * with one extra id. Names come from a string resource for -405, otherwise from AppConfig3's car
 * classes. A missing context, list or match gives an empty name, which typeInitials turns into
 * "?".
 */
package unnamed

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp

/**
 * краткие строчки для обозначения класса авто
 */
object TypeLabelHelper {
    /**
     * получение наименования класса авто по id
     */
    fun typeNameById(typeAutoId: Int): String {
        if (typeAutoId == -405) {
            //все классы авто
            return PultApp.applicationContext?.getString(R.string.all_types) ?: return ""
        }
        // Takes the first class whose classId matches.
        return AppConfig3.instance.carClasses?.find { it.classId == typeAutoId }?.className ?: return ""
    }

    /**
     * аббревиатура класса авто: первые буквы первых двух слов наименования,
     * "?" если наименование пустое
     */
    fun typeInitials(typeAutoId: Int): String {
        val typeName = typeNameById(typeAutoId)
        if (typeName.isNotEmpty()) {
            // Empty pieces are filtered out, so "Comfort  Plus Max" gives "CP".
            val localizedTypes = typeName.split(" ").filter { it.isNotEmpty() }
            var initials: String
            if (localizedTypes.isNotEmpty()) {
                initials = "${localizedTypes[0][0]}"
                if (localizedTypes.size > 1)
                    initials += "${localizedTypes[1][0]}"
            } else {
                // This is reached only when the name is all spaces: "  " yields " ".
                initials = "${typeName[0]}"
            }
            return initials
        }
        return "?"
    }

    fun getTypeIds(): Set<Int> = AppConfig3.instance.typeIds

    fun withTypeId(typeAutoId: Int = AccountManager.driverAutoType): List<Int> {
        // The HashSet drops a duplicate id, so the returned order is unspecified.
        return HashSet<Int>().apply {
            addAll(getTypeIds())
            add(typeAutoId)
        }.toList()
    }

    fun hasTypeIds() = getTypeIds().isNotEmpty()
}
