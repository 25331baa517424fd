package com.bravefen.customers.pushnotification;

import android.app.Application;

/**
 * Application type of the push-notification setup. The splash screen only declares a field of
 * this type; the manifest does not name it as the app's Application, so nothing creates one.
 */
public class Controller extends Application {
}
