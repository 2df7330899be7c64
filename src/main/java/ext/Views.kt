/*
 * Helpers that accept null: the show and hide calls do nothing for a null view.
 */
package ext

import android.view.View

fun hideView(view: View?) {
    view?.visibility = View.GONE
}

fun showView(view: View?) {
    view?.visibility = View.VISIBLE
}

fun isInvalid(value: Any?): Boolean = value == null

fun isNullOrZero(value: Int?): Boolean = value == null || value == 0
