/*
 * Base URL of the backend's v1 houses API, ending in a slash.
 */
package net.velvero.android.pivot.utility;

public class Constants {

    public static final String BASE_URL = "https://api.backend.example/api/v1/houses/";
}
