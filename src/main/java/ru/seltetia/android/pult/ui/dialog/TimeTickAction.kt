package ru.seltetia.android.pult.ui.dialog

import unnamed.Session

/**
 * The clock the order rating dialog measures its rating window by: the server-synchronised time
 * in epoch milliseconds.
 */
object TimeTickAction : () -> Long {
    override fun invoke(): Long = Session.now().timeInMillis
}
