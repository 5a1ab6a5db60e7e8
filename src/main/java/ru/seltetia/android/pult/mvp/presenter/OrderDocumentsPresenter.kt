package ru.seltetia.android.pult.mvp.presenter

import android.util.Base64
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.HttpCall
import unnamed.OrderDocumentsView
import unnamed.RequestExecutor
import unnamed.ResponseParser

/**
 * The documents an order needs before it can be closed (waybill, receipts...): each one is
 * photographed and sent to the server; once every document is sent the screen closes.
 */
@InjectViewState
class OrderDocumentsPresenter : MvpPresenter<OrderDocumentsView>() {

    /** One required document and whether its photo was sent. */
    class Document(val name: String, val uploaded: Boolean)

    private var orderId = -1L
    private val documents = ArrayList<Document>()
    private var sending = false

    fun setDocuments(orderId: Long, names: List<String>) {
        if (this.orderId == orderId && documents.isNotEmpty()) return
        this.orderId = orderId
        documents.clear()
        names.forEach { documents += Document(it, false) }
        viewState.showDocuments(documents)
    }

    fun onDocumentClick(index: Int) {
        val document = documents.getOrNull(index) ?: return
        if (document.uploaded || sending) return
        viewState.pickPhoto(index)
    }

    /** The picked photo of the document at [index]; null when it could not be read. */
    fun onPhotoPicked(index: Int, bytes: ByteArray?) {
        val document = documents.getOrNull(index) ?: return
        if (bytes == null || bytes.isEmpty()) {
            viewState.showError(ErrorCatalog.ERROR_CODE_120)
            return
        }
        sending = true
        viewState.showProgress()
        val data = Base64.encodeToString(bytes, Base64.NO_WRAP)
        RequestExecutor.execute(ApiEndpoints.Orders.uploadDocument(orderId, document.name, data), { json: JSONObject ->
            sending = false
            viewState.hideProgress()
            if (json.optInt("status") == 1) {
                documents[index] = Document(document.name, true)
                viewState.showDocuments(documents)
                if (documents.all { it.uploaded }) viewState.close()
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            sending = false
            viewState.hideProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }
}
