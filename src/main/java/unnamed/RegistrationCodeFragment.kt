/*
 * Drives a phone-verification screen where the user types a phone number, requests an SMS code and
 * submits it through the hosting RegistrationDriverActivity. The public show, hide, enable and
 * disable methods reach views only through the nullable binding, so they do nothing once the view
 * is destroyed. The phone text is kept starting with "+" and reformatted on each edit, which also
 * updates country, whose length bounds decide isPhoneValid. An SmsRetrieverHelper, built on the
 * first accepted request, fills the code field from incoming messages, and onDestroyView stops it
 * together with the timer and dialogs.
 */
package unnamed

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.registration.RegistrationDriverActivity

class RegistrationCodeFragment : BaseFragment() {

    /**
     * Starts as the default country, is replaced in onCreateView by detection and while typing by
     * a prefix lookup, and its minLength and maxLength bound phone validity.
     */
    private var country: PhoneCountries.Country = PhoneCountries.getDefaultCountry()
    private var binding: RegistrationCodeBinding? = null
    private var resendTimer: ResendTimer? = null
    private var errorDialog: CustomDialog? = null
    private var alreadySentDialog: CustomDialog? = null

    private var smsRetriever: SmsRetrieverHelper? = null

    fun startSmsListening() {
        // SMS auto-fill runs only when the vendor check reports ANY, and every other variant skips
        // listening entirely.
        if (BuildVariantChecker.getInstance().vendor !== BuildVariantChecker.Vendor.ANY) return
        // The helper is built once and reused, so later requests only call startListening again.
        if (smsRetriever == null) {
            val context = requireContext()
            // Whatever parseFirstLineNumber returns, if non-null and non-empty, goes into the code
            // field, and nothing is written once binding is null.
            smsRetriever = SmsRetrieverHelper(context) { message ->
                FormatUtils.parseFirstLineNumber(message)?.let { code ->
                    if (code.isNotEmpty()) {
                        binding?.codeInput?.setText(code)
                    }
                }
            }
        }
        smsRetriever?.startListening()
    }

    fun cancelSmsListening() {
        smsRetriever?.stopListening()
    }

    fun resetSendButton() {
        binding?.resendButton?.set_text(R.string.action_send_code)
        binding?.resendButton?.isEnabled = true
    }

    fun showResendCountdown(countdown: Long) {
        // The countdown is truncated to Int for the format argument, so 59L is shown as 59.
        binding?.resendButton?.set_text(getString(R.string.action_repeate_with_timer, countdown.toInt()))
    }

    fun showCancelButton() {
        // The Cancel methods act on confirmButton, the same button wired to submitCode.
        binding?.confirmButton?.setShown(true)
    }

    fun showSendButton() {
        binding?.resendButton?.setShown(true)
    }

    fun hideCancelButton() {
        binding?.confirmButton?.setShown(false)
    }

    fun hideSendButton() {
        binding?.resendButton?.setShown(false)
    }

    fun disablePhoneField() {
        binding?.phoneLayout?.isEnabled = false
    }

    fun enablePhoneField() {
        binding?.phoneLayout?.isEnabled = true
    }

    fun disableCodeField() {
        binding?.codeLayout?.isEnabled = false
    }

    fun enableCodeField() {
        binding?.codeLayout?.isEnabled = true
    }

    fun disableSendButton() {
        binding?.resendButton?.isEnabled = false
    }

    fun enableCancelButton() {
        binding?.confirmButton?.isEnabled = true
    }

    fun hideCodeKeyboard() {
        binding?.codeInput?.let {
            Logger.hideKeyboard(it)
        }
    }

    fun showWrongCodeError() {
        binding?.codeLayout?.error = context?.getString(R.string.error_ut_sms_code_incorrect)
    }

    fun showCodeExpiredDialog() {
        // The dialog is built once and kept, and if context is null before it exists, nothing is
        // shown.
        if (errorDialog == null) {
            val ctx = context ?: return
            errorDialog = CustomDialog.DialogFactory.builder(ctx)
                .title(R.string.error)
                .message(R.string.error_ut_sms_code_expired)
                .negativeButton(R.string.action_cancel)
                .positiveButton(R.string.action_send_code) {
                    // Resends with anyway set to true, which requestCode forwards to the activity.
                    requestCode(true)
                }
                .build()
        }
        errorDialog?.display()
    }

