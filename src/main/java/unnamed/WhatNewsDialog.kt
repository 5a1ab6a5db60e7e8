/*
 * Shows a custom dialog titled what_news, with a close button and the ChangeItem entries listed
 * through NewsAdapter.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.citymobil.cargo.R

/**
 * Диалог с описанием нововведений приложения
 */
class WhatNewsDialog(
    val context: Context,
    val data: List<ChangeItem>,
) {

    fun showDialog() {
        AnalyticsLogger.trackScreen(context, "WhatNewsDialog")
        val builder = CustomDialog.DialogFactory.newBuilder(context)
        builder.title(context.getString(R.string.what_news))
        builder.setPositiveText(R.string.action_close)
        builder.customViewRes(R.layout.dialog_what_news)

        val dialog = builder.create()
        // The list is wired after create, on the built dialog's view. If create or its dialog
        // returns null, setup and show are skipped.
        val recyclerView = dialog?.dialog?.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = NewsAdapter(context, data)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        dialog?.show()
    }

    enum class ChangeType {
        VERSION,
        FEATURE,
        BUG
    }
}
