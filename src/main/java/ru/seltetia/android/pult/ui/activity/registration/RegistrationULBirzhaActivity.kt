/*
 * Shows a fixed message screen. It reuses the shared registration layout and inflates the message
 * layout straight into its container instead of using a fragment. The button opens the
 * RegistrationCommonUtils dialog, which is built on the first tap with this activity's lifecycle.
 * There is no presenter, and Up simply closes the screen.
 */
package ru.seltetia.android.pult.ui.activity.registration

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BaseButton
import ru.seltetia.android.pult.utils.RegistrationCommonUtils
import unnamed.AnalyticsLogger
import unnamed.BaseActivity

/**
 * "Become a carrier" in the exchange build (UL_BIRZHA): carriers are registered at the office of
 * their city, so the screen says so and its button lets the carrier pick the city and call it.
 */
class RegistrationULBirzhaActivity : BaseActivity() {

    private val support by lazy { RegistrationCommonUtils(lifecycle) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setSupportActionBar(findViewById<Toolbar>(R.id.registration_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.registration_ul_birzha_title)

        val container = findViewById<ViewGroup>(R.id.registration_container)
        // With attachToRoot true, the message is added to the container and the returned view is
        // the container itself. findViewById on it still reaches the message's children.
        val content: View = layoutInflater.inflate(R.layout.fragment_registration_message, container, true)
        content.findViewById<ImageView>(R.id.registration_message_icon).setImageResource(R.drawable.ic_place_in_circle_40px)
        content.findViewById<TextView>(R.id.registration_message_title).setText(R.string.registration_ul_birzha_title)
        content.findViewById<TextView>(R.id.registration_message_text).setText(R.string.registration_ul_birzha_text)
        content.findViewById<BaseButton>(R.id.registration_message_button).apply {
            set_text(R.string.action_call)
            // this@ is needed here because, inside apply, this is the button.
            setOnClickListener { support.show(this@RegistrationULBirzhaActivity) }
        }
        AnalyticsLogger.trackActivityScreen(this, "RegistrationULBirzhaActivity")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
