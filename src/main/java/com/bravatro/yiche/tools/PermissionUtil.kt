package com.bravatro.yiche.tools

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {

    /** Shows message and, on OK, opens this app's page in the system settings to grant permissions. */
    fun openSettingActivity(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.packageName, null)))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }
}
