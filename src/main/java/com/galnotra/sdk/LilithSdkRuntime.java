/*
 * Holds the one process-wide runtime that the SDK's components are reached through, built lazily
 * by getInstance. create stores a weak context and installs an uncaught-exception handler. It then
 * copies manifest meta-data and an optional local properties file into essentialInfo, starts the
 * component containers, registers login and pay strategy class names for the foreign or domestic
 * build, and starts log delivery. The getters for components throw until create has set state to
 * 1. Stored logs go out in batches of ten, once at startup on the thread pool and then every 30
 * minutes on a Timer. destroy cancels the timer and tears the containers down.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.exception.LilithSDKException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * StandAlone SDK的运行时环境
 */
public class LilithSdkRuntime {

    private static final String LOG_TAG = "SDKRuntime";

    /**
     * A shared SimpleDateFormat is not thread-safe, so callers that format from several threads
     * must coordinate use of this instance themselves.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    static {
        // Fixes the formatter to the device's default zone as read once at class load; later zone
        // changes on the device are not picked up.
        synchronized (LilithSdkRuntime.class) {
            DATE_FORMAT.setTimeZone(TimeZone.getDefault());
        }
    }

    // Log interval milliseconds.
    private static final long LOG_INTERVAL_MS = 1000L * 60L * 30L; // 30 minutes

    /**
     * The three level constants are only declared here; nothing in this class reads them.
     */
    public static final int LOG_LEVEL_LOW = 0;

    public static final int LOG_LEVEL_MEDIUM = 1;

    public static final int LOG_LEVEL_HIGH = 2;

    // 单例的runtime环境
    private static volatile LilithSdkRuntime instance = null;
    // 保存一些基本参数，如PACK_NAME等
    private final Bundle essentialInfo = new Bundle();
    /**
     * 存储应用程序上下文
     */
    private WeakReference<Context> contextRef;
    // runtime 可用状态: 0 - 未创建。 1 - 创建完毕 2-销毁完成
    volatile int state = 0;

    /**
     * A java.util.Timer runs every scheduled task on one background thread, and after cancel it
     * accepts no new schedules.
     */
    private final Timer timer = new Timer(); // 定时器
    /**
     * The Log task.
     */
    final LogUploadTask logTask = new LogUploadTask(10); // 发送日志用的定时任务

    /**
     * Guarded by the synchronized scheduleLogTask, so the flag and the schedule call change
     * together even when create and startServices race.
     */
    private boolean logTaskScheduled = false;

    /**
     * Holds the default handler that was in place before create replaced it, so it is still
     * reachable from the rest of this package.
     */
    Thread.UncaughtExceptionHandler previousExceptionHandler;

    /**
     * Built during field initialisation with a reference to this runtime, so one handler object
     * exists for the singleton's whole life.
     */
    private final Thread.UncaughtExceptionHandler exceptionHandler = new SdkUncaughtHandler(this);

    // SDK组件
    private HttpsEngine httpsEngine = new HttpsEngine(); // HTTP/s请求引擎
    /**
     * Observers are added with a delivery type or a Handler and receive, from dispatchEvent, an
     * Object array whose first slot is the event type.
     */
    private Observable eventDispatcher = new Observable(); // 事件分发器，自定义事件发布
    private ThreadManager threadManager = new ThreadManager(); // 线程容器，管理多线程相关操作
    private ProtocolRegistry handlerCenter = new ProtocolRegistry(); // Handler容器
    private ManagerCenter managerCenter = new ManagerCenter(); // 组件管理器容器，管理各个不同功能的管理器
    private DatabaseManager dbHelperCenter = new DatabaseManager(); // 数据库操作容器，本地数据保存、查询
    private ReporterManager reporterCenter = new ReporterManager(); // 数据上报器容器
    /**
     * 特殊组件容器，其它非通用组件可以放在这里进行管理
     */
    public ExtraComponent extraComponent = new ExtraComponent();

    /**
     * Static, so it is one lock per process, not per runtime; LogUploadTask.run takes it for a
     * whole batch so that two uploads never read and delete the same rows at once.
     */
    private static final Lock LOCK = new ReentrantLock();    // 日志任务锁，确保只有一个上传任务在运行

