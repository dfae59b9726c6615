package com.telvolin.grocerystore;

import android.app.Application;

/**
 * The application: keeps its one instance for code without a Context, and hands the screen that
 * wants connectivity changes on to ConnectivityReceiver.
 */
public class AppController extends Application {
    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
