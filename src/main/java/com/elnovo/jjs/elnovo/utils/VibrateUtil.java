/*
 * Holds private Vibrator and Context fields; no code here sets or reads them.
 */
package com.elnovo.jjs.elnovo.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    private Vibrator vibrator;
    private Context context;

}
