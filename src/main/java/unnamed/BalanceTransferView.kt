package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import unnamed.ErrorCatalog.ErrorInfo

/**
 * Вьюха перевода баланса
 */
interface BalanceTransferView : MvpView {
    /** Показать ошибку */
    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorInfo)

    /** Показать сообщение об ошибке*/
    @AddToEndSingle
    fun showErrorMessage(error: ErrorInfo?)

    /** Показать код ошибки */
    @AddToEndSingle
    fun showErrorCode(code: String)

    /** Показать текст */
    @StateStrategyType(SkipStrategy::class)
    fun showText(text: String)

    /** Очистить данные, введенные пользователем */
    @StateStrategyType(SkipStrategy::class)
    fun clearInput()

    /** Показать пргогрес загрузки */
    @StateStrategyType(tag = "BalanceTransferView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoadingProgress()

    /** Убрать пргогресс загрузки */
    @StateStrategyType(tag = "BalanceTransferView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoadingProgress()

    /** Показать балас */
    @AddToEndSingle
    fun showBalance(balance: Int)

    /** Показать информацию о успешом переводе */
    @AddToEndSingle
    fun showSuccess()
}
