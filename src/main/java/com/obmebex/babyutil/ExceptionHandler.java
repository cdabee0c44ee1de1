/*
 * Shows an exception's message as a short toast; a null exception, or one without a message, is
 * dropped silently.
 */
package com.obmebex.babyutil;

import android.widget.Toast;

import lib.rmad.app.RmadContext;

public class ExceptionHandler {

    public static void handleException(Exception e) {
        if (e != null && e.getMessage() != null) {
            Toast.makeText(RmadContext.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
