/*
 * Runs as an activity that asks for a phone number or email address and sends a ticket for an
 * order whose id arrives as an intent extra. onCreate sets up input formatting and error clearing.
 * Tapping send runs sendTicket, which validates the fields, posts the request and shows the
 * outcome. Order ids that succeed are added to a companion set shared by all instances for the
 * life of the process.
 */
package ru.seltetia.android.pult.ui.dialog

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.view.View
import ru.citymobil.cargo.R
import unnamed.ActionDialog
import unnamed.Analytics
import unnamed.ApiProvider
import unnamed.ErrorCatalog
import unnamed.ErrorReporter
import unnamed.FormatUtils
import unnamed.HttpCall
import unnamed.LocalizedActivity
import unnamed.Logger
import unnamed.PhoneCountries
import unnamed.PhoneNormalizer
import unnamed.RequestExecutor
import unnamed.SendTicketBinding
import unnamed.SimpleTextWatcher

class SendTicketDialog : LocalizedActivity() {

    /**
     * -1 marks a missing order id; in that case onCreate finishes the activity before inflating
     * anything.
     */
    private var orderId: Long = -1
    private lateinit var binding: SendTicketBinding

    private fun handleSendClick(v: View) {
        sendTicket()
    }

    private fun handleCloseClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getLongExtra("EXTRA_ORDER_ID", -1)
        if (orderId == -1L) {
            finish()
            return
        }
        binding = SendTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPhone.inputType = InputType.TYPE_CLASS_PHONE
        binding.viewPhone.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        // Keeps the field starting with '+' and rewritten in the form PhoneNormalizer.format
        // produces. Calling setText fires this watcher again. When the text already matches the
        // formatted form, only the cursor is moved to the end, which is what stops the re-entry.
        // Example: clearing the field to empty turns it into '+'.
        binding.viewPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                val phoneNumber = s.toString()
                if (!phoneNumber.startsWith("+")) {
                    binding.viewPhone.setText("+")
                } else {
                    var replacement = PhoneNormalizer.format(
                        phoneNumber
                    )
                    replacement = "+$replacement"
                    if (phoneNumber == replacement) {
                        if (replacement.isNotEmpty()) binding.viewPhone.setSelection(replacement.length)
                    } else {
                        binding.viewPhone.setText(replacement)
                    }
                }
                // Any edit to either field clears both error messages.
                binding.viewEmailLayout.error = null
                binding.viewPhoneLayout.error = null
            }
        })
        // Setting the initial text also passes through the watcher above.
        binding.viewPhone.setText("+7")

        binding.viewEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        binding.viewEmail.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                binding.viewEmailLayout.error = null
                binding.viewPhoneLayout.error = null
            }
        })
        Logger.logInputView(binding.viewEmail)

        binding.viewBtnClose.setOnClickListener(::handleCloseClick)
        binding.viewBtnSend.setOnClickListener(::handleSendClick)
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(this, "SendTicketDialog")
    }

    /**
     * Checks run in order and stop at the first failure. If both fields are empty, the error goes
     * on the email field; next, a nonempty email must be valid; then a nonempty phone must be
     * valid. A field left empty is sent as null, so either contact alone is enough.
     */
    private fun sendTicket() {
        val dirtyPhone = binding.viewPhone.text.toString()
        val phone: String = PhoneNormalizer.normalize(dirtyPhone)
        val email = binding.viewEmail.text.toString()

        // A normalized phone of zero or one character is treated as not entered.
        val isPhoneEmpty = phone.length <= 1
        val isEmailEmpty = email.isEmpty()
        if (isPhoneEmpty && isEmailEmpty) {
            binding.viewEmailLayout.error = getString(R.string.error_enter_email_address)
            return
        }
        if (!isEmailEmpty && !FormatUtils.isValidEmail(email)) {
            binding.viewEmailLayout.error = getString(R.string.error_incorrect_email_address)
            return
        }
        if (!isPhoneEmpty && !PhoneCountries.isValidNumber(phone)) {
            binding.viewPhoneLayout.error = getString(R.string.error_incorrect_phone_number)
            return
        }
        binding.viewProgress.visibility = View.VISIBLE
        val request: HttpCall = ApiProvider.Setter.buildSendTicketRequest(
            orderId,
            if (isPhoneEmpty) null
            else phone,
            if (isEmailEmpty) null
            else email
        )
        RequestExecutor.execute(request, { response ->
            binding.viewProgress.visibility = View.GONE

            // Status 1 means success: the order id is recorded, and the success dialog finishes
            // the activity when dismissed. Its message depends on whether a phone was given.
            val status = response.optInt("status")
            if (status == 1) {
                sentOrderIds.add(orderId)

                ActionDialog.builder(this)
                    .titleRes(R.string.successfully)
                    .messageRes(
                        if (!isPhoneEmpty) R.string.ticket_will_be_sent_to_client
                        else R.string.ticket_will_be_sent_to_client_email
                    )
                    .positiveButtonRes(R.string.action_good)
                    .onDismiss { finish() }
                    .create()
                    ?.show()
            } else {
                // A server-supplied message is shown as is; without one, a catalogued generic
                // error is shown. The activity stays open in both cases, so the user can retry.
                val customMsg = response.optString("custom_msg")
                if (customMsg.isNotEmpty()) {
                    ActionDialog.builder(this)
                        .titleRes(R.string.error)
                        .messageText(customMsg)
                        .positiveButtonRes(R.string.action_close)
                        .create()
                        ?.show()
                } else {
                    ErrorReporter.showError(this, ErrorCatalog.ERROR_CODE_109)
                }
            }

        }, { _, _ ->
            binding.viewProgress.visibility = View.GONE
        })
    }

    companion object {

        /**
         * Lives for the whole process: it survives this activity finishing, and nothing here
         * clears it.
         */
        val sentOrderIds = HashSet<Long>()
    }
}
