package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.ApiEndpoints
import unnamed.BaseActivity
import unnamed.ErrorCatalog
import unnamed.RefillMethodAdapter
import unnamed.RefillMethodAdapter.RefillMethod
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.ToastHelper

/**
 * Topping up the balance from a bank card (finance screen menu, request code 452): the driver's
 * saved cards and "add a card" (api/refill_methods), the amount, then the payment (api/refill).
 * Paying with a new card opens the bank's page the server answers with. The screen closes with
 * RESULT_OK once the balance was topped up.
 */
class RefillBalanceActivity : BaseActivity(true) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: View
    private lateinit var messageBox: MMessageBox
    private lateinit var amountField: EditText
    private lateinit var payButton: Button
    private lateinit var adapter: RefillMethodAdapter
    private var selected: Pair<RefillMethod, String?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        AnalyticsLogger.trackActivityScreen(this, "RefillBalanceActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.label_refill_balance)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(R.id.view_recycler_view)
        progress = findViewById(R.id.view_progress)
        messageBox = findViewById(R.id.view_message_box)
        amountField = EditText(this).apply {
            hint = getString(R.string.transfer_amount_hint)
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        findViewById<LinearLayout>(R.id.view_header).addView(amountField)
        payButton = Button(this).apply { setText(R.string.action_pay) }
        findViewById<LinearLayout>(R.id.view_footer).addView(payButton)
        payButton.setOnClickListener { pay() }
        adapter = RefillMethodAdapter(this, { method, id -> select(method, id) }, { method, id -> select(method, id) })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        messageBox.setOnRetryListener { load() }
        load()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun load() {
        messageBox.hide()
        progress.visibility = View.VISIBLE
        RequestExecutor.execute(ApiEndpoints.Refill.methods(), { json ->
            progress.visibility = View.GONE
            if (json.optInt("status") == 1) {
                val methods = parse(json)
                adapter.setMethods(methods)
                // the first saved card is picked until the driver picks another
                if (selected == null) methods.firstOrNull()?.let { select(it.method, it.id) }
                adapter.notifyDataSetChanged()
            } else {
                messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
            }
        }, { _, _ ->
            progress.visibility = View.GONE
            messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
        })
    }

    private fun parse(json: JSONObject): List<RefillMethodAdapter.RefillMethodItem> {
        val result = ArrayList<RefillMethodAdapter.RefillMethodItem>()
        json.optJSONArray("cards")?.let { array ->
            for (i in 0 until array.length()) {
                val card = array.optJSONObject(i) ?: continue
                result.add(RefillMethodAdapter.RefillMethodItem(RefillMethod.CARD, card.optString("id"),
                        card.optString("title"), card.optString("subtitle")))
            }
        }
        result.add(RefillMethodAdapter.RefillMethodItem(RefillMethod.ADD_CARD))
        return result
    }

    private fun select(method: RefillMethod, id: String?) {
        selected = Pair(method, id)
        adapter.setSelected(Pair(method, id))
        adapter.notifyDataSetChanged()
    }

    /** The amount must be a whole number above zero (REFILL_INCORRECT_AMOUNT) and a way picked (REFILL_SELECT_SOURCE). */
    private fun pay() {
        val amount = amountField.text.toString().trim().toIntOrNull()
        val source = selected
        if (amount == null || amount <= 0) {
            ToastHelper.showError(this, ErrorCatalog.REFILL_INCORRECT_AMOUNT)
            return
        }
        if (source == null) {
            ToastHelper.showError(this, ErrorCatalog.REFILL_SELECT_SOURCE)
            return
        }
        val cardId = if (source.first == RefillMethod.CARD) source.second ?: "" else ""
        progress.visibility = View.VISIBLE
        payButton.isEnabled = false
        RequestExecutor.execute(ApiEndpoints.Refill.refill(cardId, amount), { json ->
            progress.visibility = View.GONE
            payButton.isEnabled = true
            val url = json.optString("url")
            if (json.optInt("status") == 1 && url.isNotEmpty()) {
                startActivity(Intent(this, URLViewerActivity::class.java).putExtra(URLViewerActivity.EXTRA_FULL_URL, url))
            } else if (json.optInt("status") == 1) {
                if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
                ToastHelper.showResource(this, R.string.refill_done)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastHelper.showError(this, ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            progress.visibility = View.GONE
            payButton.isEnabled = true
            ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_103)
        })
    }
}
