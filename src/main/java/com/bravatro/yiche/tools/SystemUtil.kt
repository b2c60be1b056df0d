/*
 * Groups stateless helpers that work through Android system services. They copy text to the
 * clipboard, open the dialer, find the current process name, and read package details through a
 * PackageManager the caller passes in. They also report the device's SDK level and release string.
 * No state is shared, so each call stands on its own.
 */
package com.bravatro.yiche.tools

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri

import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.common.showToast

/**
 * 系统相关的工具类
 */
object SystemUtil {

    fun copyToPastePlate(context:Context,text:String?) {
        // The toast is shown before the clipboard write, so it appears even if the later lines
        // throw.
        showToast(context,"复制成功")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager//获取剪贴板的实例
        // The text is used as both the clip label and its content, and assigning primaryClip
        // replaces whatever the clipboard held before.
        clipboard.primaryClip = ClipData.newPlainText(text, text)//创建一个新的文本clipData对象
    }

    fun callPhone(activity: BaseActivity, phoneNumber:String) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call; for example
        // "123" becomes the URI "tel:123".
        val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task instead of the caller's.
        phoneIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(phoneIntent)
    }

    /**
     * 方法注释：获取当前进程的名字
     */
    fun getAppProcessName(context: Context) : String {
        val pid = android.os.Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infos = activityManager.runningAppProcesses
        // Only the entry whose pid equals this process's pid is kept; if none matches, firstOrNull
        // gives null and the method returns an empty string.
        val destination = infos.filter { it.pid == pid }
        //根据进程的信息获取当前进程的名字
        return destination.firstOrNull()?.processName ?: ""
    }

    /**
     * 方法注释：获取app信息
     */
    fun getAppIcon(pManager: PackageManager, packageName: String): Drawable = pManager.getApplicationIcon(packageName)
    /**
     * The label is read from the ApplicationInfo fetched with no extra flags, then turned into a
     * plain String.
     */
    fun getAppName(pManager: PackageManager, packageName: String): String = pManager.getApplicationLabel(pManager.getApplicationInfo(packageName, 0)).toString()
    fun getAppVersionCode(pManager: PackageManager, packageName: String): Int = pManager.getPackageInfo(packageName, 0).versionCode
    fun getAppVersionName(pManager: PackageManager, packageName: String): String = pManager.getPackageInfo(packageName, 0).versionName
    fun getAppPermission(pManager: PackageManager, packageName: String): Array<String> = pManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
    fun getAppSignature(pManager: PackageManager, packageName: String): String{
        // Only the first signature is returned, in its character-string encoding from
        // toCharsString.
        return pManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toCharsString()
    }
    /**
     * SDK_INT is the integer API level, while RELEASE below is the user-visible version string.
     */
    fun getAndroidVersionCode(): Int = android.os.Build.VERSION.SDK_INT
    fun getAndroidVersionName(): String = android.os.Build.VERSION.RELEASE
}
