package unnamed

import moxy.MvpAppCompatFragment

/**
 * Base of the plain app fragments (registration steps, profile lists, league statistics, paid
 * shifts, admin settings): a Moxy fragment, so @InjectPresenter fields are bound and keep their
 * presenters across configuration changes.
 */
open class BaseFragment : MvpAppCompatFragment()
