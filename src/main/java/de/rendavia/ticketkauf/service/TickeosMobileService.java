/*
 * Holds a binder object and returns that same one instance to every client that binds to this
 * service.
 */
package de.rendavia.ticketkauf.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class TickeosMobileService extends Service {

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final class LocalBinder extends Binder {
    }
}
