/*
 * Sets up the process-wide Application. onCreate stores the instance, turns on LogUtil debug
 * output and then configures preferences, leak detection, Fresco, the MQ messaging SDK, Umeng
 * analytics and sharing, and XG push registration, in that order. The companion object holds
 * shared state read elsewhere: the restored login, the unread message count and two ids that SDK
 * callbacks fill in later. The MQ chain runs init, then device-token registration with the
 * returned client id, then an unread-message fetch, so CLIENT_ID and unreadMessageCount stay null
 * and 0 until those callbacks succeed.
 */
package com.bravatro.yiche

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnGetMessageListCallback
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.squareup.leakcanary.LeakCanary
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.common.QueuedWork
import com.bravatro.yiche.bean.response.LoginResponse
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.tools.SystemUtil

class App : Application() {

    /**
     * Runs when the object is constructed, before onCreate, so these defaults are registered
     * before any SmartRefreshLayout is built; each creator lambda runs once for every layout that
     * needs a header or footer.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, R.color.black)//全局设置主题颜色
            layout.setEnableOverScrollDrag(false)//关闭越界拖动
            MaterialHeader(context)//指定为MaterialHeader
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreater { context, layout ->
            layout.setEnableOverScrollDrag(false)//关闭越界拖动
            ClassicsFooter(context).setDrawableSize(20f)//指定为经典Footer
        }
    }

    companion object {

        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException,
         * which also applies to appVersionName.
         */
        lateinit var INSTANCE: App

        /**
         * Stays null when no login JSON was saved or the saved string is empty.
         */
        var userInfo: LoginResponse? = null

        /**
         * Written only by the success callback of getUnreadMessageCount; a failed fetch keeps the
         * previous value.
         */
        var unreadMessageCount = 0

        var CLIENT_ID:String? = null//美洽clientId

        var XINGE_PUSH_TOKEN:String? = null

        /**
         * Computed on first access and then cached for the life of the process, so INSTANCE must
         * already be set.
         */
        val appVersionName: String
                by lazy { SystemUtil.getAppVersionName(INSTANCE.packageManager, SystemUtil.getAppProcessName(INSTANCE)) }

        /**
         * Returns nothing; the count arrives asynchronously and is stored in unreadMessageCount.
         * For example, a list of 3 unread messages sets it to 3.
         */
        fun getUnreadMessageCount(context: Context?) {
            MQManager.getInstance(context).getUnreadMessages(object : OnGetMessageListCallback {
                override fun onSuccess(list: List<MQMessage>) {
                    unreadMessageCount = list.size
                }

                override fun onFailure(i: Int, s: String?) {

                }
            })
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first, because the later init steps and appVersionName read INSTANCE.
        INSTANCE = this
        LogUtil.DEBUG = true
        initPreference()
        initLeakCanary()
        initFresco()
        initMeiQia()
        initUmeng()
        initXinGe()
    }

    private fun initPreference() {
        PreferenceUtil.init(applicationContext)
        val loginResponseJson: String? = PreferenceUtil.getString(PreferenceUtil.SHARED_KEY_USER_INFO)
        // isEmpty is true for both null and "", so Gson only parses a non-empty string.
        if (!TextUtils.isEmpty(loginResponseJson))
            userInfo = Gson().fromJson<LoginResponse>(loginResponseJson, LoginResponse::class.java)
    }


    private fun initFresco() {
        Fresco.initialize(applicationContext)
    }

    private fun initLeakCanary() {
        // LeakCanary的堆分析进程中不再安装
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this)
        }
    }

    private fun initMeiQia() {
        MQManager.getInstance(this).sendClientInputtingWithContent("正在输入...")
        /**
         * 美洽初始化
         */
        MQConfig.init(this, "MEIQIA_APP_KEY_PLACEHOLDER", object : OnInitCallback {
            // clientId may be null; it is stored before registration because registerMeiQiaPush
            // reads CLIENT_ID.
            override fun onSuccess(clientId: String?) {
                LogUtil.i("美洽初始化成功, clientId=" + clientId)
                CLIENT_ID = clientId
                registerMeiQiaPush()//注册美洽推送
            }

            override fun onFailure(code: Int, message: String?) {
                LogUtil.i("美洽初始化失败,code=" + code + ", message=" + message)
            }
        })
    }

    /**
     * 注册美洽推送
     */
    private fun registerMeiQiaPush() {
        // Called only from the init success path, so CLIENT_ID holds the id that init returned.
        MQManager.getInstance(this).registerDeviceToken(CLIENT_ID, object : OnRegisterDeviceTokenCallback {
            override fun onSuccess() {
                LogUtil.i("美洽:设置用户的设备唯一标识成功")
                // The unread count is refreshed only after registration succeeds; on failure it
                // stays at 0.
                getUnreadMessageCount(this@App)
            }

            override fun onFailure(i: Int, s: String?) {
                LogUtil.i("" + s)
            }
        })
    }

    private fun initUmeng() {
        com.umeng.socialize.Config.DEBUG = LogUtil.DEBUG
        QueuedWork.isUseThreadPool = false
        UMShareAPI.get(this) //注意是UMShareAPI！
        UMConfigure.setLogEnabled(LogUtil.DEBUG)
        MobclickAgent.setCatchUncaughtExceptions(true)//开启自动捕捉错误

        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER")//微信key
        UMConfigure.init(this,"UMENG_APP_KEY_PLACEHOLDER", "umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        // 40000 ms means a session continues if the app returns within 40 seconds.
        MobclickAgent.setSessionContinueMillis(40000)//session常驻时间延长自定义
    }

    private fun initXinGe() {
        XGPushConfig.enableDebug(this, LogUtil.DEBUG)
        XGPushManager.registerPush(this/*应用的上下文（android.content.Context类型）*/,
                object : XGIOperateCallback/*客户端注册状态回调接口*/ {
                    override fun onSuccess(data: Any?, flag: Int) {
                        // Stays null when data is null, and also when registration fails, because
                        // onFail only logs.
                        XINGE_PUSH_TOKEN = data?.toString()
                        LogUtil.i("注册成功，设备token为：$data")
                    }

                    override fun onFail(data: Any?, errCode: Int, msg: String?) {
                        LogUtil.i("注册失败，错误码：" + errCode + ", 错误信息:" + msg)
                    }
                }
        )
    }

    override fun onLowMemory() {
        super.onLowMemory()
        //当手机内存低时, 清理Fresco磁盘缓存
        FrescoUtil.clearDiskCache()
    }
}