    // 私有构造，只能通过getInstance获取实例
    private LilithSdkRuntime() { }

    /**
     * 获取LilithSdkRuntime的单例对象
     *
     * @return 运行时SDK
     */
    public static LilithSdkRuntime getInstance() {
        // Double-checked locking: the volatile instance field makes the unsynchronised first read
        // see a fully built object, and the second check stops two threads that both saw null from
        // each building one.
        if (instance == null) {
            synchronized (LilithSdkRuntime.class) {
                if (instance == null) {
                    instance = new LilithSdkRuntime();
                }
            }
        }
        return instance;
    }

    /**
     * 注册带Handler的事件监听器
     *
     * @param listener the listener
     * @param handler  the handler
     */
    private void addListenerWithHandler(Observer listener, Handler handler) {
        if (listener != null) {
            eventDispatcher.addObserverWithHandler(listener, handler);
        }
    }

    /**
     * 获取SharedPreferences，上下文不存在时返回null
     *
     * @param name SharedPreferences名称
     * @param mode 未使用，始终以私有模式打开
     * @return SharedPreferences
     */
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // Returns null both before create and after the weak context has been collected, so
        // callers must null-check the result.
        Context ref = getContext();
        if (ref != null) {
            // The mode argument is ignored; every preference file is opened with MODE_PRIVATE.
            return ref.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * 从全局环境获取Handler
     *
     * @param type 组件类型
     * @return the handler
     */
    public final BaseProtoHandler getHandler(int type) {
        // Only state 0 is refused; after destroy (state 2) this still returns from the destroyed
        // container.
        if (state == 0) {
            throw new LilithSDKException("Can not find Handler before create!");
        }
        return (BaseProtoHandler) handlerCenter.obtain(type);
    }

    /**
     * 分发事件
     *
     * @param eventType 事件类型常量
     * @param payload   附带参数
     */
    public final void dispatchEvent(int eventType, Object... payload) {
        // A null varargs array, as from dispatchEvent(type, (Object[]) null), is treated as no
        // payload.
        int len = payload != null ? payload.length : 0;
        Object[] content = new Object[1 + len];
        // The event type is boxed into slot 0 and the payload shifted by one: dispatchEvent(5,
        // "a", 7) sends [5, "a", 7], and dispatchEvent(5) sends [5].
        content[0] = eventType;
        for (int i = 0; i < len; i++) {
            content[i + 1] = payload[i];
        }
        // Every registered observer gets the same array instance, so one observer that changes it
        // changes what later observers see.
        eventDispatcher.notifyObservers(content);
    }

    /**
     * 在主线程延迟执行任务
     *
     * @param delayMillis 毫秒
     */
    public final void runDelayed(long delayMillis) {

        // A new Handler bound to the main looper is made on each call, so this may be called from
        // any thread; the posted task runs on the main thread after delayMillis.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedStartTask(this), delayMillis);
    }

    /**
     * 创建SDK，必须在App中调用
     *
     * @param context 上下文
     */
    public final void create(Context context) {
        // Taken before the null check so that the closing log line reports an interval even when
        // context is null and nothing was created.
        long startTime = System.currentTimeMillis();
        if (null != context) {
            // Only the first call with a non-null context builds the components; later calls skip
            // this block but still run the strategy, manager, reporter and log steps below.
            if (state == 0) { // 没有创建过才进行创建
                // The previous default handler must be read before it is replaced, or it would be
                // lost.
                previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
                contextRef = new WeakReference<>(context);
                // Meta-data must be loaded before registerStrategies and the Toast below, because
                // both read flags from essentialInfo, and it throws LilithSDKException when no app
                // id is declared.
                loadMetaData(context);
                // Runs after loadMetaData, so a local file can switch debug on even when the
                // manifest sets it false, but it can never switch it off.
                loadLocalProperties();
                threadManager.onCreate();
                httpsEngine.onCreate();
                handlerCenter.onCreate();
                managerCenter.onCreate();
                dbHelperCenter.onCreate();
                reporterCenter.onCreate();
                extraComponent.onCreate();
                // Set only after every container has started, so getters refuse to hand out
                // components while they are still being built.
                state = 1;
            }
            // 注册登录、支付策略
            registerStrategies();

            // These steps run on every create call with a non-null context, even when state was
            // already 1, so they may run more than once per process.
            managerCenter.onCreateAll(); // 创建所有的组件
            reporterCenter.initAllReporters(); // 创建所有的上报器
            // Sends stored logs once at startup on the thread pool instead of waiting 30 minutes
            // for the first timer run.
            sendPendingLogs(); // 发送待发送的日志数据
            // Safe to reach on repeated create calls because scheduleLogTask schedules only the
            // first time.
            scheduleLogTask(); // 定时发布日志

            // The debug flag comes from essentialInfo, filled by loadMetaData and
            // loadLocalProperties above.
            if (isDebug() && context != null) {
                Toast.makeText(context.getApplicationContext(), "Attention!Debug Mode!!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        SdkLogger.info(LOG_TAG,
                "Create finished, interval = " + (System.currentTimeMillis() - startTime));
    }

    // logTask can be scheduled once only: a second Timer.schedule throws.
    private synchronized void scheduleLogTask() {
        // A TimerTask can be scheduled only once (a second schedule throws IllegalStateException),
        // so this flag makes later calls no-ops.
        if (!logTaskScheduled) {
            logTaskScheduled = true;
            // The first run comes after one full interval, so with LOG_INTERVAL_MS of 1,800,000 ms
            // the timer first fires 30 minutes after create.
            timer.schedule(logTask, LOG_INTERVAL_MS, LOG_INTERVAL_MS);
        }
    }

    /**
     * Reads the same key that registerStrategies and startServices use to choose between the
     * foreign and domestic strategy sets.
     */
    private boolean isForeign() {
        return essentialInfo.getBoolean("lilith_sdk_is_foreign", false);
    }

    private ProtocolRegistry getHandlerCenter() {
        // Same guard as the public getters: it refuses only the not-yet-created state 0.
        if (state == 0) {
            throw new LilithSDKException("Can not find Handler Center before create!");
        }
        return handlerCenter;
    }

    private void loadLocalProperties() {
        // The file name is appended directly to the storage path, so that path must already end
        // with a separator.
        String path = SdkPathUtil.getStoragePath() + "lilith_sdk_local.properties";
        File file = new File(path);
        if (file.exists()) {
            BufferedInputStream fin = null;
            try {
                fin = new BufferedInputStream(new FileInputStream(file));
                Properties prop = new Properties();
                prop.load(fin);
                String isDebug = prop.getProperty("lilith_sdk_is_debug");
                // Leading and trailing spaces are trimmed, but the comparison is case-sensitive,
                // so only "true" enables debug; any other value leaves the flag as it was.
                if (!TextUtils.isEmpty(isDebug) && "true".equals(isDebug.trim())) {
                    essentialInfo.putBoolean("lilith_sdk_is_debug", true);
                }
            } catch (IOException e) {
                // A read failure is logged and ignored, leaving debug as loadMetaData set it.
                SdkLogger.warn(LOG_TAG, "warning:", e);
            } finally {
                if (null != fin) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        SdkLogger.warn(LOG_TAG, "warning:", e);
                    }
                }
            }
        }
    }

    private void registerStrategies() {
        // Only class names are registered here; StrategyFactory is given strings, so no strategy
        // class is loaded at this point.
        if (essentialInfo.getBoolean("lilith_sdk_is_foreign", false)) { // 国外版本
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_QUICK_LOGIN,
                    "com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_LILITH_LOGIN,
                    "com.galnotra.sdk.abroad.strategy.login.AbroadLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_FACEBOOK_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_GOOGLE_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_GOOGLE_PLUS_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.google_plus.GooglePlusLoginStrategy");
            StrategyFactory.registerPayStrategyName(PayType.TYPE_GOOGLE,
                    "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy");
        } else { // 国内版本
            // The domestic set registers mobile, WeChat and QQ login and Ali, WeChat and Union
            // pay, while the foreign set registers Facebook and Google login and Google pay.
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_QUICK_LOGIN,
                    "com.galnotra.sdk.domestic.strategy.login.DomesticQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_LILITH_LOGIN,
                    "com.galnotra.sdk.domestic.strategy.login.DomesticLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_MOBILE_LOGIN,
                    "com.galnotra.sdk.domestic.strategy.login.MobileLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_WECHAT_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_QQ_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");

            StrategyFactory.registerPayStrategyName(PayType.TYPE_ALI,
                    "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
            StrategyFactory.registerPayStrategyName(PayType.TYPE_WECHAT,
                    "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy");
            StrategyFactory.registerPayStrategyName(PayType.TYPE_UNION,
                    "com.galnotra.sdk.base.strategy.pay.union.UnionPayStrategy");
        }
    }

