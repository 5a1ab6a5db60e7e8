package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.AppComponents
import unnamed.BalanceTopUpDialog
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.PartnerCodes
import unnamed.PartnerShopAdapter
import unnamed.PartnersShopsView
import unnamed.ToastHelper

/**
 * Partner shops: a row per product (with its promo code when one was bought); a tap buys the product
 * from the balance (BalanceTopUpDialog), "show code" shows the bought code.
 */
class PartnersShopsActivity : BaseActivity(true), PartnersShopsView {

    @InjectPresenter
    lateinit var presenter: PartnersShopsPresenter

    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: View
    private lateinit var messageBox: MMessageBox
    private lateinit var adapter: PartnerShopAdapter
    private var buyDialog: BalanceTopUpDialog? = null
    private var buyProduct: PartnerCodes.PartnerProduct? = null
    private var codeDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        AnalyticsLogger.trackActivityScreen(this, "PartnersShopsActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.profile_menu_partners)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(R.id.view_recycler_view)
        progress = findViewById(R.id.view_progress)
        messageBox = findViewById(R.id.view_message_box)
        adapter = PartnerShopAdapter(this,
                { row -> productAt(row)?.let { presenter.onProductClick(it) } },
                { row -> productAt(row)?.let { presenter.onShowCodeClick(it) } })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        messageBox.setOnRetryListener { presenter.load() }
    }

    private fun productAt(row: View): Int? {
        val position = recyclerView.getChildAdapterPosition(row)
        return if (position >= 0) adapter.getProductId(position) else null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        buyDialog?.dismiss()
        codeDialog?.dismiss()
        super.onDestroy()
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showBuyProgress() {
        buyDialog?.enableButtons()
    }

    override fun hideBuyProgress() {
        buyDialog?.disableButtons()
    }

    override fun showBuyDialog(item: PartnerCodes.PartnerProduct, min_balance: Int) {
        buyProduct = item
        if (buyDialog == null) {
            buyDialog = BalanceTopUpDialog(this,
                    { price, amount -> buyProduct?.let { presenter.buy(it, price, amount) } },
                    { presenter.onBuyCanceled() })
        }
        buyDialog?.show(item, min_balance)
    }

    override fun hideBuyDialog() {
        buyDialog?.dismiss()
    }

    override fun showList() {
        recyclerView.visibility = View.VISIBLE
    }

    override fun hideList() {
        recyclerView.visibility = View.GONE
    }

    override fun showProducts(products: List<PartnerCodes.PartnerProduct>, codes: List<PartnerCodes.PromoCode>,
                              groups: List<PartnersShopsPresenter.Group>) {
        adapter.setItems(groups.flatMap { it.products }, codes)
        adapter.notifyDataSetChanged()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /** No products offered. */
    override fun showMsb() {
        messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun hideMsb() {
        messageBox.hide()
    }

    override fun showMsbError() {
        messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showShopCode(shop_name: String, code: PartnerCodes.PromoCode) {
        codeDialog?.dismiss()
        codeDialog = CustomDialog.builder(this)
                .title(shop_name)
                .messageText(getString(R.string.partner_shop_code, code.code,
                        AppComponents.dayFormatter().format(code.validUntil.time)))
                .positiveButtonRes(R.string.action_good)
                .create()
        codeDialog?.show()
    }
}
