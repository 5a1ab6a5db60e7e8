/*
 * Shows a failed registration step as an icon, an error title, the failure's own message and a
 * retry button. The failure is stored as its enum name in the fragment arguments by newInstance
 * and read back through the error property each time it is used. A tap on the button passes that
 * same failure to the host activity if it implements Host; otherwise the tap does nothing.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BaseButton

/**
 * A registration step that could not be shown: what went wrong and a button that tries again
 * (through the host activity, a [Host]).
 */
class ErrorFragment : BaseFragment() {

    /** What failed, with the text shown for it. */
    enum class Error(@StringRes val message: Int) {
        LOAD_CITIES(R.string.registration_error_load_cities),
        LOAD_APPLICATION(R.string.registration_error_load_application),
        NO_SERVICES(R.string.registration_error_no_services)
    }

    /** The screen that repeats the failed step. */
    interface Host {
        fun onErrorRetry(error: Error)
    }

    /**
     * A missing argument falls back to LOAD_APPLICATION, while a name matching no constant makes
     * valueOf throw IllegalArgumentException.
     */
    val error: Error
        get() = Error.valueOf(requireArguments().getString(ARG_ERROR) ?: Error.LOAD_APPLICATION.name)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_registration_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.registration_message_icon).setImageResource(R.drawable.ic_block_40px)
        view.findViewById<TextView>(R.id.registration_message_title).setText(R.string.error)
        view.findViewById<TextView>(R.id.registration_message_text).setText(error.message)
        view.findViewById<BaseButton>(R.id.registration_message_button).apply {
            set_text(R.string.action_retry)
            setOnClickListener { (activity as? Host)?.onErrorRetry(error) }
        }
    }

    companion object {
        private const val ARG_ERROR = "ARG_ERROR"

        /**
         * Storing the name in arguments lets the chosen error survive the fragment being
         * recreated.
         */
        fun newInstance(error: Error): ErrorFragment = ErrorFragment().apply {
            arguments = Bundle().apply { putString(ARG_ERROR, error.name) }
        }
    }
}
