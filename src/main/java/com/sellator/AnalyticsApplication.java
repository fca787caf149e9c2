package com.sellator;

import android.app.Application;

/**
 * The app's Application, which the screen casts getApplication() to.
 */
public class AnalyticsApplication extends Application {
}
