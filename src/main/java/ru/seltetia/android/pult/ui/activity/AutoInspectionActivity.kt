/*
 * Drives the screen where the user builds and sends a set of vehicle inspection photos: a grid of
 * photos, a send button, a help dialog and a message box for the inspection state. It acts as a
 * passive view. Clicks and activity results go to the injected presenter, and the presenter calls
 * back the view methods to switch between loading, content, message boxes and send progress.
 * Camera launches use startActivityForResult with one of two request codes, and onActivityResult
 * hands the raw result back to the presenter. onCreate must set up the binding, adapter and
 * listeners before presenter.initialize runs.
 */
package ru.seltetia.android.pult.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import java.io.File
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.AutoInspectionPresenter
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.ActivityPhotoValidatorBinding
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.AutoInspectionView
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.PhotoAdapter
import unnamed.PhotoStub
import unnamed.ProgressDialogHelper
import unnamed.ResendTimer
import unnamed.ToastHelper

class AutoInspectionActivity : BaseActivity(), AutoInspectionView {

    @InjectPresenter
    internal lateinit var presenter: AutoInspectionPresenter

    /**
     * Stays null until onCreate. Because the view callbacks use safe calls, photo data pushed
     * before then is silently dropped.
     */
    private var adapter: PhotoAdapter? = null

    internal lateinit var binding: ActivityPhotoValidatorBinding

    /**
     * Элемент для показа процесса отправки
     */
    private var progressHelper: ProgressDialogHelper? = null

    /**
     * Created on the first hideLoading call and reused after that, so repeated calls restart the
     * same timer object.
     */
    private var resendTimer: ResendTimer? = null

    /**
     * Built on the first help click and reused. onDestroy dismisses it so the dialog window does
     * not outlive the activity.
     */
    private var helpDialog: CustomDialog? = null

    override fun showSendingProgress() {
        // Created lazily and reused for every send. setSendingProgress only has an effect once
        // this exists.
        if (progressHelper == null) {
            progressHelper = ProgressDialogHelper()
        }
        progressHelper?.showWithMessage(this, getString(R.string.sending_photos_wait))
    }

