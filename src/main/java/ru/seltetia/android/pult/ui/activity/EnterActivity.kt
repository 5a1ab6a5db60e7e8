/*
 * Runs the sign-in screen, where the user logs in by phone number or by nick through one shared
 * input field. User actions go to the Moxy-injected presenter, which decides what happens and
 * calls back through the EnterView overrides to show dialogs, progress, field errors and toasts,
 * or to start other activities. Dialogs and popups are built lazily on first use, kept in fields
 * and reused, and onDestroy dismisses the cached ones. Two city pickers load a list of (label,
 * url) pairs once and open the chosen url. A window-insets listener keeps a bottom block above the
 * keyboard.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.tabs.TabLayout
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import ru.seltetia.android.pult.ui.activity.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationULBirzhaActivity
import unnamed.AnalyticsLogger
import unnamed.AnalyticsTracker
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.BuildVariantChecker
import unnamed.CityRepository
import unnamed.CustomDialog
import unnamed.EnterBinding
import unnamed.EnterView
import unnamed.ErrorCatalog
import unnamed.FormatUtils
import unnamed.HolidayManager
import unnamed.NoOpTabListener
import unnamed.OwnerSettingsController
import unnamed.PhoneCountries
import unnamed.PhoneFormatter
import unnamed.Preferences
import unnamed.ProgressDialogHelper
import unnamed.RegistrationForm
import unnamed.ServiceLauncher
import unnamed.SettingsPopup
import unnamed.SimpleTextWatcher
import unnamed.SmsRetrieverHelper
import unnamed.SortDialog
import unnamed.TextLinkHelper
import unnamed.ToastHelper
import unnamed.ViewUtils
import unnamed.getResourceId
import unnamed.hideKeyboard
import unnamed.setInsetsListener
import unnamed.showKeyboard

class EnterActivity : BaseActivity(), EnterView {

    /**
     * Injected by Moxy and nullable here; every use goes through getPresenter, which throws if
     * injection has not happened yet.
     */
    @InjectPresenter
    @JvmField
    var presenter: EnterPresenter? = null

    /**
     * Assigned in onCreate before any listener is registered, so every callback below can reach
     * views through it.
     */
    private lateinit var binding: EnterBinding

    /**
     * Registration-code dialog built in hidePolicyDialog; its input, progress indicator and resend
     * button are driven by several presenter callbacks.
     */
    private var privacyDialog: CustomDialog? = null
    /**
     * Activation-code dialog built in showActivationCodeDialog; showTimer and setButtonEnabled
     * rewrite its close button, and the SMS listener fills its input.
     */
    private var activationDialog: CustomDialog? = null

    private var loadingDialog: ProgressDialogHelper? = null

    private var errorDialog: CustomDialog? = null
    private var pultDisabledDialog: CustomDialog? = null
    private var driverDialog: CustomDialog? = null
    private var cityDialog: SortDialog? = null
    private var otherCityDialog: SortDialog? = null
    /**
     * Pairs of (label shown in the picker, url opened on select), cached for the life of the
     * activity; dialog positions match indices because items are mapped in list order.
     */
    private val cityList = ArrayList<Pair<String, String>>()
    private val otherCityList = ArrayList<Pair<String, String>>()

    /**
     * Created on first call of hideRetryButton and dismissed in onDestroy.
     */
    private var progressOverlay: OwnerSettingsController? = null
    /**
     * Looked up inside the registration-code dialog by hidePolicyDialog; until then it is null and
     * the resend callbacks do nothing.
     */
    private var resendButton: TextView? = null

    private var settingsMenu: SettingsPopup? = null

    /**
     * Kept as one instance so showLoginType can detach exactly the listener it attached.
     */
    private val phoneFormatter = PhoneNumberFormattingTextWatcher()

    /**
     * Starts as the default country and is replaced by loadDetectedCountry when detection
     * succeeds; its code prefills the phone field.
     */
    private var region: PhoneCountries.Country = PhoneCountries.Country.getDefaultCountry()

    /**
     * Created once in showSmsInput and stopped in onDestroy through dismissUpdateChecker.
     */
    private var updateChecker: SmsRetrieverHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so content is laid out behind the system bars; the inset
        // listener below then adds the status bar height back as top padding.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        super.onCreate(savedInstanceState)
        binding = EnterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsLogger.trackActivityScreen(this, "EnterActivity")
        window.statusBarColor = Color.BLACK

        // Tab order matters: position 0 means phone login and any other position means nick login,
        // matching the indices that showLoginType selects.
        with(binding.tabLayout) {
            addTab(newTab().setText(getString(R.string.signin_by_phone)))
            addTab(newTab().setText(getString(R.string.signin_by_nick)))
            addOnTabSelectedListener(object : NoOpTabListener() {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Reads the layout's selected position rather than the tab argument.
                    val position = binding.tabLayout.selectedTabPosition
                    val loginType = if (position == 0) {
                        EnterPresenter.LoginType.PHONE_NUMBER
                    } else {
                        EnterPresenter.LoginType.NICK_NAME
                    }
                    getPresenter().changeLoginType(loginType)
                }
            })
        }

        binding.viewPhoneNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Only in phone mode: the text is kept as a leading plus followed by the
                // normalized value. Clearing the field, for example, turns "" into "+" with the
                // caret after it.
                if (getPresenter().currentLoginType() == EnterPresenter.LoginType.PHONE_NUMBER) {
                    val text = s.toString()
                    if (!text.startsWith("+")) {
                        binding.viewPhoneNumber.setText("+")
                        binding.viewPhoneNumber.setSelection(1)
                    } else {
                        // setText re-enters this callback with the new text; the cycle ends once
                        // the text equals "+" plus its normalized form, and then only the caret is
                        // moved to the end.
                        val number = "+" + PhoneFormatter.normalize(text)
                        if (text != number) {
                            binding.viewPhoneNumber.setText(number)
                        } else {
                            binding.viewPhoneNumber.setSelection(text.length)
                        }
                    }
                }
                // Any edit, in either mode, clears the error set by showProgressDialog or
                // hideProgressDialog.
                if (binding.phoneInputLayout.error != null) {
                    binding.phoneInputLayout.error = null
                }
            }
        })

        binding.submitButton.setOnClickListener { onSubmitClick(it) }
        binding.cityButton.setOnClickListener { onCityButtonClick(it) }
        binding.cityLabel.setOnClickListener { onCityLabelClick(it) }
        binding.settingsButton.setOnClickListener { onSettingsClick(it) }
        binding.primaryButton.setOnClickListener { onPrimaryActionClick(it) }
        binding.secondaryButton.setOnClickListener { onSecondaryActionClick(it) }

        // Only the label changes for this variant; both action buttons still call
        // presenter.showNextScreen.
        if (BuildVariantChecker.instance.getVariant() == BuildVariantChecker.Variant.UL_BIRZHA) {
            binding.secondaryButton.set_text(R.string.action_become_a_legal_carrier)
        }

        // Runs on every inset change, including keyboard show and hide.
        setInsetsListener(binding.root) { view, insets, view_padding ->
            val newKeyboardHeight = insets.imeInsets.bottom
            val statusBarHeight = insets.statusBarsInsets.top
            // Only the top padding is replaced, with the status bar height; the other sides keep
            // their current values.
            binding.root.setPadding(
                binding.root.paddingLeft,
                statusBarHeight,
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
            ViewUtils.refresh(binding.root)

            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            // The bottom margin equals the keyboard height, so the block sits just above an open
            // keyboard and returns to the bottom (margin 0) when it closes.
            constraintSet.setMargin(R.id.view_become_driver_parent, ConstraintSet.BOTTOM, newKeyboardHeight)
            constraintSet.applyTo(binding.root)

            // While the keyboard is open the block is forced GONE; on close it goes back to the
            // visibility stored in its tag by showSmsSent.
            if (newKeyboardHeight > 0) {
                binding.becomeDriverParent.visibility = View.GONE
            } else {
                // The tag holds the visibility to restore once the keyboard is hidden
                val visibility = binding.becomeDriverParent.tag as? Int
                // Only the three View visibility constants are applied; with no tag set the block
                // keeps its current visibility.
                if (visibility != null && (visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE)) {
                    binding.becomeDriverParent.visibility = visibility
                }
            }

            insets
        }

        // Called after all listeners are attached, so presenter callbacks triggered by the intent
        // find the views ready.
        getPresenter().handleIntent(this, intent)

        // A null result from detection leaves the default country in place.
        loadDetectedCountry()

        // For the New Year theme the background is looked up by name at runtime; a result of 0 or
        // any exception leaves the layout's own background.
        if (HolidayManager.HolidayThemeConfig.getCurrentTheme() == HolidayManager.HolidayThemeConfig.HolidayTheme.NEW_YEAR) {
            try {
                val res = getResourceId(this, "decor_ny_back_enter")
                if (res != 0) {
                    binding.root.setBackgroundResource(res)
                }
            } catch (ignored: Exception) {
            }

        }
    }

    /**
     * Dismisses each cached dialog and popup and stops SMS listening, so none of them outlives the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        activationDialog?.dismiss()
        progressOverlay?.dismissDialog()
        cityDialog?.dismiss()
        otherCityDialog?.dismiss()
        privacyDialog?.dismiss()
        loadingDialog?.dismiss()
        errorDialog?.dismiss()
        driverDialog?.dismiss()
        pultDisabledDialog?.dismiss()
        settingsMenu?.dismiss()
        dismissUpdateChecker()
    }

    /**
     * Re-read on every return to the screen. The primary button shows only when the registration
     * form is enabled and the application flag is true; the secondary shows only while the flag is
     * false. With the flag true and the form disabled, both are hidden.
     */
    override fun onResume() {
        super.onResume()
        val isRegistrationStarted = Preferences.getBoolean("REGISTRATION_HAS_SENT_APPLICATION", false)
        binding.primaryButton.visibility = if (RegistrationForm.isEnabled() && isRegistrationStarted) View.VISIBLE else View.GONE
        binding.secondaryButton.visibility = if (isRegistrationStarted) View.GONE else View.VISIBLE
    }

    /**
     * Throws the same exception type a Kotlin lateinit property would when the presenter has not
     * been injected.
     */
    fun getPresenter(): EnterPresenter {
        return presenter ?: throw UninitializedPropertyAccessException("lateinit property presenter has not been initialized")
    }

    override fun showLoading() {
        // Calls the imported hideKeyboard helper with this activity, not the no-argument override
        // below.
        hideKeyboard(this)
    }

    /**
     * Rewrites the activation dialog's close button as its label followed by the seconds in
     * parentheses; does nothing before that dialog exists.
     */
    override fun showTimer(secUntilFinish: Int) {
        activationDialog?.setButtonText(
            CustomDialog.ButtonType.NEGATIVE,
            "${getString(R.string.action_close)} ($secUntilFinish)"
        )
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun showErrorCode(error: Int) {
        ToastHelper.showErrorText(this, getString(error))
    }

    override fun showLoginError() {
        // Built fresh on each call and not stored in a field.
        CustomDialog.getDialog(this)
            .title(getString(R.string.connection_error))
            .messageText(getString(R.string.check_internet_connection_and_repeate))
            .create()
            ?.show()
    }

    override fun showPolicyDialog() {
        // Only dismisses the registration-code dialog; hidePolicyDialog is the method that builds
        // and shows it.
        privacyDialog?.dismiss()
    }

    override fun showPolicy() {
        // The call button of this error dialog opens the city picker.
        CustomDialog.getDialog(this)
            .title(R.string.error)
            .message(R.string.enter_error_need_activation)
            .positiveButton(R.string.action_call) { showCityPicker() }
            .negativeButton(R.string.action_close)
            .create()
            ?.show()
    }

    override fun setLoginType(login_type: EnterPresenter.LoginType) {
        // The title is chosen only when the dialog is first built: if the first call passes
        // NICK_NAME, later PHONE_NUMBER calls still show the nick title because the cached dialog
        // is reused.
        if (driverDialog == null) {
            val message = if (login_type == EnterPresenter.LoginType.NICK_NAME) {
                R.string.error_incorrect_nick
            } else {
                R.string.error_incorrect_phone_number
            }
            driverDialog = CustomDialog.getDialog(this)
                .title(message)
                .message(R.string.error_driver_not_found_reg_offer)
                .positiveButton(R.string.action_become_a_driver) { getPresenter().showNextScreen() }
                .negativeButton(R.string.action_cancel)
                .create()
        }
        driverDialog?.show()
    }

    override fun showKeyboard() {
        // Finishes this screen and opens MainActivity; finish only schedules the close, so the
        // start still goes through.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun hideKeyboard() {
        // Starts RegistrationULBirzhaActivity and keeps this screen on the back stack.
        startActivity(Intent(this, RegistrationULBirzhaActivity::class.java))
    }

    override fun hideLoadSettingsProgress() {
        // Shows a loading dialog, creating its helper on first use; showLoadSettingsProgress
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogHelper()
        }
        loadingDialog!!.showWithResId(this, R.string.loading_wait)
    }

    override fun showLoadSettingsProgress() {
        loadingDialog?.dismiss()
    }

    override fun openUrl(url: String, title: String) {
        // The result comes back under request code 142 through onActivityResult, which forwards it
        // to the presenter.
        val offerIntent = Intent(this, OfertaActivity::class.java)
            .putExtra("EXTRA_FROM_ENTER", true)
            .putExtra("EXTRA_URL", url)
            .putExtra("EXTRA_TITLE", title)
        startActivityForResult(offerIntent, 142)
    }

    /**
     * A second city picker with its own dialog and list, separate from showCityPicker but loaded
     * the same way.
     */
    override fun showEmptyState() {
        if (otherCityDialog == null) {
            otherCityDialog = SortDialog.Factory.create(this)
                .title(R.string.select_city)
                .negativeButtonRes(R.string.action_cancel)
                .positiveButtonRes(R.string.action_select) {
                    // A missing dialog gives -1; negative positions, indices outside the list and
                    // null or empty urls are ignored.
                    val position = (otherCityDialog?.getSelectedPosition() ?: -1)
                    if (position >= 0) {
                        val url = otherCityList.getOrNull(position)?.second
                        if (!url.isNullOrEmpty()) {
                            PhoneFormatter.openUrl(this, url)
                        }
                    }
                }
                .build()
        }
        otherCityDialog?.show()
        // Loading starts after show, so the progress indicator appears inside the visible dialog.
        loadOtherCityList()
    }

    private fun loadOtherCityList() {
        // Fetches only while the cache is empty. An empty result or a failure shows the error-100
        // toast and closes the dialog, leaving the cache empty so the next opening retries.
        if (otherCityList.isEmpty()) {
            otherCityDialog?.setProgressVisible(true)
            CityRepository.loadCities({ list: List<Pair<String, String>> ->
                otherCityDialog?.setProgressVisible(false)
                if (list.isEmpty()) {
                    ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_100)
                    otherCityDialog?.dismiss()
                } else {
                    // Cleared first so a repeated load cannot append duplicates.
                    otherCityList.clear()
                    otherCityList.addAll(list)
                    val itemList = otherCityList.map { SortDialog.Item(it.first) }
                    otherCityDialog?.setItems(itemList)
                }
            }, {
                otherCityDialog?.setProgressVisible(false)
                otherCityDialog?.dismiss()
                ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_100)
            })
        } else {
            // With a cached list the items are set again on every opening, with no network call.
            val itemList = otherCityList.map { SortDialog.Item(it.first) }
            otherCityDialog?.setItems(itemList)
        }
    }

    override fun showActivationCodeDialog() {
        if (activationDialog == null) {
            // Cannot be cancelled, and its buttons do not close it; it stays open until
            // hideActivationCodeDialog. The close button also asks the presenter to reset the
            // code.
            activationDialog = CustomDialog.getDialog(this)
                .title(R.string.enter_actiovation_dialog_title)
                .message(R.string.enter_actiovation_dialog_message)
                .dismissOnClick(false)
                .cancelable(false)
                .positiveButton(R.string.action_continue) { submitActivationCode() }
                .negativeButton(R.string.action_close) { getPresenter().resetCode() }
                .inputRes(
                    R.string.activation_code,
                    inputType = InputType.TYPE_CLASS_PHONE
                )
                .create()
        }
        // Cleared on every show so an earlier code does not carry over.
        activationDialog?.setInputText("")
        activationDialog?.show()
    }

    override fun showSmsSent() {
        // Shows the bottom block and stores VISIBLE in its tag, so the inset listener restores it
        // after the keyboard closes.
        ViewUtils.refresh(binding.root)
        binding.becomeDriverParent.visibility = View.VISIBLE
        binding.becomeDriverParent.tag = View.VISIBLE
    }

    /**
     * Same caching and error handling as loadOtherCityList, but for the activation city picker's
     * dialog and list.
     */
    private fun loadCityList() {
        if (cityList.isEmpty()) {
            cityDialog?.setProgressVisible(true)
            CityRepository.loadCities({ list: List<Pair<String, String>> ->
                cityDialog?.setProgressVisible(false)
                if (list.isEmpty()) {
                    ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_100)
                    cityDialog?.dismiss()
                } else {
                    cityList.clear()
                    cityList.addAll(list)
                    val itemList = cityList.map { SortDialog.Item(it.first) }
                    cityDialog?.setItems(itemList)
                }
            }, {
                cityDialog?.setProgressVisible(false)
                cityDialog?.dismiss()
                ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_100)
            })
        } else {
            val itemList = cityList.map { SortDialog.Item(it.first) }
            cityDialog?.setItems(itemList)
        }
    }

    private fun submitActivationCode() {
        // Passes null when the activation dialog has not been built.
        getPresenter().submitActivationCode(activationDialog?.getInputText())
    }

    override fun showConfirmPolicyProgress() {
        // Turns the registration-code dialog's progress indicator off.
        privacyDialog?.setProgressVisible(false)
    }

    override fun hideConfirmPolicyProgress() {
        // Turns the registration-code dialog's progress indicator on.
        privacyDialog?.setProgressVisible(true)
    }

    override fun setCodeInputEnabled(enable: Boolean) {
        // Also puts back the plain label, replacing the countdown text from showResendTimer.
        resendButton?.isEnabled = enable
        resendButton?.text = getString(R.string.action_resend_code)
    }

    /**
     * The popup is built once and stays anchored to the first anchor view passed. The update item
     * is always hidden, HUAWEI devices see the app-gallery item and all others the market item,
     * and both SIM items show only for the SELTETIA variant.
     */
    fun showSettingsMenu(anchor: View) {
        if (settingsMenu == null) {
            settingsMenu = SettingsPopup(this, anchor)
            settingsMenu!!.inflate(R.menu.enter_settings)
            settingsMenu?.getMenu()?.findItem(R.id.action_update)?.isVisible = false
            settingsMenu?.getMenu()?.findItem(R.id.action_update_through_market)?.isVisible =
                BuildVariantChecker.instance.getVendor() != BuildVariantChecker.Vendor.HUAWEI
            settingsMenu?.getMenu()?.findItem(R.id.action_update_through_app_gallery)?.isVisible =
                BuildVariantChecker.instance.getVendor() == BuildVariantChecker.Vendor.HUAWEI
            settingsMenu?.getMenu()?.findItem(R.id.action_standart_sim_card)?.isVisible =
                BuildVariantChecker.instance.getVariant() == BuildVariantChecker.Variant.SELTETIA
            settingsMenu?.getMenu()?.findItem(R.id.action_special_sim_card)?.isVisible =
                BuildVariantChecker.instance.getVariant() == BuildVariantChecker.Variant.SELTETIA
            settingsMenu?.setOnMenuItemClickListener { item -> this.onSettingsItemSelected(item) }
        }
        // On each show for SELTETIA, one SIM item is hidden by position: index 0 when BASE_GLE is
        // 1 (also the value used when unset), index 1 otherwise.
        if (BuildVariantChecker.instance.getVariant() == BuildVariantChecker.Variant.SELTETIA) {
            val baseGle = Preferences.getInt("BASE_GLE", 1)
            // Hide the menu entry of the SIM card mode that is already active
            val menusettingitem =
                settingsMenu?.getMenu()?.getItem(if (baseGle == 1) 0 else 1)
            menusettingitem?.isVisible = false
        }
        settingsMenu?.show()
    }

    /**
     * The SIM items write 0 or 1 to BASE_GLE, notify the tracker and restart the app. The update
     * items launch the upgrade action in a new task, and the two store items add openStore.
     * Returns true for any item, marking the click as handled.
     */
    private fun onSettingsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_standart_sim_card) {
            Preferences.putInt("BASE_GLE", 0)
            AnalyticsTracker.instance.onSimCardChanged()
            PultApp.restart(this)
        } else if (id == R.id.action_special_sim_card) {
            Preferences.putInt("BASE_GLE", 1)
            AnalyticsTracker.instance.onSimCardChanged()
            PultApp.restart(this)
        }
        if (id == R.id.action_update) {
            ServiceLauncher.launch(this, ServiceLauncher.Action.UPGRADE_APP, newTask = true)
        }
        if (id == R.id.action_update_through_market 
            || id == R.id.action_update_through_app_gallery
        ) {
            ServiceLauncher.launch(this, ServiceLauncher.Action.UPGRADE_APP, newTask = true, openStore = true)
        }
        return true
    }

    override fun hideEnterProgress() {
        binding.submitButton.setLoading(false)
    }

    override fun showEnterProgress() {
        binding.submitButton.setLoading(true)
    }

    override fun showCodeError() {
        // Uses the imported helper to focus the field and raise the keyboard, not this class's
        // showKeyboard override.
        showKeyboard(binding.viewPhoneNumber)
    }

    override fun hideActivationCodeDialog() {
        activationDialog?.dismiss()
    }

    override fun setButtonEnabled(enable: Boolean) {
        // Toggles the activation dialog's close button and restores its plain label, ending the
        // countdown text written by showTimer.
        activationDialog?.setButtonEnabled(enable, CustomDialog.ButtonType.NEGATIVE)
        activationDialog?.setButtonText(
            CustomDialog.ButtonType.NEGATIVE,
            getString(R.string.action_close)
        )
    }

    override fun showResendTimer(secUntilFinish: Int) {
        // Puts the seconds into the resend label through a format string.
        resendButton?.text = getString(R.string.action_resend_code_with_timer, secUntilFinish.toString())
    }

    override fun showRetryButton() {
        // Clears the registration-code input and shows the incorrect-code toast.
        privacyDialog?.setInputText("")
        ToastHelper.showErrorText(this, getString(R.string.error_incorrect_confirmation_code))
    }

    override fun hideRetryButton() {
        // Created lazily and reused; onDestroy dismisses its dialog.
        if (progressOverlay == null) {
            progressOverlay = OwnerSettingsController(this)
        }
        progressOverlay!!.showDialog()
    }

    override fun finishScreen() {
        // Opens RegistrationDriverActivity without finishing this screen.
        val intent = Intent(this, RegistrationDriverActivity::class.java)
        startActivity(intent)
    }

    fun dismissUpdateChecker() {
        // Only stops listening; the helper is kept so showSmsInput can start it again.
        if (updateChecker != null) {
            updateChecker!!.stopListening()
        }
    }

    override fun showProgressDialog() {
        // Sets the phone error on the field; the next edit clears it through the text watcher.
        binding.phoneInputLayout.error = getString(R.string.error_incorrect_phone_number)
    }

    override fun hideProgressDialog() {
        binding.phoneInputLayout.error = getString(R.string.error_incorrect_nick)
    }

    override fun showInfoDialog(title: Int, text: String) {
        // One dialog is reused: later calls update title and text in place and show it only if
        // hidden, so repeated errors do not stack windows.
        if (errorDialog == null) {
            errorDialog = CustomDialog.getDialog(this)
                .title(title)
                .messageText(text)
                .positiveButton(R.string.action_close)
                .create()
            errorDialog?.show()
        } else {
            errorDialog!!.setTitle(title)
            errorDialog!!.setMessageText(text)
            if (!errorDialog!!.isShowing) {
                errorDialog!!.show()
            }
        }
    }

    override fun hideLoginProgress() {
        // Built once, then shown again on later calls.
        if (pultDisabledDialog == null) {
            pultDisabledDialog = CustomDialog.getDialog(this)
                .title(R.string.error)
                .message(R.string.pult_disabled_message)
                .negativeButton(R.string.action_close)
                .create()
        }
        pultDisabledDialog?.show()
    }

    override fun showLoginType(type: EnterPresenter.LoginType) {
        // Phone mode attaches the platform formatter and prefills "+" with the region code, so a
        // code of 7 gives "+7". Nick mode detaches the formatter and clears the field.
        if (type == EnterPresenter.LoginType.PHONE_NUMBER) {
            binding.tabLayout.getTabAt(0)?.select()
            binding.viewPhoneNumber.inputType = InputType.TYPE_CLASS_PHONE
            binding.phoneInputLayout.hint = getString(R.string.phone_number)
            binding.viewPhoneNumber.addTextChangedListener(phoneFormatter)
            binding.viewPhoneNumber.setText("+${region.code}")
        } else {
            binding.tabLayout.getTabAt(1)?.select()
            binding.viewPhoneNumber.inputType = InputType.TYPE_CLASS_TEXT
            binding.phoneInputLayout.hint = getString(R.string.nick)
            binding.viewPhoneNumber.removeTextChangedListener(phoneFormatter)
            binding.viewPhoneNumber.setText("")
        }
        // Imported helper taking the field, not the no-argument override in this class.
        showKeyboard(binding.viewPhoneNumber)
    }
    
    fun loadDetectedCountry() {
        // Detection runs once from onCreate; a null result keeps the current region.
        PhoneCountries.Country.detectCountry(this)?.let {
            region = it
        }
    }

    override fun hidePolicyDialog() {
        // Builds the registration-code dialog on first call; it is not cancelable and has no close
        // button, so it stays open until showPolicyDialog dismisses it.
        if (privacyDialog == null) {
            privacyDialog = CustomDialog.getDialog(this)
                .title(R.string.enter_actiovation_dialog_title)
                .message(R.string.enter_confirm_policy_text)
                .customViewRes(R.layout.dialog_confirm_privacy_policy)
                .dismissOnClick(false)
                .cancelable(false)
                .positiveButton(R.string.action_confirm) { submitRegistrationCode() }
                .inputRes(
                    R.string.activation_code,
                    inputType = InputType.TYPE_CLASS_PHONE
                )
                .create()
        }

        // Looked up again on each call, so the resend listener is bound to the current dialog
        // view.
        resendButton = privacyDialog?.getDialog()?.findViewById<TextView>(R.id.view_btn_repeat_send)
        resendButton?.setOnClickListener { onResendClick(it) }

        val subtext = getString(R.string.privacy_policy_subtext)
        // The full text holds the confirm label and the subtext; only the subtext becomes a link,
        // which opens the privacy policy.
        val template = getString(R.string.privacy_policy_full_text, getString(R.string.action_confirm), subtext)
        val acceptPrivacyPolicyBtn = privacyDialog?.getDialog()?.findViewById<TextView>(R.id.view_btn_accept_privacy_policy)
        if (acceptPrivacyPolicyBtn != null) {
            TextLinkHelper(acceptPrivacyPolicyBtn)
                .applyLinks(
                    TextLinkHelper.Links.create(arrayOf(subtext)) {
                        AppConfig.Link.PRIVACY_POLICY.open(acceptPrivacyPolicyBtn.context)
                    }
                )
                .setText(template)
        }
        privacyDialog?.show()
    }

    private fun submitRegistrationCode() {
        // Passes null when the dialog has not been built.
        getPresenter().submitRegistrationCode(privacyDialog?.getInputText())
    }

    private fun onResendClick(view: View) {
        getPresenter().retryIfReady()
    }

    private fun onSubmitClick(v: View) {
        // Sends whatever the shared field holds, a phone number or a nick depending on mode, or
        // null when it has no text.
        getPresenter().submitPassword(binding.viewPhoneNumber.text?.toString())
    }

    fun showCityPicker() {
        // Built once and reused; items are loaded after it is shown, by loadCityList.
        if (cityDialog == null) {
            cityDialog = SortDialog.Factory.create(this)
                .title(R.string.select_city)
                .negativeButtonRes(R.string.action_cancel)
                .positiveButtonRes(R.string.action_select) {
                    val position = (cityDialog?.getSelectedPosition() ?: -1)
                    if (position >= 0) {
                        val url = cityList.getOrNull(position)?.second
                        if (!url.isNullOrEmpty()) {
                            PhoneFormatter.openUrl(this, url)
                        }
                    }
                }
                .build()
        }
        cityDialog?.show()
        loadCityList()
    }

    private fun onCityButtonClick(view: View) {
        showCityPicker()
    }

    private fun onCityLabelClick(view: View) {
        showCityPicker()
    }

    private fun onSettingsClick(view: View) {
        showSettingsMenu(view)
    }

    private fun onPrimaryActionClick(view: View) {
        // The primary and secondary buttons make the same presenter call.
        getPresenter().showNextScreen()
    }

    private fun onSecondaryActionClick(v: View) {
        getPresenter().showNextScreen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter handles the result before the base class does.
        getPresenter().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSmsInput() {
        // SMS listening runs only for the ANY vendor. The helper is created once, and each
        // received message's first-line number is written into the activation dialog and its
        // continue button pressed, which submits the code through submitActivationCode.
        if (BuildVariantChecker.instance.getVendor() == BuildVariantChecker.Vendor.ANY) {
            if (updateChecker == null) {
                updateChecker = SmsRetrieverHelper(this) { mess: String ->
                    val firstLine = FormatUtils.parseFirstLineNumber(mess)
                    if (!firstLine.isNullOrEmpty()) {
                        activationDialog?.setInputText(firstLine)
                        activationDialog?.clickButton(CustomDialog.ButtonType.POSITIVE)
                    }
                }
            }
            updateChecker?.startListening()
        }
    }

    companion object {
        val confirmPolicyExtra = "EXTRA_CONFIRM_POLICY_REQUIRED_BOOL"
    }
}
