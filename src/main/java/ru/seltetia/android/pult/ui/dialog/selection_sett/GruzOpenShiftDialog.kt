/*
 * Hosts a shift-opening screen where the driver chooses whether they act as a loader, how many
 * loaders come along and whether driver help is needed, then confirms. The switches, the count
 * spinner and the confirm button forward input to the Moxy-injected presenter. The overridden view
 * methods let the presenter set those controls, toggle the confirm button and show a confirmation,
 * error or message. The confirmation dialog is built once, reused with a new message, and
 * dismissed on destroy.
 */
package ru.seltetia.android.pult.ui.dialog.selection_sett

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.GruzOpenShiftPresenter
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettGruzFragment
import unnamed.BaseActivity2
import unnamed.CountSpinnerAdapter
import unnamed.CustomDialog
import unnamed.ErrorCatalog.ErrorInfo
import unnamed.GruzOpenShiftBinding
import unnamed.GruzOpenShiftView
import unnamed.ToastHelper

class GruzOpenShiftDialog : BaseActivity2(), GruzOpenShiftView {

    lateinit var binding: GruzOpenShiftBinding

    @InjectPresenter
    lateinit var presenter: GruzOpenShiftPresenter

    private var confirmDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GruzOpenShiftBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val countSpinnerAdapter = CountSpinnerAdapter(this)
        // Spinner position equals the loader count, since the items run from 0 up to and including
        // maxLoadersCount; with a maximum of 3 the items are "0".."3" and position 2 means two
        // loaders.
        countSpinnerAdapter.items = (0..APSettGruzFragment.maxLoadersCount()).map { it.toString() }
        binding.countSpinner.adapter = countSpinnerAdapter
        binding.loaderSwitch.setOnCheckedChangeListener(::onLoaderSwitchChanged)
        // The listener is attached first, so switching on here also reports true to the presenter
        // through onLoaderChanged.
        binding.loaderSwitch.isChecked = true
        binding.helpSwitch.setOnCheckedChangeListener(::onHelpSwitchChanged)
        binding.countSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is passed as the count itself, which relies on the 0-based item
                // list built above.
                presenter.onLoaderCountSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding.confirmButton.setOnClickListener(::onConfirmClick)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the confirmation window from staying attached to a destroyed
        // activity.
        confirmDialog?.dismiss()
    }

    override fun close() {
        finish()
    }

    override fun setLoaderChecked(flag: Boolean) {
        binding.loaderSwitch.isChecked = flag
    }

    override fun setLoaderCountPosition(position: Int) {
        binding.countSpinner.setSelection(position)
    }

    override fun setHelpChecked(checked: Boolean) {
        binding.helpSwitch.isChecked = checked
    }

    override fun showConfirmation(driverLoader: Boolean, driverHelp: Boolean, loaderCount: Int) {
        // The help line comes first, with a newline only when it was added, and then exactly one
        // loader line; with help off and driverLoader true, the message is just the driver-loader
        // text with loaderCount filled in.
        var message = ""
        if (driverHelp) {
            message += getString(R.string.driver_help)
        }
        if (message.isNotEmpty()) {
            message += "\n"
        }
        if (driverLoader) {
            message += getString(R.string.gruz_open_shift_confirmation_driver_loader, loaderCount)
        } else {
            message += getString(R.string.gruz_open_shift_confirmation_driver_not_loader, loaderCount)
        }
        // Created only once, so later calls keep the same buttons and only replace the text, and
        // the positive action stays bound to presenter.confirmShift.
        if (confirmDialog == null) {
            confirmDialog = CustomDialog.builder(this)
                    .titleRes(R.string.confirmation)
                    .messageText(message)
                    .positiveButtonRes(R.string.action_confirm) {
                        presenter.confirmShift()
                    }
                    .negativeButtonRes(R.string.action_cancel)
                    .create()
        } else {
            confirmDialog?.setMessageText(message)
        }
        confirmDialog?.show()
    }

    override fun disableConfirm() {
        binding.confirmButton.setButtonEnabled(false)
    }

    override fun enableConfirm() {
        binding.confirmButton.setButtonEnabled(true)
    }

    override fun showError(errorInfo: ErrorInfo) {
        ToastHelper.showError(this, errorInfo)
    }

    override fun showMessage(message: String) {
        ToastHelper.showMessage(this, message)
    }

    private fun onLoaderSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.onLoaderChanged(isChecked)
    }

    private fun onHelpSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.onHelpChanged(isChecked)
    }

    private fun onConfirmClick(view: View) {
        presenter.onConfirm()
    }
}
