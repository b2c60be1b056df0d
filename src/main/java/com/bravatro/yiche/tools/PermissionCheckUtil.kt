/*
 * Wraps runtime permission checks for activities and fragments. Each method returns true when the
 * permissions it needs are already held or the device runs below API 23. Otherwise it starts a
 * permission request and returns false, so the caller must stop and resume the action from its
 * permission-result callback. Every request uses request code 0, so a result handler cannot tell
 * from the code alone which check started it.
 */
package com.bravatro.yiche.tools

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseFragment

object PermissionCheckUtil {
    /**
     * 检查定位权限
     */
    fun checkLocationPermission(activity:BaseActivity):Boolean{
        // Below API 23, permissions are granted at install time, and checkSelfPermission and
        // requestPermissions on an activity are only available from API 23; hence this guard in
        // every method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Coarse is asked first and fine only once coarse is held, so full location can take
            // two prompts over two calls.
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED){
                activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),0)
                return false
            } else if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED){
                activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),0)
                return false
             }else {
                // Reached only when both coarse and fine location are already held.
                return true
            }
        } else {
            //如果API版本<23，不用申请动态权限，继续执行原方法
            return true
        }
    }
    fun checkCameraAndExternalStoragePermission(activity:BaseActivity, fragment: BaseFragment):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the three permissions is missing, all three are requested together;
            // the system does not prompt again for ones already granted.
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED||
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    ||activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                // The check runs on the activity, but the request goes through the fragment's
                // requestPermissions, so the result is delivered to the fragment rather than the
                // activity.
                fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),0)
                return false
            } else {
                return true
            }
        } else {
            //如果API版本<23，不用申请动态权限，继续执行原方法
            return true
        }
    }
    /**
     * Same three-permission check as the overload above, but both the request and its result go
     * through the activity.
     */
    fun checkCameraAndExternalStoragePermission(activity:BaseActivity):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED||
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    ||activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),0)
                return false
            } else {
                return true
            }
        } else {
            //如果API版本<23，不用申请动态权限，继续执行原方法
            return true
        }
    }

    /**
     * Same pattern for the camera alone: checked on the activity, requested through the fragment.
     */
    fun checkCameraPermission(activity:BaseActivity,fragment: BaseFragment):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
                fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA),0)
                return false
            } else {
                return true
            }
        } else {
            //如果API版本<23，不用申请动态权限，继续执行原方法
            return true
        }
    }

    /**
     * Activity-only variant; the result comes back to the activity's callback.
     */
    fun checkCameraPermission(activity:BaseActivity):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA),0)
                return false
            } else {
                return true
            }
        } else {
            //如果API版本<23，不用申请动态权限，继续执行原方法
            return true
        }
    }
    /**
     * 检查SD卡写入权限
     */
    fun checkWriteExternalStoragePermission(activity: BaseActivity):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A false return means a prompt was started, not that the user refused; a refusal is
            // reported only later in the callback.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),0)
                return false
            } else {
                return true
            }
        } else {
            //如果系统版本在6.0以下，不用申请动态权限，继续执行原方法
            return true
        }

    }

    /**
     * 检查SD卡读取权限
     */
    fun checkReadExternalStoragePermission(activity: BaseActivity):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read access is checked separately from write, so a caller that needs both must call
            // both methods.
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),0)
                return false
            } else {
                return true
            }
        } else {
            //如果系统版本在6.0以下，不用申请动态权限，继续执行原方法
            return true
        }

    }
}
