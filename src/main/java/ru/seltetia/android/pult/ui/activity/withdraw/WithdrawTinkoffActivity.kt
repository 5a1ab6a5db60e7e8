package ru.seltetia.android.pult.ui.activity.withdraw

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.WithdrawPresenter

/** Withdrawal to the bank card the driver registered with the bank. */
class WithdrawTinkoffActivity : WithdrawActivity() {
    override fun method(): String = WithdrawPresenter.METHOD_TINKOFF

    override fun titleRes(): Int = R.string.label_withdraw_tinkoff

    override fun descriptionRes(): Int = R.string.withdraw_tinkoff_description

    override fun needsPhone(): Boolean = false
}
