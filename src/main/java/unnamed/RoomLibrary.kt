package unnamed

/** A database whose tables LiveData objects observe. */
interface RoomLibrary {
    val configuration: DatabaseConfiguration
}
