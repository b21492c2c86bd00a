package com.mirovo.printer;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Installs the generated subscriber index as the default event bus, before any screen registers.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            // The default bus lives as long as the process; a second Application in it keeps the first.
        }
    }
}
