/*
 * Copies a WindowInsetsCompat and exposes system bar, status bar and keyboard insets as
 * properties, each computed on every read by getInsets with its type mask.
 */
package unnamed

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class WindowInsetsWrapper(src: WindowInsetsCompat): WindowInsetsCompat(src) {
    val systemBarsInsets: Insets
        get() {
            return getInsets(WindowInsetsCompat.Type.systemBars())
        }
    val statusBarsInsets: Insets
        get() {
            return getInsets(WindowInsetsCompat.Type.statusBars())
        }
    val imeInsets: Insets
        get() {
            return getInsets(WindowInsetsCompat.Type.ime())
        }
}
