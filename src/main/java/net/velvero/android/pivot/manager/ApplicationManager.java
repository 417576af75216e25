/*
 * Holds process-wide state in static fields. The application context is captured when the
 * Application is created, and an in-memory session holds the current house and location that
 * screens share.
 */
package net.velvero.android.pivot.manager;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import net.velvero.android.pivot.model.House;

public class ApplicationManager extends Application {

    /**
     * Null until onCreate runs, so earlier callers of getAppContext get null.
     */
    private static Context mContext;
    private static final String TAG = "ApplicationManager";

    public static Context getAppContext() {
        return ApplicationManager.mContext;
    }

    public static final String BACKEND_URL = "https://www.backend.example";

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.mContext = getApplicationContext();
    }

    /**
     * Values live only in static memory and are lost when the process dies.
     */
    public static class CurrentSession {

        private static Location location;

        public static Location getLocation() {
            return location;
        }

        private static House house;

        public static House getHouse() {
            return house;
        }

        public static void setHouse(House houseArg) {
            house = houseArg;
        }

        public static void setLocation(Location loc) {
            location = loc;
        }
    }
}