    /**
     * 注册事件监听器
     *
     * @param listener 监听SDK一些事件
     */
    public final void addListener(Observer listener) {
        // A null listener is silently ignored, as in the other add and remove methods.
        if (listener != null) {
            // A plain listener is delivered on the main thread.
            addListenerWithPriority(listener, Observer.TYPE_MAIN_THREAD_ASYNC);
        }
    }

    /**
     * 带有类型的事件监听器注册
     *
     * @param listener the listener
     * @param type     the type
     */
    public final void addListenerWithPriority(Observer listener, int type) {
        // The type value is passed through unchecked to the dispatcher, which decides how the
        // listener is called.
        if (listener != null) {
            eventDispatcher.addObserverWithType(listener, type);
        }
    }

    /**
     * 注销事件监听器
     *
     * @param eventListener the event listener
     */
    public final void removeListener(Observer eventListener) {
        // Removal is by the same Observer reference that was added; a null argument is ignored.
        if (eventListener != null) {
            eventDispatcher.removeObserver(eventListener);
        }
    }

    /**
     * 判断是否处在DEBUG模式
     *
     * @return 配置参数中 debug 是否为在debug模式下
     */
    public final boolean isDebug() {
        // Defaults to false before create and whenever neither the manifest nor the local
        // properties file turned debug on.
        return essentialInfo.getBoolean("lilith_sdk_is_debug", false);
    }

