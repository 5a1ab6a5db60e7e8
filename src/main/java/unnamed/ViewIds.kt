package unnamed

import ru.citymobil.cargo.R

/**
 * Resource ids used as keys of view tags. View.setTag(int, Object) accepts only application
 * resource ids as keys, so each key is declared in res/values/view_ids.xml.
 */
object ViewIds {
    /** The tag under which a view keeps the OnBackPressedDispatcherOwner of its tree. */
    @JvmField
    val view_tree_on_back_pressed_dispatcher_owner: Int = R.id.view_tree_on_back_pressed_dispatcher_owner
}
