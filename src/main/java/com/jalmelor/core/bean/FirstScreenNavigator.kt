package com.jalmelor.core.bean

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import session.SessionCleaner

class FirstScreenNavigator(private val sessionCleaner: SessionCleaner) {

    private var currentActivity: AppCompatActivity? = null

    private var registrationActivityClass: Class<out AppCompatActivity>? = null

    /**
     * Consumes the stored activity, clears the session, starts the registration activity in a
     * fresh task and finishes the old activity.
     */
    fun navigateToFirstScreen() {
        // Throws unless setCurrentActivity ran first. Clearing the field means a second call
        // throws until an activity is set again.
        val currentActivity = currentActivity ?: throw IllegalStateException("Current activity can't be null")
        this.currentActivity = null
        sessionCleaner.clear()
        val intent = Intent(currentActivity, registrationActivityClass)
        // Clearing the task needs a new task; without it the old session's activities stay.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        currentActivity.startActivity(intent)
        currentActivity.finish()
    }

    fun setCurrentActivity(currentActivity: AppCompatActivity) {
        this.currentActivity = currentActivity
    }

    /**
     * Must be called before navigateToFirstScreen, since the intent is built from this class.
     */
    fun <T : AppCompatActivity> setRegistrationActivityClass(registrationActivityClass: Class<T>) {
        this.registrationActivityClass = registrationActivityClass
    }
}
