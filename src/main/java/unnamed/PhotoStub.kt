package unnamed

import android.graphics.Bitmap

/**
 * Holds one photo slot with its name, index, description and face requirement, plus an optional
 * file path and bitmap that clear() resets.
 */
class PhotoStub(stub_name: String, index: Int, description: String, face_required: Boolean) {

    val stubName = stub_name
    val index = index
    val description: String = description
    val faceRequired: Boolean = face_required
    var photoPath: String? = null
    var bitmap: Bitmap? = null

    fun clear() {
        photoPath = null
        bitmap = null
    }

    /**
     * Only the path counts: a loaded bitmap with no path, or with an empty path, still returns
     * false.
     */
    fun hasPhoto(): Boolean = !photoPath.isNullOrEmpty()
}
