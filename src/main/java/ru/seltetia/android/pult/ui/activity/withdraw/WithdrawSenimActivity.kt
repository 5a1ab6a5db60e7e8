package ru.seltetia.android.pult.ui.activity.withdraw

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.WithdrawPresenter

/** Withdrawal to the driver's Senim wallet, found by the phone number. */
class WithdrawSenimActivity : WithdrawActivity() {
    override fun method(): String = WithdrawPresenter.METHOD_SENIM

    override fun titleRes(): Int = R.string.label_withdraw_senim

    override fun descriptionRes(): Int = R.string.withdraw_senim_description

    override fun needsPhone(): Boolean = true
}