    override fun hideSendingProgress() {
        progressHelper?.dismiss()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /**
     * Opens an external camera app to capture into the given file. The result comes back under
     * REQ_CODE_ADD_PHOTO.
     */
    override fun showFile(file: File) {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (Build.VERSION.SDK_INT >= VERSION_CODES.N) {
                val fileUri = FileProvider.getUriForFile(
                    this, "ru.citymobil.cargo.provider", file
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                val resInfoList: List<ResolveInfo> =
                    packageManager
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                // The content Uri is granted to every activity that can handle the capture intent,
                // because the camera app must write the photo into it.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(
                        packageName,
                        fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            } else {
                // Below API 24, a plain file Uri is still accepted.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            startActivityForResult(intent, REQ_CODE_ADD_PHOTO)
        } catch (e: Exception) {
            // Covers any failure here, such as no app handling the intent or a file outside the
            // provider's paths. The presenter decides what to show.
            presenter.onCameraStartFailed()
        }
    }

    /**
     * Состояние: осмотр ожидает проверки
     */
    override fun showMessageBoxA() {
        binding.viewMessageBox.setContent(
            MMessageBox.MessageBoxType.CUSTOM,
            getString(R.string.autoinspection_state_wait),
            iconRes = R.drawable.ic_registration_waiting
        )
        binding.viewMessageBox.showMessageBox(MMessageBox.MessageBoxType.CUSTOM)
    }

    override fun hideMessageBoxA() {
        binding.viewMessageBox.hideMessageBox()
    }

    /**
     * Состояние: осмотр пройден
     */
    override fun showMessageBoxB() {
        binding.viewMessageBox.setContent(
            MMessageBox.MessageBoxType.CUSTOM,
            getString(R.string.autoinspection_state_allowed),
            iconRes = R.drawable.ic_registration_passed
        )
        binding.viewMessageBox.showMessageBox(MMessageBox.MessageBoxType.CUSTOM)
    }

    override fun showConnectionError() {
        binding.viewMessageBox.showMessageBox(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    /**
     * State: access blocked. It uses the same custom box type as the other two states, with
     * different text and icon.
     */
    override fun showMessageBoxC() {
        binding.viewMessageBox.setContent(
            MMessageBox.MessageBoxType.CUSTOM,
            getString(R.string.status_blocked),
            iconRes = R.drawable.ic_block
        )
        binding.viewMessageBox.showMessageBox(MMessageBox.MessageBoxType.CUSTOM)
    }

    override fun setSendingProgress(progress: Int) {
        // Posted to the UI thread so the presenter can report progress from a background thread.
        // If no progress dialog was created yet, nothing happens.
        runOnUiThread { progressHelper?.setProgress(progress) }
    }

    override fun showInspectionData(inspectionData: List<PhotoStub>) {
        // The whole list is replaced and the grid is redrawn in full. There are no per-item change
        // events.
        adapter?.setItems(inspectionData)
        adapter?.notifyDataSetChanged()
    }

    override fun showContent() {
        binding.contentLayout.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.contentLayout.visibility = View.GONE
    }

    override fun showLoadingProgress() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progressView.visibility = View.GONE
    }

    private fun onPhotoDeleteClicked(view: View) {
        // getChildAdapterPosition returns -1 when the view is not bound to a position, for example
        // while it is being removed. The check drops such clicks.
        var position = binding.recyclerView.getChildAdapterPosition(view)
        if (position >= 0)
            presenter.onPhotoDeleteClicked(position)
    }

    private fun onPhotoClicked(view: View) {
        val position = binding.recyclerView.getChildAdapterPosition(view)
        if (position >= 0) {
            presenter.onPhotoClicked(position)
        }
    }

    /**
     * Opens the in-app camera activity, which saves into the photo validator directory. When a
     * face is needed, it also asks for the front camera. The result comes back under
     * REQ_CODE_PHOTO_EXEC.
     */
    override fun setFaceRequired(isFaceRequired: Boolean) {
        val intent = Intent(this, FotoapparatActivity::class.java).apply {
            putExtra("EXTRA_FACE_REQUIRED", isFaceRequired)
            putExtra("EXTRA_PROCESSOR_TYPE", "TYPE_PROCESSOR_AUTO_INSPECTION")
            putExtra(
                "EXTRA_FILE_PATH",
                AppConfig.StorageDirs.PHOTO_VALIDATOR.getPath(this@AutoInspectionActivity))
            if (isFaceRequired) {
                putExtra("EXTRA_SHOW_FRONT_CAMERA", true)
            }
        }
        startActivityForResult(intent, REQ_CODE_PHOTO_EXEC)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for both request codes go to the presenter unfiltered. The presenter tells them
        // apart by requestCode.
        presenter.onActivityResult(this, requestCode, resultCode, data)
    }

    private fun sendRequest() {
        presenter.sendPhotos()
    }

    override fun hideLoading() {
        // Despite its name, this starts the resend timer and hands it a callback that calls
        // sendPhotos again.
        if (resendTimer == null) {
            resendTimer = ResendTimer(this)
        }
        resendTimer?.start { presenter.sendPhotos() }
    }

    override fun close() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays the content out behind the status bar, with insets that stay stable.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        binding = ActivityPhotoValidatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "AutoInspectionActivity")

        setSupportActionBar(binding.toolbarBinding.root)
        supportActionBar?.setTitle(R.string.label_photo_validator)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = PhotoAdapter(this, ::onPhotoDeleteClicked, ::onPhotoClicked)
        // The number of grid columns follows the orientation: portrait gives 2 columns, and
        // landscape or an undefined orientation gives 3.
        val spanCount = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> SPAN_COUNT_PORTRAIT
            else -> SPAN_COUNT_LANDSCAPE
        }
        val layoutManager = GridLayoutManager(this, spanCount)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.sendButton.setOnClickListener { sendRequest() }
        binding.viewMessageBox.setOnButtonClickListener {
            presenter.onMessageBoxActionClicked()
        }

        // Called last, so that presenter callbacks such as showInspectionData and showContent find
        // the adapter and binding ready.
        presenter.initialize(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Open dialogs are dismissed to avoid leaking their windows after the activity is gone.
        progressHelper?.dismiss()
        helpDialog?.dismiss()
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                // The dialog is created once, with its help layout inflated without a parent.
                // Later clicks show the same instance again.
                if (helpDialog == null) {
                    helpDialog = CustomDialog.builder(this).run {
                        titleRes(R.string.autoinspection_help_title)
                        customView(LayoutInflater.from(this@AutoInspectionActivity).inflate(R.layout.dialog_autoinspection_help, null, false))
                        negativeButtonRes(R.string.action_close)
                        create()
                    }
                }

                helpDialog?.showDialog()
            }
            else -> {
                // Any other item, including the home-up arrow, closes the screen.
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The two request codes separate results from the external camera app and from the in-app
         * camera.
         */
        private const val REQ_CODE_ADD_PHOTO = 111

        private const val REQ_CODE_PHOTO_EXEC = 110

        private const val SPAN_COUNT_PORTRAIT = 2
        private const val SPAN_COUNT_LANDSCAPE = 3
    }
}
