/*
 * Shows one of three outcomes of a registration application, chosen from the state name and
 * message kept in the fragment arguments. newInstance writes those arguments and the state getter
 * reads them back. onViewCreated then fills the icon, title, text and button for that state and
 * sets what the button does.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter.DriverScreenState
import ru.seltetia.android.pult.ui.view.BaseButton
import ru.seltetia.android.pult.utils.RegistrationCommonUtils

/**
 * The state of a sent application: under review (the button asks the server again), accepted
 * (the button leads to the login) or declined (the button calls the office of a city). The text
 * is the service's message when it sent one.
 */
class RegistrationStateFragment : BaseFragment() {

    /** The screen that checks the state again or closes the registration. */
    interface Host {
        fun onCheckStatus()

        fun onRegistrationDone()
    }

    /**
     * Built on first use, which is the first click in the declined state; it is bound to this
     * fragment's lifecycle.
     */
    private val support by lazy { RegistrationCommonUtils(lifecycle) }

    /**
     * Needs the arguments set by newInstance, since requireArguments throws without them. A
     * missing state name falls back to ON_REVIEW, while a name that is not a DriverScreenState
     * value makes valueOf throw.
     */
    val state: DriverScreenState
        get() = DriverScreenState.valueOf(requireArguments().getString(ARG_STATE) ?: DriverScreenState.ON_REVIEW.name)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_registration_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val state = state
        val icon = view.findViewById<ImageView>(R.id.registration_message_icon)
        val title = view.findViewById<TextView>(R.id.registration_message_title)
        val text = view.findViewById<TextView>(R.id.registration_message_text)
        val button = view.findViewById<BaseButton>(R.id.registration_message_button)
        // A missing message becomes empty, and each branch below then shows its own default text
        // instead.
        val message = requireArguments().getString(ARG_MESSAGE).orEmpty()
        // Every state other than ACCEPTED and DECLINED, ON_REVIEW included, gets the waiting
        // layout.
        when (state) {
            DriverScreenState.ACCEPTED -> {
                icon.setImageResource(R.drawable.ic_registration_passed)
                title.setText(R.string.registration_state_accepted)
                text.text = message.ifEmpty { getString(R.string.registration_state_accepted_text) }
                button.set_text(R.string.action_log_in)
                // If the activity does not implement Host, the click does nothing.
                button.setOnClickListener { (activity as? Host)?.onRegistrationDone() }
            }
            DriverScreenState.DECLINED -> {
                icon.setImageResource(R.drawable.ic_block_40px)
                title.setText(R.string.registration_state_declined)
                text.text = message.ifEmpty { getString(R.string.registration_state_declined_text) }
                button.set_text(R.string.action_contact_us)
                button.setOnClickListener { support.show(it.context) }
            }
            else -> {
                icon.setImageResource(R.drawable.ic_registration_waiting)
                title.setText(R.string.registration_state_on_review)
                text.text = message.ifEmpty { getString(R.string.registration_state_on_review_text) }
                button.set_text(R.string.action_check_status)
                button.setOnClickListener { (activity as? Host)?.onCheckStatus() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only on first display.
        AnalyticsLogger.trackFragmentScreen(this, "RegistrationStateFragment")
    }

    companion object {
        private const val ARG_STATE = "ARG_STATE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * The state goes in as its enum name, so a fragment recreated from its arguments rebuilds
         * the same screen; for example, DECLINED is stored as "DECLINED" and read back by valueOf.
         */
        fun newInstance(state: DriverScreenState, message: String): RegistrationStateFragment =
            RegistrationStateFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STATE, state.name)
                    putString(ARG_MESSAGE, message)
                }
            }
    }
}
