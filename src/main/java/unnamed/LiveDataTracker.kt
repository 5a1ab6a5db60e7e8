/*
 * Tracks LiveData instances for a database in a set compared by identity, not by equals.
 */
package unnamed

import androidx.lifecycle.LiveData
import java.util.Collections
import java.util.IdentityHashMap

class LiveDataTracker(val database: RoomLibrary) {
    val liveDataSet: MutableSet<LiveData<*>> =
        Collections.newSetFromMap(IdentityHashMap<LiveData<*>, Boolean>())
}
