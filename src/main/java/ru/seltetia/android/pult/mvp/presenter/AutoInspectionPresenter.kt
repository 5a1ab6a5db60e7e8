/*
 * Initialize loads the inspection info once; the reply either fills the stubs (one per requested
 * shot) or goes to showState. A photo click stores its position in currentIndex, and
 * onActivityResult later writes the camera result into that stub. When the in-app camera reports a
 * camera error, a file is prepared and the view is handed it for the phone's camera app; that
 * second result is time-stamped and saved over the same file. sendPhotos needs every stub filled
 * and posts them all in one request, and the loading and sending flags stop a second request while
 * one is out.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONArray
import org.json.JSONObject
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.AutoInspectionView
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.ImageProcessor
import unnamed.JsonResult
import unnamed.Logger
import unnamed.StatusResponse
import unnamed.PhotoStub
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.TimestampPhotoProcessor
import java.io.File

/**
 * The car inspection: the server says which shots it needs (AUTO_INSPECTION_INFO); the driver
 * takes each with the camera screen (FotoapparatActivity, time-stamped by TimestampPhotoProcessor;
 * the phone's own camera app when that cannot open), and sends them all (AUTO_INSPECTION_SEND).
 * While the inspection is being checked, passed or the driver is blocked, the screen says so
 * instead of asking for photos.
 */
@InjectViewState
class AutoInspectionPresenter : MvpPresenter<AutoInspectionView>() {

    /**
     * Being set also marks the presenter as started, so a later initialize call does not load
     * again.
     */
    private var appContext: Context? = null
    /**
     * Replaced on each successful load; each stub keeps its position in the server's photos array.
     */
    private var stubs: List<PhotoStub> = emptyList()
    /**
     * -1 means no photo was chosen yet, so onActivityResult ignores any result until a photo is
     * clicked.
     */
    private var currentIndex = -1
    /** The file the phone's camera app writes to when Fotoapparat could not be used. */
    private var pendingFile: File? = null
    /**
     * Set while the info request is out; load returns at once while it is true.
     */
    private var loading = false
    /**
     * Set from the start of sendPhotos until the upload answers or a photo cannot be read.
     */
    private var sending = false

    /** Called by the screen once it is built; the first call loads the inspection. */
    fun initialize(context: Context) {
        if (appContext != null) return
        appContext = context.applicationContext
        load()
    }

    /** The message box button: after a failed load it loads again. */
    fun onMessageBoxActionClicked() {
        load()
    }

    /**
     * The camera result that arrives in onActivityResult is written to the stub chosen here;
     * positions outside the list are ignored.
     */
    fun onPhotoClicked(position: Int) {
        val stub = stubs.getOrNull(position) ?: return
        currentIndex = position
        viewState.setFaceRequired(stub.faceRequired)
    }

    /**
     * The stub is cleared and the list redrawn whether or not the file delete succeeds.
     */
    fun onPhotoDeleteClicked(position: Int) {
        val stub = stubs.getOrNull(position) ?: return
        stub.photoPath?.let { File(it).delete() }
        stub.clear()
        viewState.showInspectionData(stubs)
    }

