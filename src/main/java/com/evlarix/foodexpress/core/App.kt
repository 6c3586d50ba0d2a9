/*
 * Application object that builds and holds the app-wide managers and is reachable anywhere through
 * App.instance. Managers that need an Activity (preferences, alerts, network, basket) are rebuilt
 * in onActivityCreate, and onActivityDestroy detaches observers, disconnects the web socket and
 * closes both databases. It also serves as the message manager's cache delegate, passing message
 * reads, writes and deletes to MessagesDBManager and keeping the last-sync time and download flag
 * in PreferenceManager. As an Observer of the message manager and web socket, it routes their
 * notifications to the main thread in update.
 */
package com.evlarix.foodexpress.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.data.db.AddressesDBManager
import com.evlarix.foodexpress.appManagers.data.db.MessagesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.appManagers.helpers.AlertsManager
import com.evlarix.foodexpress.appManagers.helpers.CameraManager
import com.evlarix.foodexpress.appManagers.helpers.ConstructorManager
import com.evlarix.foodexpress.appManagers.helpers.TimerManager
import com.evlarix.foodexpress.appManagers.network.MyFirebaseNotifManager
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.appManagers.network.WebSocketManager
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.MessageManagerInterface
import com.evlarix.foodexpress.appManagers.user_logic.MessagesManager
import com.evlarix.foodexpress.appManagers.user_logic.ProfileManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.LifecyclesForApp
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Several interfaces here read prefManager or webSocketManager, which are lateinit, so calling
 * them before onActivityCreate has assigned those fields throws
 * UninitializedPropertyAccessException.
 */
