/*
 * Shows a toast from any thread by switching to the activity's UI thread, then cancels it after
 * ms.
 */
package com.example.administrator.yun.allUtils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/**
 * 可在任意线程调用的 Toast，显示约 ms 毫秒。
 */
public class ToastUtil {
    public static void showToast(final Activity activity, final String msg, final long ms) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toast has only two lengths, so ms above 2000 picks LENGTH_LONG; 1000 gives short
                // and 5000 gives long.
                final Toast toast = Toast.makeText(activity, msg, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
                // The Handler is created on the UI thread, so cancel runs there after ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, ms);
            }
        });
    }
}