    /** The phone's camera app could not be started either. */
    fun onCameraStartFailed() {
        // Without a pending file, a late REQ_CODE_ADD_PHOTO result is dropped.
        pendingFile = null
        viewState.showError(ErrorCatalog.PHOTO_ERROR_CAMERA_INIT)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the stub chosen last; with nothing chosen, nothing happens.
        val stub = stubs.getOrNull(currentIndex) ?: return
        when (requestCode) {
            REQ_CODE_PHOTO_EXEC -> {
                // A cancelled camera leaves the stub as it was.
                if (resultCode != Activity.RESULT_OK || data == null) return
                // Any other EXTRA_RESULT value is ignored.
                when (data.getStringExtra(FotoapparatActivity.EXTRA_RESULT)) {
                    FotoapparatActivity.RESULT_OK_TEXT -> {
                        stub.photoPath = data.getStringExtra(FotoapparatActivity.RESULT_FILE_PATH)
                        stub.bitmap = data.getParcelableExtra(FotoapparatActivity.RESULT_THUMB_BITMAP)
                        viewState.showInspectionData(stubs)
                    }
                    FotoapparatActivity.RESULT_CAMERA_ERROR -> {
                        // Try the phone's own camera app instead.
                        val folder = File(AppConfig.StorageDirs.PHOTO_VALIDATOR.getPath(activity)).apply { mkdirs() }
                        // The stub index and the current time make the name, such as
                        // inspection_2_<ms>.jpg, so repeated tries for the same shot get new
                        // files.
                        val file = File(folder, "inspection_${stub.index}_${System.currentTimeMillis()}.jpg")
                        pendingFile = file
                        // The phone camera's answer comes back here as REQ_CODE_ADD_PHOTO, to the
                        // branch below.
                        viewState.showFile(file)
                    }
                }
            }
            REQ_CODE_ADD_PHOTO -> {
                // The pending file is taken and cleared before any check, so each prepared file is
                // handled once.
                val file = pendingFile ?: return
                pendingFile = null
                if (resultCode != Activity.RESULT_OK || !file.exists()) return
                // A file that cannot be decoded is reported as a possibly full disk.
                val taken: Bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: run {
                    viewState.showError(ErrorCatalog.PHOTO_MAYBE_DISK_FULL)
                    return
                }
                when (val result = TimestampPhotoProcessor(stub.faceRequired, activity).process(taken, 0, false)) {
                    is ImageProcessor.SuccessResult -> {
                        // The stamped bitmap overwrites the camera's file as JPEG at quality 90,
                        // so the file sent later is the processed one.
                        file.outputStream().use { result.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                        stub.photoPath = file.absolutePath
                        stub.bitmap = result.preview
                        viewState.showInspectionData(stubs)
                    }
                    is ImageProcessor.ErrorResult -> viewState.showError(result.error)
                }
            }
        }
    }

    fun sendPhotos() {
        // An empty list means nothing has been loaded, so there is nothing to send.
        if (sending || stubs.isEmpty()) return
        // Every requested shot must have a photo before anything is read.
        if (stubs.any { !it.hasPhoto() }) {
            viewState.showError(ErrorCatalog.PHOTO_NEED_TAKE_ALL_PHOTOS)
            return
        }
        sending = true
        viewState.showSendingProgress()
        val photos = JSONArray()
        // The progress reaches 50 once all photos are encoded; with 4 stubs it goes 12, 25, 37, 50
        // by integer division.
        stubs.forEachIndexed { i, stub ->
            val bytes = try {
                // If any photo cannot be read, the whole send stops before the request, and the
                // sending flag and progress are reset.
                File(stub.photoPath!!).readBytes()
            } catch (e: Exception) {
                Logger.log(TAG, "photo ${stub.stubName} unreadable: ${e.message}")
                sending = false
                viewState.hideSendingProgress()
                viewState.showError(ErrorCatalog.PHOTO_MAYBE_DISK_FULL)
                return
            }
            // Each entry holds the stub name and the file bytes as one-line Base64, in stub order.
            photos.put(JSONObject().put("name", stub.stubName).put("data", Base64.encodeToString(bytes, Base64.NO_WRAP)))
            // Preparing the photos is the first half of the work, the upload the second.
            viewState.setSendingProgress((i + 1) * 50 / stubs.size)
        }
        // The whole array goes to the server as one string in a single request.
        RequestExecutor.execute(ApiEndpoints.AutoInspection.send(photos.toString()), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                sending = false
                viewState.setSendingProgress(100)
                viewState.hideSendingProgress()
                if (response is JsonResult) {
                    // A reply without state counts as "wait", which showState shows as message box
                    // A.
                    showState(response.json.optString("state", STATE_WAIT))
                } else {
                    // A non-JSON reply shows the error it carries, or the generic error.
                    viewState.showError((response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR)
                }
            }

            // The stubs keep their photos, so the driver can send again without retaking them.
            override fun onRequestFailed(type: RequestType) {
                sending = false
                viewState.hideSendingProgress()
                // The retry prompt sends again.
                viewState.hideLoading()
            }
        })
    }

    private fun load() {
        // A second call while the info request is out does nothing.
        if (loading) return
        loading = true
        viewState.showLoadingProgress()
        // Content and message box A are hidden first, so a retry from the message box starts from
        // a blank screen.
        viewState.hideContent()
        viewState.hideMessageBoxA()
        RequestExecutor.execute(ApiEndpoints.AutoInspection.info(), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                loading = false
                viewState.hideLoadingProgress()
                // A reply that is not JSON shows its error, if it has one, and then the connection
                // error.
                if (response !is JsonResult) {
                    (response as? ErrorResponse2)?.error?.let { viewState.showError(it) }
                    viewState.showConnectionError()
                    return
                }
                val json = response.json
                // A reply without state is treated as asking for photos.
                val state = json.optString("state", STATE_NEED)
                if (state == STATE_NEED) {
                    val array = json.optJSONArray("photos") ?: JSONArray()
                    // Entries that are not objects are skipped, but each stub keeps its array
                    // position: for [object, 5, object] the stubs get indexes 0 and 2.
                    stubs = (0 until array.length()).mapNotNull { i ->
                        array.optJSONObject(i)?.let { PhotoStub(it.optString("name"), i, it.optString("description"), it.optInt("face") == 1) }
                    }
                    // Asking for photos with no usable entries is an error, because nothing could
                    // be taken.
                    if (stubs.isEmpty()) {
                        viewState.showError(ErrorCatalog.PHOTO_EMPTY_TEMPLATES)
                        viewState.showConnectionError()
                        return
                    }
                    viewState.showInspectionData(stubs)
                    viewState.showContent()
                } else {
                    // Every other state, including one not listed below, goes to showState.
                    showState(state)
                }
            }

            override fun onRequestFailed(type: RequestType) {
                loading = false
                viewState.hideLoadingProgress()
                viewState.showConnectionError()
            }
        })
    }

    /** The inspection is not waiting for photos: say where it stands. */
    private fun showState(state: String) {
        viewState.hideContent()
        when (state) {
            // "passed" and "not_needed" share box B, "blocked" has box C, and "wait" or any other
            // value has box A.
            STATE_PASSED, STATE_NOT_NEEDED -> viewState.showMessageBoxB()
            STATE_BLOCKED -> viewState.showMessageBoxC()
            else -> viewState.showMessageBoxA()
        }
    }

    private companion object {
        const val TAG = "AutoInspection"
        /** The request codes AutoInspectionActivity starts the cameras with. */
        const val REQ_CODE_PHOTO_EXEC = 110
        const val REQ_CODE_ADD_PHOTO = 111

        /**
         * These are the values of the "state" field in the info and send replies.
         */
        const val STATE_NEED = "need"
        const val STATE_WAIT = "wait"
        const val STATE_PASSED = "passed"
        const val STATE_BLOCKED = "blocked"
        const val STATE_NOT_NEEDED = "not_needed"
    }
}
