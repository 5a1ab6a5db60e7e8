/*
 * Each part is a Bucket. Its JSON file is read once into memory; callers then change the in-memory
 * JSONObject and call save(), which rewrites the whole file. The nested objects lock on the bucket
 * object itself, which is the same monitor the Bucket's @Synchronized methods use, so a
 * read-modify-save sequence holds one reentrant lock throughout. Message-read listeners are called
 * only after that lock is released.
 */
package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import ru.seltetia.android.pult.application.PultApp
import java.io.File
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's local data kept between starts: the inbox messages, the driver's geozones, looked-up
 * addresses, per-chat viewed message ids and small per-order records.
 *
 * Each part is one JSON file in files/cache_store; reads come from memory after the first one.
 * [Caches.CacheStore] clears the parts by kind on sign-out.
 */
object CacheStore {

    /**
     * Folder under the app's files directory that holds one file per bucket, e.g.
     * files/cache_store/messages.json.
     */
    private const val DIR = "cache_store"

    /** One JSON object stored in a file. */
    internal class Bucket(private val name: String) {
        /**
         * Null until the first json() call; after that, every call returns this same object.
         */
        private var data: JSONObject? = null

        private fun file(): File? {
            // Without an application context there is no file: json() starts from an empty object
            // and save() writes nothing.
            val context: Context = PultApp.applicationContext ?: return null
            return File(File(context.filesDir, DIR), "$name.json")
        }

        @Synchronized
        fun json(): JSONObject {
            data?.let { return it }
            // A missing file, a read error or bad JSON all end up as null here, so the bucket
            // starts empty instead of failing.
            val loaded = runCatching { file()?.takeIf { it.exists() }?.readText()?.let { JSONObject(it) } }.getOrNull()
            // The cached object is handed out to be changed in place, and changes reach the disk
            // only through save().
            return (loaded ?: JSONObject()).also { data = it }
        }

        @Synchronized
        fun save() {
            val f = file() ?: return
            // Write errors are swallowed, so the in-memory data keeps a change even when the file
            // does not.
            runCatching {
                f.parentFile?.mkdirs()
                f.writeText(json().toString())
            }
        }

        @Synchronized
        fun clear() {
            // Set to an empty object rather than null, so the next json() call does not try to
            // read the deleted file again.
            data = JSONObject()
            file()?.delete()
        }
    }

    internal val messagesBucket = Bucket("messages")
    internal val geozonesBucket = Bucket("geozones")
    internal val addressesBucket = Bucket("addresses")
    internal val sectionsBucket = Bucket("sections")
    internal val recordsBucket = Bucket("records")

    // ------------------------------------------------------------------ addresses

    /** Addresses found for coordinates, kept per purpose. */
    object Addresses {
        enum class Key {
            LAST_RESERVATION_ADDRESS
        }

        /** Keeps [address] as the one of [coordinates] ("lat,lng") for [key]. */
        fun save(key: Key, coordinates: String, address: String) {
            synchronized(addressesBucket) {
                // Each key holds one entry, so saving again replaces the earlier coordinates and
                // address.
                addressesBucket.json().put(key.name, JSONObject().put("coordinates", coordinates).put("address", address))
                addressesBucket.save()
            }
        }

        /** The address kept for [key] if it was found for [coordinates]; null otherwise. */
        fun load(key: Key, coordinates: String): String? {
            val item = synchronized(addressesBucket) { addressesBucket.json().optJSONObject(key.name) } ?: return null
            // E.g. kept "59.934280,30.335100" and asked for "59.934285,30.335100": both
            // differences are under 1e-5, so the kept address is returned. A farther point gives
            // null.
            return if (sameCoordinates(item.optString("coordinates"), coordinates)) item.optString("address") else null
        }

        fun remove(key: Key) {
            synchronized(addressesBucket) {
                addressesBucket.json().remove(key.name)
                addressesBucket.save()
            }
        }

        /** Coordinates match when both numbers agree to about a meter (5 decimals). */
        private fun sameCoordinates(a: String, b: String): Boolean {
            // Parts that are not numbers drop out, so anything other than exactly two numbers
            // falls back to comparing the strings as they are.
            val pa = a.split(",").mapNotNull { it.trim().toDoubleOrNull() }
            val pb = b.split(",").mapNotNull { it.trim().toDoubleOrNull() }
            if (pa.size != 2 || pb.size != 2) return a == b
            // 1e-5 degree of latitude is about 1.1 m.
            return Math.abs(pa[0] - pb[0]) < 1e-5 && Math.abs(pa[1] - pb[1]) < 1e-5
        }
    }

    // ------------------------------------------------------------------ geozones

