/*
 * Stores each shown push notification as a row of one SQLite table. getInstance hands out a single
 * helper built on first use, onCreate makes the table the first time the database opens, and save
 * copies an XGNotification's fields into a new row.
 */
package com.bravatro.yiche.api.xinge

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Keeps the shown push notifications in a small SQLite table.
 */
class NotificationService private constructor(context: Context) :
        SQLiteOpenHelper(context.applicationContext, "xg_notification.db", null, 1) {

    companion object {
        private var instance: NotificationService? = null

        /**
         * The first call builds the helper on the application context; later calls return that
         * helper and ignore their argument.
         */
        fun getInstance(context: Context): NotificationService =
                instance ?: NotificationService(context).also { instance = it }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT, " +
                "content TEXT, notificationActionType INTEGER, activity TEXT, update_time TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun save(notification: XGNotification) {
        val values = ContentValues()
        values.put("msg_id", notification.msg_id)
        values.put("title", notification.title)
        values.put("content", notification.content)
        values.put("notificationActionType", notification.notificationActionType)
        values.put("activity", notification.activity)
        values.put("update_time", notification.update_time)
        // Each call adds a new row, even for a repeated msg_id, since only the autoincrement id is
        // the key.
        writableDatabase.insert("notification", null, values)
    }
}