    fun showAlreadySentDialog() {
        if (alreadySentDialog == null) {
            val ctx = context ?: return
            alreadySentDialog = CustomDialog.DialogFactory.builder(ctx)
                .title(R.string.attention)
                .message(R.string.error_ut_sms_code_already_sent)
                .negativeButton(R.string.action_close)
                .build()
        }
        alreadySentDialog?.display()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "RegistrationCodeFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A detected country wins, and a null result keeps the default.
        country = PhoneCountries.detectCountry(inflater.context) ?: country

        (activity as? RegistrationDriverActivity)?.supportActionBar?.setTitle(R.string.registration_confirmation_phone_number)
        binding = RegistrationCodeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once binding is null every view-touching method becomes a no-op, and the timer, dialogs
        // and SMS listener are stopped so they don't outlive the view.
        binding = null
        resendTimer?.cancel()
        errorDialog?.dismiss()
        alreadySentDialog?.dismiss()
        cancelSmsListening()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.resendButton?.setOnClickListener {
            requestCode()
        }
        binding?.confirmButton?.setOnClickListener {
            submitCode()
        }

        binding?.phoneInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                var phoneNumber = s.toString()

                // The number always keeps its leading "+"
                if (!phoneNumber.startsWith("+")) {
                    // Setting "+" re-enters this watcher, which then takes the else branch.
                    binding?.phoneInput?.setText("+")
                    binding?.phoneInput?.setSelection(1)
                } else {
                    // setText runs only when the formatted text differs, because each setText
                    // fires this callback again and an unconditional one would recurse without
                    // end.
                    phoneNumber = "+" + PhoneFormatterImpl.format(phoneNumber)
                    if (s.toString() != phoneNumber) {
                        binding?.phoneInput?.setText(phoneNumber)
                    } else {
                        // When the text is already in final form, the cursor moves to its end.
                        binding?.phoneInput?.setSelection(s.length)
                    }
                    // An unknown prefix keeps the previous country.
                    PhoneCountries.findByNumber(phoneNumber)?.let {
                        country = it
                    }
                }
                // Any edit clears a phone error that is showing.
                if (binding?.phoneLayout?.error != null) {
                    binding?.phoneLayout?.error = null
                }
            }
        })
        binding?.codeInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (binding?.codeLayout?.error != null) {
                    binding?.codeLayout?.error = null
                }
            }
        })

        binding?.phoneInput?.inputType = InputType.TYPE_CLASS_PHONE
        binding?.phoneInput?.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        // The initial "+code" text passes through both watchers, so the country can be resolved
        // again from it.
        binding?.phoneInput?.setText("+" + country.code)
        binding?.phoneInput?.let {
            Logger.hideKeyboard(it)
        }

        // The link text is substituted into the full text, and LinkSpanBuilder makes that
        // substring open the privacy policy page.
        val privacyPolicyLink = getString(R.string.privacy_policy_subtext)
        val privacyPolicyText = getString(R.string.privacy_policy_full_text, getString(R.string.action_confirm), privacyPolicyLink)
        binding?.privacyText?.let {
            LinkSpanBuilder(it)
                .addLink(LinkSpanBuilder.Link.of(arrayOf(privacyPolicyLink)) {
                    AppConfig.Page.PRIVACY_POLICY.open(it.context)
                })
                .build(privacyPolicyText)
        }
    }

    fun requestCode(anyway: Boolean = false) {
        // Only the digits kept by keepDigits are validated and sent, and a missing text is treated
        // as empty.
        val phoneDigits = FormatUtils.keepDigits(binding?.phoneInput?.text?.toString() ?: "")
        // An invalid number shows the field error through isPhoneValid and skips both the request
        // and SMS listening.
        if (!isPhoneValid(phoneDigits)) {
            return
        }

        (activity as? RegistrationDriverActivity)?.requestSmsCode(phoneDigits, anyway)
        // Listening starts after every request that passes validation, including resends from the
        // timer and the expired-code dialog.
        startSmsListening()
    }

    fun submitCode() {
        val phoneDigits = FormatUtils.keepDigits(binding?.phoneInput?.text?.toString() ?: "")

        val code = binding?.codeInput?.text?.toString()
        // Only emptiness is checked here, and an empty code gets the prompt error on the code
        // field.
        val codeValid = if (code.isNullOrEmpty()) {
            binding?.codeLayout?.error = getString(R.string.registration_enter_received_code)
            false
        } else {
            true
        }

        // codeValid is computed before isPhoneValid runs, so the phone and code errors can appear
        // together.
        if (isPhoneValid(phoneDigits) && codeValid) {
            (activity as? RegistrationDriverActivity)?.onSmsCodeRequested(phoneDigits, code ?: "")
        }
    }

    fun startResendTimer() {
        // The timer is created once per fragment, and each call hands requestCode to start as its
        // action.
        if (resendTimer == null) {
            val context = context ?: return
            resendTimer = ResendTimer(context)
        }
        resendTimer?.start { requestCode() }
    }

    fun isPhoneValid(phoneDigits: String): Boolean {
        // With minLength 10 and maxLength 11, "79123456789" (11 digits) passes, while a 9-digit
        // string fails and sets the phone error.
        val phoneValid = phoneDigits.isNotEmpty() && phoneDigits.length in country.minLength..country.maxLength

        if (!phoneValid) {
            binding?.phoneLayout?.error = getString(R.string.error_incorrect_phone_number)
        }
        return phoneValid
    }
}
