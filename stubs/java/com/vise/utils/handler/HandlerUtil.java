// Stand-in for viseutils' HandlerUtil: runs a task on the main (UI) thread.
package com.vise.utils.handler;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