    /** The work areas the driver saved; one of them can be the home area. */
    object Geozones {
        /**
         * Returns the stored array itself when it is present, so changing its items changes the
         * cached bucket.
         */
        private fun list(): JSONArray = geozonesBucket.json().optJSONArray("zones") ?: JSONArray()

        fun getAll(): List<GeoZone> = synchronized(geozonesBucket) {
            val array = list()
            (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { GeoZone.fromJson(it) } }
        }

        /** Adds [zone] or replaces the one with its id. */
        fun save(zone: GeoZone) {
            synchronized(geozonesBucket) {
                // The array is rebuilt without the old entry and the zone is appended, so a
                // replaced zone moves to the end: ids [1, 2, 3] saved with 2 give [1, 3, 2].
                val kept = JSONArray()
                val array = list()
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    // optInt gives 0 for an entry without an id, so such an entry is replaced by a
                    // zone whose id is 0.
                    if (item.optInt("id") != zone.id) kept.put(item)
                }
                kept.put(toJson(zone))
                geozonesBucket.json().put("zones", kept)
                geozonesBucket.save()
            }
        }

        /** Marks the zone [id] as the home area; false when there is no such zone. */
        fun setAsHome(id: Int): Boolean = synchronized(geozonesBucket) {
            val array = list()
            var found = false
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val match = item.optInt("id") == id
                if (match) found = true
                // Every zone's flag is rewritten: true for the matching id and false for the rest,
                // so only zones with that id stay marked as home.
                item.put("selected", match)
            }
            // The file is written only when the id was found.
            if (found) {
                geozonesBucket.json().put("zones", array)
                geozonesBucket.save()
            }
            found
        }

        /** Removes the zone [id]; false when there is no such zone. */
        fun delete(id: Int): Boolean = synchronized(geozonesBucket) {
            val array = list()
            val kept = JSONArray()
            var found = false
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                // Every entry with this id is removed, not just the first one.
                if (item.optInt("id") == id) found = true else kept.put(item)
            }
            if (found) {
                geozonesBucket.json().put("zones", kept)
                geozonesBucket.save()
            }
            found
        }

        private fun toJson(zone: GeoZone): JSONObject {
            val points = JSONArray()
            // Points keep their order and are stored as lat/lng objects.
            zone.points.forEach { p -> points.put(JSONObject().put("lat", p.getLatitude()).put("lng", p.getLongitude())) }
            return JSONObject().put("id", zone.id).put("name", zone.name).put("points", points).put("selected", zone.isSelected)
        }
    }

    // ------------------------------------------------------------------ messages

    /** The inbox messages, newest first. */
    object MessageStore {
        interface Listener {
            fun onMessageRead(id: Long)
        }

        object Updates {
            internal val listeners = CopyOnWriteArrayList<Listener>()

            /**
             * Adding the same listener twice has no effect. The copy-on-write list lets markRead
             * iterate while listeners are being added or removed.
             */
            fun addListener(listener: Listener) {
                if (!listeners.contains(listener)) listeners.add(listener)
            }

            fun removeListener(listener: Listener) {
                listeners.remove(listener)
            }
        }

        private fun array(): JSONArray = messagesBucket.json().optJSONArray("items") ?: JSONArray()

        /**
         * The order comes from sorting by date when the list is read, not from the stored order.
         */
        fun all(): List<NotificationItem> = synchronized(messagesBucket) {
            val a = array()
            (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let { fromJson(it) } }
                .sortedByDescending { it.date.timeInMillis }
        }

        /** Adds the messages, replacing stored ones with the same id. */
        fun save(items: List<NotificationItem>) {
            // An empty list returns before the lock is taken or the file is written.
            if (items.isEmpty()) return
            synchronized(messagesBucket) {
                // Stored ids [5, 6] saved with [6, 7] keep 5 and append the new 6 and 7, giving
                // [5, 6, 7].
                val ids = items.map { it.id }.toSet()
                val kept = JSONArray()
                val a = array()
                for (i in 0 until a.length()) {
                    val item = a.optJSONObject(i) ?: continue
                    if (item.optLong("id") !in ids) kept.put(item)
                }
                items.forEach { kept.put(toJson(it)) }
                messagesBucket.json().put("items", kept)
                messagesBucket.save()
            }
        }

        fun delete(ids: Collection<Long>) {
            if (ids.isEmpty()) return
            synchronized(messagesBucket) {
                val kept = JSONArray()
                val a = array()
                for (i in 0 until a.length()) {
                    val item = a.optJSONObject(i) ?: continue
                    if (item.optLong("id") !in ids) kept.put(item)
                }
                messagesBucket.json().put("items", kept)
                messagesBucket.save()
            }
        }

        /** Marks the message read and tells the listeners. */
        fun markRead(id: Long) {
            synchronized(messagesBucket) {
                val a = array()
                for (i in 0 until a.length()) {
                    val item = a.optJSONObject(i) ?: continue
                    // Every stored entry with this id is marked. When none matches, the file is
                    // still rewritten and the listeners are still told.
                    if (item.optLong("id") == id) item.put("read", true)
                }
                messagesBucket.save()
            }
            // Posted after the synchronized block, so listeners run without the bucket lock held.
            DriverStatusHolder.post { Updates.listeners.forEach { it.onMessageRead(id) } }
        }

        internal fun clear() = synchronized(messagesBucket) { messagesBucket.clear() }

        /**
         * Null fields are left out, because org.json's put removes a key whose value is null.
         * fromJson reads them back as null.
         */
        private fun toJson(m: NotificationItem): JSONObject = JSONObject()
            .put("id", m.id).put("type", m.type.code).put("title", m.title).put("data", m.data)
            .put("date", m.date.timeInMillis).put("read", m.read).put("image1", m.image1).put("image2", m.image2)
            .put("phone", m.phone).put("lat", m.lat).put("lng", m.lng).put("arg1", m.arg1).put("arg2", m.arg2)

        /**
         * A missing date becomes 0 ms, the epoch, and missing coordinates become 0.0. The type is
         * mapped back through MessageType.fromCode.
         */
        private fun fromJson(o: JSONObject): NotificationItem = NotificationItem(
            id = o.optLong("id"),
            type = MessageType.fromCode(o.optInt("type")),
            title = o.optNullString("title"),
            data = o.optString("data"),
            date = Calendar.getInstance().apply { timeInMillis = o.optLong("date") },
            read = o.optBoolean("read"),
            image1 = o.optNullString("image1"),
            image2 = o.optNullString("image2"),
            phone = o.optNullString("phone"),
            lat = o.optDouble("lat", 0.0),
            lng = o.optDouble("lng", 0.0),
            arg1 = o.optNullString("arg1"),
            arg2 = o.optNullString("arg2")
        )

        /**
         * Absent keys and JSON null both give null instead of a string.
         */
        private fun JSONObject.optNullString(key: String): String? =
            if (isNull(key)) null else optString(key)
    }

    object Messages {
        object Store {
            fun markRead(id: Long) = MessageStore.markRead(id)
        }
    }

    // ------------------------------------------------------------------ sections

    /** Lists of values kept per key and sub-key (e.g. the viewed message ids of each chat). */
    class Section private constructor() {
        enum class Key {
            CHAT_VIEWED_MSG
        }

        /** Adds [values] to the list of [key]/[sub], without duplicates. */
        fun put(key: Key, sub: String, values: List<String>) {
            synchronized(sectionsBucket) {
                val root = sectionsBucket.json()
                // The section object is created and attached to the root when the key has none
                // yet.
                val section = root.optJSONObject(key.name) ?: JSONObject().also { root.put(key.name, it) }
                // get() locks the same bucket again, which the reentrant monitor allows. The set
                // drops duplicates and keeps first-seen order, so stored [a, b] put with [b, c]
                // becomes [a, b, c].
                val existing = get(key, sub).toMutableSet()
                existing.addAll(values)
                section.put(sub, JSONArray(existing.toList()))
                sectionsBucket.save()
            }
        }

        fun get(key: Key, sub: String): List<String> = synchronized(sectionsBucket) {
            // An unknown key or sub-key gives an empty list.
            val array = sectionsBucket.json().optJSONObject(key.name)?.optJSONArray(sub) ?: return@synchronized emptyList()
            (0 until array.length()).map { array.optString(it) }
        }

        internal fun clear(key: Key) {
            synchronized(sectionsBucket) {
                // Drops every sub-key of this key at once, e.g. the viewed ids of all chats.
                sectionsBucket.json().remove(key.name)
                sectionsBucket.save()
            }
        }

        companion object {
            @JvmStatic
            val instance = Section()
        }
    }

    // ------------------------------------------------------------------ records

    /** Small text records per kind and id (e.g. the order points the car has passed). */
    object Records {
        object Store {
            const val CROSSED_ORDER_POINTS = "CROSSED_ORDER_POINTS"

            fun read(kind: String, id: String): String? = synchronized(recordsBucket) {
                // The has() check makes a missing id return null instead of the empty string that
                // optString would give.
                recordsBucket.json().optJSONObject(kind)?.takeIf { it.has(id) }?.optString(id)
            }

            fun write(kind: String, id: String, data: String) {
                synchronized(recordsBucket) {
                    val root = recordsBucket.json()
                    val records = root.optJSONObject(kind) ?: JSONObject().also { root.put(kind, it) }
                    // A later write for the same kind and id replaces the earlier data.
                    records.put(id, data)
                    recordsBucket.save()
                }
            }
        }
    }
}
