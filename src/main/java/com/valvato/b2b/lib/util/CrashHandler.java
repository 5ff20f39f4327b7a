/*
 * Installs a process-wide handler for uncaught exceptions that prints the stack trace, appends it
 * to a timestamped text file in the app cache directory, and then ends the process. It only takes
 * effect once getInstance and then register have been called. After that, an uncaught throwable on
 * any thread reaches uncaughtException.
 */
package com.valvato.b2b.lib.util;

import android.os.Process;

import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.AppStorage;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常捕捉器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    /**
     * Creates the single shared handler lazily and checks again inside the class lock, so two
     * callers racing here still end up with one instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void register() {
        // Replaces whatever default handler was installed before; the previous one is not kept or
        // chained, so it no longer runs.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        File crashFile = null;


            DebugLog.log("wzhDebugWriter");

            // 将捕捉到的到数据写入到本地
            PrintStream writer = null;
            try {
                // The name has a fixed prefix plus the local time to the second. Two crashes in
                // the same second get the same name, and the stream is opened in append mode, so
                // the second trace is added after the first.
                crashFile = new File(AppStorage.cacheDir, "wzhDebug" + new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date()) + ".txt");
                crashFile.createNewFile();
                writer = new PrintStream(new BufferedOutputStream(new FileOutputStream(crashFile, true)));
                e.printStackTrace(writer);
                writer.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }

        // 结束进程
        MobclickAgent.onKillProcess(AppContext.getInstance());
        // The trace is flushed and closed before this point because nothing after these calls runs
        // for this process.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
