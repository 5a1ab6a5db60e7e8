/*
 * Positive-button action of the home-geozone setup dialog: opens SelectionSettingsActivity from
 * the Context captured at construction.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.content.Intent

import ru.seltetia.android.pult.ui.activity.SelectionSettingsActivity

internal class SelectionSettingsAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(context, SelectionSettingsActivity::class.java))
    }
}
