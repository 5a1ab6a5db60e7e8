/*
 * Lists the driver's fuel cards and refills them from the driver's balance. load sends the list
 * request, stores the parsed cards in cards and refreshes CardsAdapter, which reads that field
 * directly. A tapped row calls askRefill, whose dialog passes the typed text to refill. A
 * successful refill calls load again, so the balances shown are fetched from the server after
 * every change. Both requests write AccountManager.BalanceHolder.balance when the answer carries
 * "b", and both share the one progress view.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.NumberFormatter
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.ToastHelper

/**
 * The driver's fuel cards (menu item FUEL_CARDS, or the finance screen's menu): each card with its
 * balance (api/fuel_cards); a tap asks for a sum and moves it from the driver's balance to the card
 * (api/fuel_card_refill).
 */
class FuelCardsActivity : BaseActivity(true) {

    /**
     * One row of the list, filled by parse; a missing key gives "" for the strings and 0 for the
     * balance.
     */
    class FuelCard(val id: String, val number: String, val balance: Int)

    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: View
    private lateinit var messageBox: MMessageBox
    /**
     * Replaced as a whole by each successful load. The adapter reads it for the count, the binding
     * and the taps, so it must only change together with notifyDataSetChanged.
     */
    private var cards: List<FuelCard> = emptyList()
    /**
     * Kept so that askRefill can close an earlier dialog and onDestroy can close the open one.
     */
    private var refillDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        AnalyticsLogger.trackActivityScreen(this, "FuelCardsActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.profile_menu_fuel_cards)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(R.id.view_recycler_view)
        progress = findViewById(R.id.view_progress)
        messageBox = findViewById(R.id.view_message_box)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = CardsAdapter()
        messageBox.setOnRetryListener { load() }
        // Loading starts on every onCreate, because no field is kept between instances.
        load()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The dialog is closed before super, so it does not outlive the activity's window.
        refillDialog?.dismiss()
        super.onDestroy()
    }

    fun load() {
        // The box is hidden first, so a successful load that returns cards leaves it hidden; it
        // comes back only as EMPTY or CONNECTION_ERROR.
        messageBox.hide()
        progress.visibility = View.VISIBLE
        RequestExecutor.execute(ApiEndpoints.FuelCards.list(), { json ->
            progress.visibility = View.GONE
            if (json.optInt("status") == 1) {
                // The stored balance is replaced only when "b" is present; a missing key keeps the
                // old value rather than writing 0.
                if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
                cards = parse(json)
                recyclerView.adapter?.notifyDataSetChanged()
                if (cards.isEmpty()) messageBox.show(MMessageBox.MessageBoxType.EMPTY)
            } else {
                ToastHelper.showError(this, ResponseParser.errorInfo(json))
                messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
            }
        }, { _, _ ->
            progress.visibility = View.GONE
            messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
        })
    }

    private fun parse(json: JSONObject): List<FuelCard> {
        // When there is no "cards" array the list is empty, and load then shows EMPTY. Entries
        // that are not JSON objects are dropped by mapNotNull.
        val array = json.optJSONArray("cards") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i ->
            array.optJSONObject(i)?.let { FuelCard(it.optString("id"), it.optString("number"), it.optInt("balance")) }
        }
    }

    private fun askRefill(card: FuelCard) {
        // Only one refill dialog exists at a time: the old one is closed before the field is
        // overwritten.
        refillDialog?.dismiss()
        // The positive button reads refillDialog's input when it is clicked, so the typed text
        // reaches refill.
        refillDialog = CustomDialog.builder(this)
                .title(getString(R.string.fuel_card_refill_title, card.number))
                .input(getString(R.string.transfer_amount_hint), null, InputType.TYPE_CLASS_NUMBER)
                .positiveButtonRes(R.string.action_refill) { refill(card, refillDialog?.getInputText()) }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        refillDialog?.show()
    }

    /** A sum that is not a whole number above zero is refused (FUEL_CARDS_SUM_INCORRECT). */
    private fun refill(card: FuelCard, text: String?) {
        // For example, " 500 " gives 500. The inputs "0", "-5", "12.5", an empty field and a
        // number beyond Int range give null or a value of 0 or less, and are refused before any
        // request is sent.
        val sum = text?.trim()?.toIntOrNull()
        if (sum == null || sum <= 0) {
            ToastHelper.showError(this, ErrorCatalog.FUEL_CARDS_SUM_INCORRECT)
            return
        }
        progress.visibility = View.VISIBLE
        RequestExecutor.execute(ApiEndpoints.FuelCards.refill(card.id, sum), { json ->
            progress.visibility = View.GONE
            if (json.optInt("status") == 1) {
                // As in load, a present "b" replaces the stored balance; load then refetches the
                // cards so their new balances show.
                if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
                ToastHelper.showResource(this, R.string.fuel_card_refilled)
                load()
            } else {
                ToastHelper.showError(this, ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            progress.visibility = View.GONE
            ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_103)
        })
    }

    private inner class CardsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_driver_profile_row, parent, false)
            // The listener is set once for each created view and looks up the position at tap
            // time, because a recycled view may show another card. getOrNull drops NO_POSITION
            // (-1) and stale indexes.
            view.setOnClickListener {
                val position = recyclerView.getChildAdapterPosition(it)
                cards.getOrNull(position)?.let { card -> askRefill(card) }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val card = cards[position]
            holder.itemView.findViewById<TextView>(R.id.view_cell_profile_tv_title).text = card.number
            holder.itemView.findViewById<TextView>(R.id.view_cell_profile_tv_value).text =
                    NumberFormatter.Price(card.balance).toDisplayText()
        }

        override fun getItemCount(): Int = cards.size
    }
}
