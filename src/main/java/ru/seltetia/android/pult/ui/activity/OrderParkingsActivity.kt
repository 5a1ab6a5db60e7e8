package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.CloseOrderPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.ActivityOrderParkingsBinding
import unnamed.AnalyticsLogger
import unnamed.ApiEndpoints
import unnamed.BaseActivity
import unnamed.CurrencyFormatter
import unnamed.ErrorCatalog
import unnamed.HttpCall
import unnamed.NumberFormatter
import unnamed.ParkingTypesSpinnerAdapter
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.ToastHelper

/**
 * The parkings the driver paid during an order (from the close-order screen, request 2015): the
 * city's parking types come from the server with the parkings entered before; the driver adds a
 * parking (type, cost, note) or removes one (tap), and "save" sends them. The screen closes with
 * RESULT_OK and the order's new parking price (CloseOrderPresenter.EXTRA_PARKING_PRICE).
 */
class OrderParkingsActivity : BaseActivity() {

    private class Parking(val type: String, val cost: Int, val note: String)

    private lateinit var binding: ActivityOrderParkingsBinding
    private lateinit var typesAdapter: ParkingTypesSpinnerAdapter
    private val types = ArrayList<String>()
    private val parkings = ArrayList<Parking>()
    private var orderId = -1L
    private var cityId = 0

    private val listAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            view.setOnClickListener { row ->
                val position = binding.recyclerView.getChildAdapterPosition(row)
                if (position >= 0) removeParking(position)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val parking = parkings[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text =
                parking.type + ": " + NumberFormatter.Price(parking.cost).setExplodeWithSpace(false).toDisplayText()
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = parking.note
        }

        override fun getItemCount(): Int = parkings.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderParkingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "OrderParkingsActivity")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        orderId = intent.getLongExtra("EXTRA_ORDER_ID", -1L)
        cityId = intent.getIntExtra("EXTRA_ORDER_CITY_ID", 0)
        if (orderId <= 0) {
            finish()
            return
        }
        typesAdapter = ParkingTypesSpinnerAdapter(this)
        binding.spParkingTypes.adapter = typesAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = listAdapter
        binding.tvCurrency.text = CurrencyFormatter.currencySymbol()
        binding.btnAdd.setOnClickListener { addParking() }
        binding.btnSave.setOnClickListener { save() }
        binding.messageBox.setOnRetryListener { load() }
        load()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        binding.messageBox.hide()
        RequestExecutor.execute(ApiEndpoints.Orders.parkingsInfo(orderId, cityId), { json: JSONObject ->
            binding.progress.visibility = View.GONE
            if (json.optInt("status") != 1) {
                ToastHelper.showError(this, ResponseParser.errorInfo(json))
                binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
                return@execute
            }
            types.clear()
            json.optJSONArray("types")?.let { array -> (0 until array.length()).forEach { types += array.optString(it) } }
            typesAdapter.setItems(types)
            typesAdapter.notifyDataSetChanged()
            parkings.clear()
            json.optJSONArray("parkings")?.let { array ->
                (0 until array.length()).mapNotNull { array.optJSONObject(it) }.forEach {
                    parkings += Parking(it.optString("type"), it.optInt("cost"), it.optString("note"))
                }
            }
            showParkings()
        }, { _: HttpCall, _: IOException? ->
            binding.progress.visibility = View.GONE
            binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
        })
    }

    private fun showParkings() {
        listAdapter.notifyDataSetChanged()
        binding.tvNoParking.visibility = if (parkings.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun addParking() {
        val type = types.getOrNull(binding.spParkingTypes.selectedItemPosition)
        val cost = NumberFormatter.parsePrice(binding.edCost.text.toString())
        if (type == null || cost <= 0) {
            ToastHelper.showError(this, ErrorCatalog.ENTERED_AMOUNT_IS_INCORRECT)
            return
        }
        parkings += Parking(type, cost, binding.edNote.text?.toString().orEmpty().trim())
        binding.edCost.setText("")
        binding.edNote.setText("")
        showParkings()
    }

    private fun removeParking(position: Int) {
        parkings.removeAt(position)
        showParkings()
    }

    private fun save() {
        val array = JSONArray()
        parkings.forEach { array.put(JSONObject().put("type", it.type).put("cost", it.cost).put("note", it.note)) }
        binding.btnSave.setLoading(true)
        RequestExecutor.execute(ApiEndpoints.Orders.saveParkings(orderId, array.toString()), { json: JSONObject ->
            binding.btnSave.setLoading(false)
            if (json.optInt("status") == 1) {
                setResult(Activity.RESULT_OK, Intent().putExtra(CloseOrderPresenter.EXTRA_PARKING_PRICE,
                    json.optInt("parking_price", parkings.sumOf { it.cost })))
                finish()
            } else {
                ToastHelper.showError(this, ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            binding.btnSave.setLoading(false)
            ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_103)
        })
    }
}
