// Stand-in for the F1 game SDK's check service, which can't be had here: an empty Service.
package com.f1game.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CheckService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