class App : MultiDexApplication(), LifecyclesForApp,
    MessageManagerInterface.CachedMessagesInterface, Observer {
    companion object {
        /**
         * Assigned in the init block, so it is set as soon as the Application object is
         * constructed, before attachBaseContext and onCreate run.
         */
        lateinit var instance: App
            private set
    }

    val pageManager = PageManager(this)
    var loginManager = LoginManager(this)
    val profileManager = ProfileManager()
    var timerManager = TimerManager.getInstance()
    var dbMessagesManager = MessagesDBManager()
    var dbAddressesManager = AddressesDBManager()
    var messagesManager = MessagesManager.getInstance()
    val notificationManager = MyFirebaseNotifManager.getInstance()
    lateinit var prefManager: PreferenceManager
    lateinit var constructorManager: ConstructorManager
    lateinit var networkManager: NetworkManager
    lateinit var alertsManager: AlertsManager
    lateinit var basketManager: BasketManager
    lateinit var webSocketManager: WebSocketManager

    /**
     * Property initializers above this block run first, so the managers already exist when the
     * delegate and observer are attached here.
     */
    init {
        instance = this
        messagesManager.delegate = this
        messagesManager.addObserver(this)
        // Naming the object on its own forces AppConst to initialize now; the value is discarded.
        AppConst
    }

    // The server address is a setting: the system property "foodexpress.server" overrides the default.
    val actualServerAddress = System.getProperty("foodexpress.server", "https://shop.example/api/v4/")!!
    val actualServProductsAddr = System.getProperty("foodexpress.server", "https://shop.example/api/v4/")!!

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Installs the extra dex files in attachBaseContext, before onCreate, so classes outside
        // the main dex can be loaded from then on.
        MultiDex.install(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onCreate() {
        super.onCreate()
        // Read only for its side effect of touching CurrentUser.shared at startup; the result is
        // unused.
        CurrentUser.shared
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
    }

    /**
     * Runs for each created activity, so every lateinit manager below is replaced with one bound
     * to the newest activity.
     */
    override fun onActivityCreate(activity: Activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        }

        // Must come before ConstructorManager, which is built from this PreferenceManager.
        this.prefManager = PreferenceManager(activity)
        // Registered again, since onActivityDestroy removes this observer.
        this.messagesManager.addObserver(this)

        this.constructorManager = ConstructorManager(this.prefManager)
        // Holding the activity weakly lets AlertsManager outlive it without keeping a destroyed
        // activity in memory.
        val activityWeak = WeakReference(activity)
        this.alertsManager = AlertsManager(activityWeak)

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkManager =
            NetworkManager(resources, connectivityManager, actualServerAddress, actualServProductsAddr)

        this.basketManager = BasketManager(applicationContext, pageManager)

        // The base context is passed in so both databases are opened before any cached message or
        // address is read.
        dbMessagesManager.initDB(activity.baseContext)
        dbAddressesManager.initDB(activity.baseContext)

        FileManager.createDirs(this)
        CameraManager.setTempCameraFile(FileManager.tempCameraFile)

        // Forces Russian for the JVM default locale and this activity's resources, overriding the
        // device language.
        setDefaultLanguage(activity, "RU")
    }

    fun getIsAlertManagerInitialized(): Boolean = this::alertsManager.isInitialized
    val isWebSocketInitialized get() = this::webSocketManager.isInitialized
    /**
     * Throws if called before onActivityCreate has assigned networkManager.
     */
    fun getIsInternetConnected(): Boolean = networkManager.getIsInternetAvailable()

    override fun onActivityDestroy() {
        this.messagesManager.deleteObserver(this)
        // The socket is torn down only if it was ever assigned, since reading an unassigned
        // lateinit field throws.
        if (this.isWebSocketInitialized) {
            this.webSocketManager.deleteObserver(this)
            this.webSocketManager.disconnect()
        }
        this.dbMessagesManager.onDestroy()
        this.dbAddressesManager.onDestroy()
    }

    fun setDefaultLanguage(activity: Activity, lang: String) {
        val config: Configuration = activity.resources.configuration
        val locale = Locale(lang)
        Locale.setDefault(locale)
        config.locale = locale
        // updateConfiguration changes this activity's resources in place, so strings loaded after
        // this call use the new locale.
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
    }

    override fun getMessagesAfterDate(time: Long): List<RealmMessage>? {
        // toList copies the query result into a plain list; a null result passes through as null.
        return this.dbMessagesManager.getMessagesAfterDate(time)?.toList()
    }

    override fun saveMessagesDB(array: List<RealmMessage>) {
        this.dbMessagesManager.insertOrUpdate(array)
    }

    override fun removeMessageFromCache(message: RealmMessage) {
        // Temp images for each attached file id are deleted before the database row, while the
        // row's file_ids can still be read.
        if (!message.file_ids.isEmpty()) {
            for (fileId in message.file_ids) {
                FileManager.deleteTempImages(fileId)
            }
        }
        this.dbMessagesManager.deleteMessage(message)
    }

    override fun getOlderCachedMessage(): RealmMessage? {
        return this.dbMessagesManager.getOlderCachedMessage()
    }

    override fun needUpdateLastSinceMessage() {
        // With an empty cache there is no newest message, and the stored last-sync time stays as
        // it was.
        dbMessagesManager.getNewestMessage()?.let {
            prefManager.messagesLastSinceMs = it.create_at
        }
    }

    override fun getLastSinceMessageTime(): Long {
        return prefManager.messagesLastSinceMs
    }

    override fun updateMessageAttemptDownload() {
        prefManager.msgAttemptDownload = true
    }

    override fun getIsMessageAttemptDownload(): Boolean {
        return prefManager.msgAttemptDownload
    }

    override fun getIsWSConnected(): Boolean {
        // Precondition: webSocketManager must already be assigned, because this call has no
        // isInitialized check.
        return this.webSocketManager.getIsSocketConnected()
    }

    override val userId: String get() = prefManager.userId

    override fun update(observable: Observable?, args: Any?) {
        // Observers can be notified from background threads, so handling moves to the main
        // dispatcher before any manager is touched.
        GlobalScope.launch(Dispatchers.Main) {
            val argsInfo = args?.isObserverArgsIsAvailable()
            val keyArgs = argsInfo?.first
            // A socket connection change refreshes the network state first, then lets the message
            // manager react to the new connection.
            if (keyArgs != null && keyArgs == AppConst.KEY_OBSERV_WEB_SOCKET_IS_CONNECTED) {
                this@App.networkManager.updateConnectedState()
                this@App.messagesManager.wasChangeConnection()
            } else if (keyArgs != null && keyArgs == AppConst.KEY_OBSERV_WEB_SOCKET_RECEIVE_INFO) {
                // Received socket data goes to the message manager as the second element of the
                // parsed args.
                messagesManager.checkJsonOnMessage(argsInfo?.second)
            } else if (keyArgs != null && keyArgs == AppConst.KEY_OBSERV_MES_MANAGER_INCR_NOTIFICATION && (argsInfo?.second is Int)) {
                val lastFragment = this@App.pageManager.getLastFragment()
                if (lastFragment is ChatView) {
                    return@launch
                }
            }
        }
    }
}
