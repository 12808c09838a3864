package com.jalmelor.usage.navigation

import androidx.fragment.app.FragmentManager
import app.ui.ErrorDialogFragment
import com.jalmelor.usage.usage.ApiError
import menu.MenuAction
import menu.MenuActionListener
import org.json.JSONObject

/**
 * Takes the usage screens elsewhere: a menu action to the hosting activity, an error to the error
 * dialog.
 */
class Navigator(private val listener: MenuActionListener) {

    fun navigate(action: MenuAction) {
        listener.onMenuAction(action)
    }

    /**
     * A failed backend answer shows as the server's error (its code and message); any other error
     * by its message. [tag] names the dialog in [fragmentManager].
     */
    fun showError(fragmentManager: FragmentManager, error: Throwable, tag: String?) {
        val dialog = if (error is ApiError) {
            val json = JSONObject()
                .put("status", error.name.lowercase())
                .put("code", error.errorCode)
                .put("message", error.errorDescription)
            ErrorDialogFragment.newInstanceWithJsonString(json.toString(), error.errorDescription)
        } else {
            ErrorDialogFragment.newInstance(error.message)
        }
        dialog.show(fragmentManager, tag ?: "ErrorDialogFragment")
    }
}
