/*
 * Declares one object whose single method takes an event name and returns nothing.
 */
package com.selritro.nopox.commons.utils.notificationUtils

object NotificationUtils {

    fun amplitudeEventNotificationActionPage(eventName: String) {

    }

}