    /**
     * 获取上下文
     *
     * @return {@link #contextRef} context context
     */
    public final Context getContext() {
        // Null before create; afterwards it depends on the weak reference, so a context held only
        // here can be collected.
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * 获取包名
     *
     * @return 包名 package name
     */
    public final String getPackageName() {
        final Context ref = getContext();
        // Read from the live context rather than from the pack_name entry of essentialInfo, so it
        // returns null once the context is gone even though pack_name is still stored.
        return ref == null ? null : ref.getPackageName();
    }

    /**
     * Gets http engine.
     *
     * @return {@link #httpsEngine} httpsEngine http engine
     */
    public final HttpsEngine getHttpsEngine() {
        // Like the other getters, this refuses only state 0, so the engine is still returned after
        // destroy.
        if (state == 0) {
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        }
        return httpsEngine;
    }

    /**
     * Gets thread manager.
     *
     * @return {@link #threadManager} threadManager thread manager
     */
    public final ThreadManager getThreadManager() {
        if (state == 0) {
            throw new LilithSDKException("Can not find ThreadManager before create!");
        }
        return threadManager;
    }

    /**
     * 通过类型获取一个上报引用
     *
     * @param type 上报引用类型
     * @return 上报引用 reporter
     */
    private ReporterBase getReporter(int type) {
        // The container result is cast to ReporterBase, so a type registered with a different kind
        // of object throws ClassCastException here.
        if (state == 0) {
            throw new LilithSDKException("Can not find Reporter before create!");
        }
        return (ReporterBase) reporterCenter.obtain(type);
    }

    /**
     * 按类型获取管理器
     *
     * @param type the type
     * @return 管理器
     */
    public final ManagerModule getManager(int type) {
        // The result is cast to ManagerModule; a type with no registered manager returns whatever
        // obtain returns for it.
        if (state == 0) {
            throw new LilithSDKException("Can not find Manager before create!");
        }
        return (ManagerModule) managerCenter.obtain(type);
    }

    /**
     * 获取ReporterCenter组件
     *
     * @return 获取上报器容器
     */
    public final ReporterManager getReporterCenter() {
        if (state == 0) {
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        }
        return reporterCenter;
    }

    /**
     * DbHelper组件
     *
     * @param type the type
     * @return 数据库管理器
     */
    public final SQLiteOpenHelper getDbHelper(int type) {
        if (state == 0) {
            throw new LilithSDKException("Can not find DBHelper before create!");
        }
        // The container entry must be a SQLiteOpenHelper subclass or the cast throws.
        return (SQLiteOpenHelper) dbHelperCenter.obtain(type);
    }

    /**
     * 判断是否显示LILITH
     *
     * @return SDK配置参数中 SHOW_LILITH 是否显示LILITH
     */
    public final boolean isShowLilith() {
        // The flag is copied only when the manifest declares it, so it defaults to false
        // otherwise.
        return essentialInfo.getBoolean("lilith_sdk_show_lilith", false);
    }

    /**
     * 获取Essential Info
     *
     * @return the essential info
     */
    public final Bundle getEssentialInfo() {
        // The live Bundle is returned, not a copy, so callers that write to it change the values
        // every other component reads.
        if (state == 0) {
            throw new LilithSDKException("Can not find EssentialInfo before create!");
        }
        return essentialInfo;
    }

    /**
     * 在线程池中执行日志发送任务
     */
    public final void sendPendingLogs() {
        // Before create the thread manager has not been started, so the state check keeps this a
        // no-op; the executor null check covers a manager that has no pool.
        if (state != 0 && threadManager != null && threadManager.getExecutor() != null) {
            threadManager.getExecutor().execute(new LogSendTask(this));
        }
    }

    /**
     * SDK销毁
     */
    public final void destroy() {
        // State 2 is set first, but the getters check only for 0, so they keep returning the
        // destroyed containers.
        state = 2;
        // 停止所有的定时,不执行所有的后继任务，并且待已经启动的任务执行完毕后销毁
        timer.cancel();
        // After cancel the same timer cannot be scheduled again, and logTaskScheduled stays true,
        // so a later create does not try to schedule it.
        httpsEngine.onDestroy();
        eventDispatcher.clearObservers();
        handlerCenter.onDestroy();
        managerCenter.onDestroy();
        dbHelperCenter.onDestroy();
        reporterCenter.onDestroy();
        threadManager.onDestroy();
        extraComponent.onDestroy();
        // Flushed last, after every container's onDestroy, so that any messages they log while
        // shutting down are included.
        SdkLogger.flush();
    }

    /**
     * 定时发布日志任务.
     */
    final class LogUploadTask extends TimerTask {

        /**
         * Fixed at 10; the constructor argument is not stored, so each batch holds at most ten
         * items.
         */
        private int maxBatchSize = 10;

        // 参数未被使用，批量大小固定为10
        LogUploadTask(int limit) {
        }

        @Override
        public void run() {
            boolean shouldContinue = false;
            // Held while the batch is read, posted and deleted, so a concurrent run cannot send
            // the same rows before they are removed.
            LOCK.lock();
            try {
                SdkLogger.info(LOG_TAG, "Timer log task starting...");
                // Returns inside the try, so the finally block still releases the lock.
                if (dbHelperCenter == null || httpsEngine == null || maxBatchSize <= 0) {
                    return;
                }
                List<LogItem> logs = new ArrayList<LogItem>();
                // Obtained on every run instead of cached, so each batch uses whatever helper the
                // container holds at that moment.
                LogDatabaseHelper db =
                        (LogDatabaseHelper) dbHelperCenter.obtain(DatabaseManager.TYPE_LOG_DB);
                // The helper of TYPE_LOG_DB is cast to LogDatabaseHelper, so that slot must hold
                // the log database.
                List<LogItem> logItems = db.getTypeOneLogs(maxBatchSize); // 1类型日志优先发送
                // Type-one logs are read first and may fill the whole batch on their own.
                if (logItems != null && !logItems.isEmpty()) {
                    logs.addAll(logItems);
                }
                // The space left after type-one logs is filled with type-zero logs: four type-one
                // items give remain = 10 - 4 = 6, so at most six type-zero items are read, and ten
                // type-one items give 0, so none are read.
                int remain = maxBatchSize - logs.size();
                if (remain > 0) { // 取0类型日志
                    logItems = db.getTypeZeroLogs(remain);
                    if (logItems != null && !logItems.isEmpty()) {
                        logs.addAll(logItems);
                    }
                }
                // When both queries return nothing, no request is sent and shouldContinue stays
                // false, which ends the chain of runs.
                if (!logs.isEmpty()) {
                    final LogItem.Builder builder = new LogItem.Builder(getContext());
                    if (logs != null && !logs.isEmpty()) {
                        builder.addLogs(logs);
                    }
                    final String msgBody = builder.toJson();
                    SdkLogger.info(LOG_TAG, "Begin sending log items, count = " + logs.size());
                    // The body is gzipped and posted over HTTPS to the log host from SdkConfig;
                    // this call blocks the timer thread until the request completes.
                    HttpsEngine.HttpResponse response = httpsEngine
                            .postGzip("https://" + SdkConfig.environment.getLogHost(), msgBody, null, 3, true);
                    int code = 0;
                    if (response != null) {
                        code = response.code;
                    }
                    // A missing response leaves code at 0, and only 200 and 206 count as success,
                    // so any other status keeps the rows for a later run.
                    if (response != null && (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)) {
                        // Deletes only the ids the builder collected for this batch, so rows
                        // written while the request was in flight stay for the next batch.
                        db.deleteLogs(builder.getLogIds());
                        SdkLogger.info(LOG_TAG, "Finish sending log items...");
                        shouldContinue = true;
                    } else {
                        // The code is printed only when a response exists; a null response logs an
                        // empty code.
                        SdkLogger.info(LOG_TAG,
                                "Failed sending log items, response code = " + (response == null ? "" : code));
                    }
                }
            } finally {
                LOCK.unlock();
            }
            // Checked after unlocking, so the next batch calls run again with the lock taken
            // fresh; the chain repeats until a batch is empty or fails.
            if (shouldContinue) {
                run(); // 发送成功则继续发送下一批
            }
        }
    }

    /**
     * 加载元数据 .
     *
     * @param context the context
     */
    private void loadMetaData(Context context) {
        // Called only from create, where the context has already been checked for null.
        if (context != null) {
            try {
                String pkgName = context.getPackageName();
                // The package name is stored before the lookup, so it is kept even when the lookup
                // below throws NameNotFoundException.
                essentialInfo.putString("pack_name", pkgName);
                ApplicationInfo appInfo =
                        context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data; the keySet call below
                // then throws NullPointerException, which the inner catch turns into the app id
                // error.
                Bundle metaData = appInfo.metaData;
                try {
                    // Optional flags are copied only when the key is present, so absent keys keep
                    // their earlier value or default to false.
                    if (metaData.keySet().contains("lilith_sdk_is_debug")) {
                        essentialInfo.putBoolean("lilith_sdk_is_debug", metaData.getBoolean("lilith_sdk_is_debug",
                        false));
                    }
                    if (metaData.keySet().contains("lilith_sdk_is_foreign")) {
                        essentialInfo.putBoolean("lilith_sdk_is_foreign", metaData.getBoolean(
                                "lilith_sdk_is_foreign", false));
                    }
                    if (metaData.keySet().contains("lilith_sdk_show_lilith")) {
                        essentialInfo.putBoolean("lilith_sdk_show_lilith",
                                metaData.getBoolean("lilith_sdk_show_lilith", false));
                    }
                    // A missing app id is fatal; it is checked after the three flags, so they are
                    // already stored when this throws.
                    if (!metaData.keySet().contains("lilith_sdk_app_id")) {
                        throw new LilithSDKException("Please specify app id for lilith sdk in your AndroidManifest" +
                                ".xml...");
                    }
                    // Stored under app_id, not under the manifest key name.
                    essentialInfo.putString("app_id", metaData.getString("lilith_sdk_app_id"));
                    if (metaData.keySet().contains("lilith_sdk_wechat_app_id")) {
                        essentialInfo.putString("lilith_sdk_wechat_app_id", metaData.getString(
                                "lilith_sdk_wechat_app_id"));
                    }
                    // Only the characters from index 7 on are kept; a value shorter than 7
                    // characters throws StringIndexOutOfBoundsException, which the
                    // NullPointerException catch does not handle.
                    if (metaData.keySet().contains("lilith_sdk_qq_app_id")) {
                        essentialInfo.putString("lilith_sdk_qq_app_id",
                                metaData.getString("lilith_sdk_qq_app_id").substring(7));
                    }

                    if (metaData.keySet().contains("lilith_sdk_google_server_client_id")) {
                        essentialInfo.putString("lilith_sdk_google_server_client_id", metaData.getString(
                                "lilith_sdk_google_server_client_id"));
                    }

                    if (metaData.keySet().contains("com.facebook.sdk.ApplicationId")) {
                        essentialInfo.putString("com.facebook.sdk.ApplicationId", metaData.getString(
                                "com.facebook.sdk.ApplicationId"));
                    }

                    if (metaData.keySet().contains("lilith_sdk_facebook_app_invite_url")) {
                        essentialInfo.putString("lilith_sdk_facebook_app_invite_url", metaData.getString(
                                "lilith_sdk_facebook_app_invite_url"));
                    }

                    // Read as an int, because this key must be declared with an integer value to
                    // be stored as one.
                    if (metaData.keySet().contains("com.google.android.gms.version")) {
                        essentialInfo.putInt("com.google.android.gms.version",
                                metaData.getInt(
                                "com.google.android.gms.version"));
                    }
                    // The two MAT values are copied only as a pair; declaring just one of them
                    // stores neither.
                    if (metaData.keySet().contains("lilith_sdk_mat_ad_id") && metaData.keySet().contains(
                            "lilith_sdk_mat_conversation_key")) {
                        essentialInfo.putString("lilith_sdk_mat_ad_id", metaData.getString("lilith_sdk_mat_ad_id"));
                        essentialInfo.putString("lilith_sdk_mat_conversation_key", metaData.getString(
                                "lilith_sdk_mat_conversation_key"));
                    }

                    if (metaData.keySet().contains("lilith_sdk_adjust_app_token")) {
                        essentialInfo.putString("lilith_sdk_adjust_app_token", metaData.getString(
                                "lilith_sdk_adjust_app_token"));
                    }

                    if (metaData.keySet().contains("lilith_sdk_adjust_app_token")) {
                        essentialInfo.putString("lilith_sdk_adjust_app_token", metaData.getString(
                                "lilith_sdk_adjust_app_token"));
                    }
                    if (metaData.keySet().contains("lilith_sdk_apps_flyer_token")) {
                        essentialInfo.putString("lilith_sdk_apps_flyer_token", metaData.getString(
                                "lilith_sdk_apps_flyer_token"));
                    }

                    // Unlike the flags above, every switcher is always written, so a switcher
                    // absent from the manifest becomes an explicit false.
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_quick",
                            metaData.getBoolean("lilith_sdk_switcher_login_quick", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_lilith",
                            metaData.getBoolean("lilith_sdk_switcher_login_lilith", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_mobile",
                            metaData.getBoolean("lilith_sdk_switcher_login_mobile", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_fb",
                            metaData.getBoolean("lilith_sdk_switcher_login_fb", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_google_plus",
                            metaData.getBoolean("lilith_sdk_switcher_login_google_plus", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_google",
                            metaData.getBoolean("lilith_sdk_switcher_login_google", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_wechat",
                            metaData.getBoolean("lilith_sdk_switcher_login_wechat", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_qq",
                            metaData.getBoolean("lilith_sdk_switcher_login_qq", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_login_auto",
                            metaData.getBoolean("lilith_sdk_switcher_login_auto", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_pay_ali",
                            metaData.getBoolean("lilith_sdk_switcher_pay_ali", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_pay_wechat",
                            metaData.getBoolean("lilith_sdk_switcher_pay_wechat", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_pay_union",
                            metaData.getBoolean("lilith_sdk_switcher_pay_union", false));
                    essentialInfo.putBoolean("lilith_sdk_switcher_pay_google",
                            metaData.getBoolean("lilith_sdk_switcher_pay_google", false));
                } catch (NullPointerException e) {
                    // Reports any NullPointerException in this block as a missing app id, which
                    // also covers a manifest with no meta-data at all.
                    throw new LilithSDKException("Please specify app id for lilith sdk in your AndroidManifest" +
                            ".xml...",
                            e);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // When the package cannot be found, only pack_name has been stored and create
                // carries on with the other flags at their defaults.
                SdkLogger.warn(LOG_TAG, "warning:", e);
            }
        }
    }

    void startServices(Context context) {
        // Registers the same class names as registerStrategies, one set or the other chosen by the
        // foreign flag.
        if (essentialInfo.getBoolean("lilith_sdk_is_foreign", false)) { // 国外版本
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_QUICK_LOGIN,
                    "com.galnotra.sdk.abroad" +
                    ".strategy.login.AbroadQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_LILITH_LOGIN,
                    "com.galnotra.sdk.abroad" +
                    ".strategy.login.AbroadLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_FACEBOOK_LOGIN,
                    "com.galnotra.sdk.base." +
                    "strategy.login.facebook.FacebookLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_GOOGLE_LOGIN,
                    "com.galnotra.sdk.base" +
                    ".strategy.login.google.GoogleLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_GOOGLE_PLUS_LOGIN,
                    "com.galnotra.sdk" +
                    ".base.strategy.login.google_plus.GooglePlusLoginStrategy");
            StrategyFactory.registerPayStrategyName(PayType.TYPE_GOOGLE, "com.galnotra.sdk.base.strategy.pay.google" +
                    ".GooglePayStrategy");
        } else { // 国内版本
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_QUICK_LOGIN,
                    "com.galnotra.sdk.domestic.strategy.login.DomesticQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_LILITH_LOGIN,
                    "com.galnotra.sdk.domestic" +
                    ".strategy.login.DomesticLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_MOBILE_LOGIN,
                    "com.galnotra.sdk.domestic.strategy.login.MobileLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_WECHAT_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            StrategyFactory.registerLoginStrategyName(LoginType.TYPE_QQ_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");

            StrategyFactory.registerPayStrategyName(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.ali" +
                    ".AliPayStrategy");
            StrategyFactory.registerPayStrategyName(PayType.TYPE_WECHAT,
                    "com.galnotra.sdk.base.strategy.pay.wechat" +
                    ".WechatPayStrategy");
            StrategyFactory.registerPayStrategyName(PayType.TYPE_UNION, "com.galnotra.sdk.base.strategy.pay.union" +
                    ".UnionPayStrategy");
        }
        // Unlike create, which calls onCreateAll, this starts only the managers registered under
        // types 0 and 1 and skips empty slots.
        int i = 0;
        while (i <= 1) {
            ManagerModule manager = (ManagerModule) managerCenter.obtain(i);
            if (manager != null) {
                manager.onCreate();
            }
            i = i + 1;
        }
        // Then runs the same reporter, log-sending and timer steps as create; it does not check
        // state, so it relies on the containers already having been started.
        reporterCenter.initAllReporters();
        sendPendingLogs();
        scheduleLogTask();
        if (isDebug() && null != context) {
            Toast.makeText(context.getApplicationContext(), "Attention!Debug Mode!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送广播消息
     *
     * @param intent 广播意图
     */
    public final void sendBroadcast(Intent intent) {
        // Does nothing when there is no live context, so a broadcast sent before create or after
        // the context is collected is silently dropped.
        Context ref = getContext();
        if (ref != null) {
            ref.sendBroadcast(intent);
        }
    }
}
