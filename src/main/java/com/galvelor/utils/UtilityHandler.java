package com.galvelor.utils;

import android.os.Handler;
import android.os.Looper;

public class UtilityHandler {

    /**
     * Runs the task on the main looper after the given number of seconds.
     */
    public static void delay(int seconds, Runnable task) {
        // Multiplied as a long so large second counts do not overflow int. Zero runs at the
        // looper's next turn.
        new Handler(Looper.getMainLooper()).postDelayed(task, seconds * 1000L);
    }
}
