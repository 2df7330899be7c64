/*
 * Extensions that set a non-null view to visible or gone.
 */
package extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
