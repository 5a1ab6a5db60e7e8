/*
 * Shows a dialog that previews a group of balance operations: the time, payments, address and
 * extra price rows come from the group's first child, and a list below shows every child. The
 * constructor builds the dialog, looks up its views once and wires two lists: a compact price
 * breakdown backed by DetailsOrderAdapter and a details list backed by BalanceDetailingAdapter.
 * bindModel must be called to fill and show the dialog. It also stores the order id that the
 * download-more button later passes to a request, whose results are appended to the details list.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.PaymentView

class BalanceGroupOrdersPreviewDialog(val context: Context) {

  private var dialog: CustomDialog? = null
  private var timeText: FontableTextView? = null
  private var primaryPaymentView: PaymentView? = null
  private var secondaryPaymentView: PaymentView? = null
  private var addressView: AddressView? = null
  private var recyclerView: RecyclerView? = null
  private var adapter: DetailsOrderAdapter? = null

  private var downloadMoreButton: View? = null
  private var downloadMoreProgress: View? = null

  /**
   * Set by bindModel from the first child; 0 means there is none, and the download-more button
   * stays hidden.
   */
  private var groupOrderId: Long = 0
  private var detailsAdapter: BalanceDetailingAdapter? = null

  init {
    dialog = CustomDialog.builder(context).apply {
      titleRes(R.string.order)
      negativeButtonRes(R.string.action_close)
      customViewRes(R.layout.dialog_balance_group_orders_preview)
    }.create()

    // The views are found inside the dialog built above, so these lookups only work after
    // create().
    timeText = dialog?.dialog?.findViewById<FontableTextView>(R.id.view_tv_order_time)
    primaryPaymentView = dialog?.dialog?.findViewById<PaymentView>(R.id.view_payment_1)
    secondaryPaymentView = dialog?.dialog?.findViewById<PaymentView>(R.id.view_payment_2)
    addressView = dialog?.dialog?.findViewById<AddressView>(R.id.view_address_first)
    recyclerView = dialog?.dialog?.findViewById<RecyclerView>(R.id.view_recycler_view)

    adapter = DetailsOrderAdapter(context) {}

    val subPricesRecycler =
        dialog?.dialog?.findViewById<RecyclerView>(R.id.view_sub_prices_recycler_view)
    // This compact adapter is the one attached to the sub-prices list and filled by bindModel.
    adapter = DetailsOrderAdapter(context) {}.apply { setCompact(true) }
    subPricesRecycler?.layoutManager = LinearLayoutManager(context)
    subPricesRecycler?.isNestedScrollingEnabled = false
    subPricesRecycler?.adapter = adapter


    downloadMoreButton = dialog?.dialog?.findViewById<View>(R.id.view_btn_download_more)
    downloadMoreProgress = dialog?.dialog?.findViewById<View>(R.id.view_download_more_progress)
    // Each press starts one request for the group orders of groupOrderId.
    downloadMoreButton?.setOnClickListener { loadOrders() }

    detailsAdapter = BalanceDetailingAdapter(context).apply {
      setMode(BalanceDetailingAdapter.DetailingMode.GROUP_ORDERS_DETAILS)
    }
    recyclerView?.layoutManager = LinearLayoutManager(context)
    recyclerView?.isNestedScrollingEnabled = false
    // This list shows the group's children, and the loaded orders are added after them.
    recyclerView?.adapter = detailsAdapter

    recyclerView?.addItemDecoration(
        SpaceItemDecoration(color = ResourceColors.getColor(context, R.color.base_color_divider)))
  }

  /**
   * Swaps the button for a progress view, fetches four weeks of group orders and appends them; the
   * button stays hidden afterwards until bindModel shows it again.
   */
  private fun loadOrders() {
    downloadMoreButton?.setVisibility(View.GONE)
    downloadMoreProgress?.setVisibility(View.VISIBLE)

    // The week lines depend on the locale's first day of week and keep the current time of day.
    // With Monday-first weeks and today a Wednesday: one week back is last Wednesday, Sunday ends
    // that week, three weeks back is that earlier Sunday, and Monday starts its week, so the range
    // covers the four full weeks before the current one.
    var calendar: Calendar = Calendar.getInstance()
    calendar.add(Calendar.WEEK_OF_YEAR, -1) // one week back
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) // end of the range
    val dateTo: Date = Date(calendar.getTimeInMillis())
    calendar.add(Calendar.WEEK_OF_YEAR, -3) // three more weeks back
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) // start of the range
    val dateFrom: Date = Date(calendar.getTimeInMillis())
    RequestExecutor.execute(ApiEndpoints.getGroupOrders(dateFrom, dateTo, groupOrderId),
        object : EventBus.EventListener {

          override fun onSuccess(type: RequestType, response: ApiResponse) {
            downloadMoreProgress?.setVisibility(View.GONE)

            // A non-group response shows a toast only when it is an ErrorResponse with a non-null
            // error; anything else is ignored.
            if (response is BalanceGroupOrdersResponse) {
              // addItems appends, so the children bound by bindModel stay first.
              detailsAdapter?.addItems(response.items)
              detailsAdapter?.notifyDataSetChanged()
            } else {
              val error = (response as? ErrorResponse)?.error
              if (error != null) {
                ToastHelper.showError(context, error)
              }
            }
          }

          // On failure only the progress is hidden; the list is unchanged.
          override fun onFailure(type: RequestType) {
            downloadMoreProgress?.setVisibility(View.GONE)
          }
        })
  }

  /**
   * A null date hides the time view. Today shows only the time; tomorrow adds the word for
   * tomorrow on a second line; any other day adds the formatted date.
   */
  private fun bindDate(date: Calendar?) {
    if (date != null) {
      timeText?.setVisibility(View.VISIBLE)
      timeText?.text = AppComponents.timeFormatter().format(date, TimeStamp.get_local_city_tmz())
      val dayRelation = DateUtils.getDayRelation(date)
      var timeSuffix = ""
      if (dayRelation !== DateUtils.DayRelation.TODAY) {
        if (dayRelation === DateUtils.DayRelation.TOMORROW) {
          timeSuffix = context.getString(R.string.tomorrow)
        } else {
          timeSuffix = AppComponents.dateFormatter().format(date, TimeStamp.get_local_city_tmz())
        }

        val timeTextView = timeText
        if (timeTextView != null) {
          val formattedDate = "${timeTextView.text}\n$timeSuffix"
          // The suffix is drawn at 70% of the text size, so 20px text gives a 14px suffix.
          SpanTextBuilder(timeTextView).addSpan(
              SpanTextBuilder.sizeSpan(arrayOf(timeSuffix), (timeTextView.textSize * 0.7).toInt()))
              .setText(formattedDate)
        }
      }
    } else {
      timeText?.setVisibility(View.GONE)
    }
  }

  /**
   * The second payment is shown only when priceB is above zero; zero or a negative value hides it.
   */
  private fun bindPayments(price: Int, priceB: Int, paymentType: Int,
      paymentTypeB: Int) {
    primaryPaymentView?.set_price(price)
    primaryPaymentView?.set_payment_type(paymentType)
    if (priceB > 0) {
      secondaryPaymentView?.setVisibility(View.VISIBLE)
      secondaryPaymentView?.set_price(priceB)
      secondaryPaymentView?.set_payment_type(paymentTypeB)
    } else {
      secondaryPaymentView?.setVisibility(View.GONE)
    }
  }

  /**
   * Binds the group, tracks the screen and shows the dialog.
   */
  fun bindModel(model: OperationGroup) {
    AnalyticsLogger.trackScreen(context, "BalanceGroupOrdersPreviewDialog")

    // first() throws NoSuchElementException when children is empty, so a group must have at least
    // one child.
    val firstChild: BalanceOperation = model.children.first()
    val balanceOrderItem: OrderBalanceItem? = firstChild as? OrderBalanceItem
    val orderItem: OrderStatusItem? = firstChild as? OrderStatusItem
    // Only an OrderBalanceItem carries an order id; any other child gives 0 and hides the button.
    groupOrderId = balanceOrderItem?.orderId ?: 0L
    downloadMoreButton?.setVisibility(if (groupOrderId > 0) View.VISIBLE else View.GONE)
    if (balanceOrderItem != null) {
      bindDate(balanceOrderItem.date)
    } else if (orderItem != null) {
      bindDate(orderItem.date)
    }
    if (balanceOrderItem != null) {
      bindPayments(
          balanceOrderItem.price,
          balanceOrderItem.priceB,
          balanceOrderItem.paymentType,
          balanceOrderItem.paymentTypeB)

      val items = ArrayList<DetailsOrderAdapter.DetailItemRow>()

      // Each extra row is added only when its amount is above zero, in the order minimal price,
      // paid waiting, additional services.
      if (balanceOrderItem.minimalPrice > 0) {
        val addr = NumberFormatter.Price(balanceOrderItem.minimalPrice)
            .setExplodeWithSpace(false).toDisplayText()
        items.add(DetailsOrderAdapter.DetailItemRow(DetailsOrderAdapter.DetailType.PRICE_MINIMALKA, addr))
      }

      if (balanceOrderItem.paidWaitingPrice > 0) {
        val plate = NumberFormatter.Price(balanceOrderItem.paidWaitingPrice)
            .setExplodeWithSpace(false).toDisplayText()
        items.add(DetailsOrderAdapter.DetailItemRow(DetailsOrderAdapter.DetailType.PAID_WAITING, plate))
      }

      if (balanceOrderItem.additionalServicesPrice > 0) {
        val waiting = NumberFormatter.Price(balanceOrderItem.additionalServicesPrice)
            .setExplodeWithSpace(false).toDisplayText()
        items.add(DetailsOrderAdapter.DetailItemRow(DetailsOrderAdapter.DetailType.ADDITIONAL_SERVICES, waiting))
      }

      adapter?.replaceItems(items)
      adapter?.notifyDataSetChanged()

      addressView?.setAddress(0, balanceOrderItem.address)

    } else if (orderItem != null) {
      addressView?.setAddress(0, orderItem.address)

      // Clears rows left from an earlier bindModel call, since this child type has no price
      // breakdown.
      adapter?.replaceItems(emptyList())
      adapter?.notifyDataSetChanged()
    }
    // Replaces the details list with the group's children, dropping orders appended by earlier
    // loads.
    detailsAdapter?.replaceItems(model.children)
    detailsAdapter?.notifyDataSetChanged()
    dialog?.show()
  }

  fun dismiss() {
    // Any exception thrown while dismissing is caught and dropped.
    try {
      dialog?.dismiss()
    } catch (e: Exception) {
    }
  }
}
