/*
 * Collects owner name, country, city and phone for the session house, posts the house as JSON to a
 * registration endpoint, and on success stores the returned house number and opens ViewActivity.
 * On start, a background geocoder task reverse-geocodes the house coordinates and fills the
 * country field only if the user has not typed anything there yet; onPause cancels that task. The
 * register button runs validateInput and then registerHomeNumber, which writes the form values
 * into the shared session house and sends it with OkHttp. The reply passes from the network thread
 * through onResponse to handleResponse on the UI thread. The LoadToast shown before the request is
 * ended by error() or success() on the outcome paths.
 */
package net.velvero.android.pivot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.manager.SettingManager;
import net.velvero.android.pivot.model.House;
import net.velvero.android.pivot.widget.CustomView;
import net.velvero.android.pivot.widget.FontCreator;
import net.velvero.android.pivot.widget.toast.LoadToast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity{
    final static String TAG = "RegisterActivity";
    /**
     * enqueue runs calls on OkHttp's own threads, which is why every callback below posts its UI
     * work with runOnUiThread.
     */
    private OkHttpClient mHttpClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    private final String mPostUrl = "https://registry.example/api/v1/houses/register_house";
    private TextView mTxtvTitleLabel;
    private TextView mBtnnBack;

    private EditText mTxteName;
    private EditText mTxteCountry;
    private EditText mTxteCity;
    private EditText mTxtePhoneNumber;

    private TextView mTxtvNameLabel;
    private TextView mTxtvCountryLabel;
    private TextView mTxtvCityLabel;

    private Button mBtnnRegister;

    private LoadToast mLoadToast;
    private CoordinatorLayout mCoolMainContent;
    /**
     * Kept in a field so onPause can cancel a lookup that is still running.
     */
    private GeocoderFetcherTask mGeocoderFetcherTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so the country field is not written after the
        // activity pauses.
        if(mGeocoderFetcherTask != null){mGeocoderFetcherTask.cancel(true);
        }
    }

    /**
     * Only one geocoder match is requested, and only the first is read.
     */
    static final int MAXIMUM_GEOCODE_RESULT = 1;
    /**
     * Static nested class, so it holds no hidden reference to the activity, only the context and
     * the field passed to its constructor.
     */
    private static class GeocoderFetcherTask extends AsyncTask<String, String, String> {
        private Context mContext;
        private EditText mTxteAddress;
        private double mLatitude;
        private double mLongitude;
        public GeocoderFetcherTask(Context context, EditText txteAddress, double latitude, double longitude){
            mContext = context;
            mLatitude = latitude;
            mLongitude = longitude;
            mTxteAddress = txteAddress;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The string parameters are ignored; the work runs here, off the UI thread, because
            // Geocoder lookups can block on network I/O.
            return fillGeocoderAddress();
        }

        /**
         * Fills the field on the UI thread, only while it is still empty, so it never overwrites
         * user input.
         */
        @Override
        protected void onPostExecute(String address) {
            if (address != null && TextUtils.isEmpty(mTxteAddress.getText().toString())) {
                mTxteAddress.setText(address);
            }
        }

        /**
         * Looks the address up, or gives null when there is none.
         * Locality or country may be absent, which shows the word "null" in the text.
         */
        public String fillGeocoderAddress(){
            Geocoder geocoder = new Geocoder(mContext, Locale.ENGLISH);
            try {
                // Throws IOException when the geocoder service cannot be reached; the catch below
                // then logs it and the method returns null.
                List<Address> addresses = geocoder.getFromLocation(mLatitude, mLongitude, MAXIMUM_GEOCODE_RESULT);
                Log.e(TAG, "fillGeocoderAddress: ");
                if (addresses != null && addresses.size() > 0) {
                    Address addrs = addresses.get(0);
                    String address = addrs.getAddressLine(0);
                    String area = addrs.getLocality();
                    // The postal code is only logged and never goes into the returned text.
                    String zipCode = addrs.getPostalCode();
                    String country = addrs.getCountryName();

                    Log.e(TAG, "fillGeocoderAddress: "+address +">> "+zipCode);
                    // A match with address line "1 Main St", locality "Town" and country "Land"
                    // returns "1 Main St, Town, Land".
                    return address+ ", "+ area+ ", "+ country;
                }
            } catch (IOException e) {
                Log.e(TAG, "Impossible to connect to Geocoder", e);
            }
            return null;
        }
    }

    /*
    -------------------------------------------------|
                        INITIALIZE
    -------------------------------------------------|
     */
    private void initGeocoder(){
        House house = ApplicationManager.CurrentSession.getHouse();
        // Without a session house there are no coordinates to look up.
        if (house == null) {
            return;
        }
        Log.e(TAG, "initGeocoder: ---------------------------, ");
        Log.e(TAG, "initGeocoder getHouseNumber : " + house.getHouseNumber());
        Log.e(TAG, "initGeocoder getLongitude   : " + house.getLongitude());
        Log.e(TAG, "initGeocoder getLongitude   : " + house.getLongitude());
        Log.e(TAG, "initGeocoder getOwnerName   : " + house.getOwnerName());
        Log.e(TAG, "initGeocoder getCountry     : " + house.getCountry());
        Log.e(TAG, "initGeocoder: ---------------------------, " );

        // The task is given the country field, so the whole address text lands there.
        mGeocoderFetcherTask = new GeocoderFetcherTask(this, mTxteCountry, house.getLatitude(), house.getLongitude());
        // The three empty strings only satisfy execute's varargs; doInBackground does not read
        // them.
        mGeocoderFetcherTask.execute("", "", "");
    }

    private void initComponents(){
        mCoolMainContent = findViewById(R.id.cool_main_content);
        Typeface typeFaceLabel = FontCreator.createFromAsset("miso_bold.otf");
        mTxtvTitleLabel = findViewById(R.id.txtv_title);
        mTxteName = findViewById(R.id.txte_name);
        mTxteCountry = findViewById(R.id.txte_country);
        mTxteCity = findViewById(R.id.txte_city);
        mTxtePhoneNumber = findViewById(R.id.txte_phone_number);

        mTxtvNameLabel = findViewById(R.id.txtv_name_label);
        mTxtvCountryLabel = findViewById(R.id.txtv_country_label);
        mTxtvCityLabel = findViewById(R.id.txtv_city_label);
        mTxtvNameLabel.setTypeface(typeFaceLabel);
        mTxtvCountryLabel.setTypeface(typeFaceLabel);
        mTxtvCityLabel.setTypeface(typeFaceLabel);

        mBtnnRegister = findViewById(R.id.btnn_view_hn);

        //SETTING TYPE FACE
        mTxtvTitleLabel.setTypeface(FontCreator.createFromAsset());
        mBtnnRegister.setTypeface(FontCreator.createFromAsset());

        //Add event listeners
        mBtnnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Registration starts only when every field has text; the IOException declared
                    // by registerHomeNumber is caught here and only printed.
                    if (validateInput()) {
                        registerHomeNumber();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        mBtnnBack = findViewById(R.id.btnn_back);
        mBtnnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();}
        });

        mLoadToast = LoadToast.createLoadToast(this, "Registering...");
        // Runs last because the task needs mTxteCountry, which is looked up above.
        initGeocoder();
    }

    /*
    -------------------------------------------------|
                        BACKEND STUFF
    -------------------------------------------------|
     */
    private boolean validateInput(){
        // Fields are checked in order name, city, country, phone, and checking stops at the first
        // empty one. With the name filled and the city empty, only the city gets an error.
        // TextUtils.isEmpty checks only length, so a field holding spaces counts as filled.
        boolean isValid = false;

        if(TextUtils.isEmpty(mTxteName.getText().toString())){
            CustomView
                    .makeSnackBar(mCoolMainContent, "All fields are mandatory", CustomView.SnackbarStyle.WARNING)
                    .show();
            mTxteName.setError("Required!");
        }else if (TextUtils.isEmpty(mTxteCity.getText().toString())){
            CustomView
                    .makeSnackBar(mCoolMainContent, "All fields are mandatory", CustomView.SnackbarStyle.WARNING)
                    .show();
            mTxteCity.setError("Required!");
        }else if (TextUtils.isEmpty(mTxteCountry.getText().toString())){
            CustomView
                    .makeSnackBar(mCoolMainContent, "All fields are mandatory", CustomView.SnackbarStyle.WARNING)
                    .show();
            mTxteCountry.setError("Required!");
        }else if (TextUtils.isEmpty(mTxtePhoneNumber.getText().toString())){
            CustomView
                    .makeSnackBar(mCoolMainContent, "All fields are mandatory", CustomView.SnackbarStyle.WARNING)
                    .show();
            mTxtePhoneNumber.setError("Required!");
        }else{
            isValid = true;
        }
        return isValid;
    }

    /**
     * Changes the shared session house before sending it. The number is cleared so the server
     * assigns one; on failure the session keeps the number cleared. Without a session house
     * there is no location to register, which shows as a failure.
     */
    void registerHomeNumber() throws IOException {
        final House house = ApplicationManager.CurrentSession.getHouse();
        if (house == null) {
            CustomView
                    .makeSnackBar(mCoolMainContent, "Registering failed", CustomView.SnackbarStyle.ERROR)
                    .show();
            return;
        }
        // Gson serializes the whole House below, so whatever the house already held, such as its
        // coordinates, goes into the body along with these form values.
        house.setHouseNumber(null);
        house.setCity(mTxteCity.getText().toString());
        house.setPhoneNumber(mTxtePhoneNumber.getText().toString());
        house.setCountry(mTxteCountry.getText().toString());
        house.setOwnerName(mTxteName.getText().toString());

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String stringJson = mGson.toJson(house);
        Log.e(TAG, "registerHomeNumber: >>>>>\n" + stringJson);

        // The body is the Gson JSON of the house as just updated, sent as UTF-8 JSON in a POST to
        // mPostUrl.
        RequestBody body = RequestBody.create(JSON, mGson.toJson(house));
        Log.e(TAG, ">>>>>> REQUEST BODYregisterHomeNumber body: "+body);
        Request request = new Request.Builder()
                .url(mPostUrl)
                .post(body)
                .build();

        // Shown before the call is queued, so it stays visible until a callback reports an
        // outcome.
        mLoadToast.show();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Error
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadToast.error();
                        Log.e(TAG, "run: 99999 >>> " + e.getMessage());
                        CustomView
                                .makeSnackBar(mCoolMainContent, "Registering failed. Is your internet connection okay?", CustomView.SnackbarStyle.ERROR)
                                .show();
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Get json body from response
                String bodyOfResponse;
                String errorMessage = "";
                try{
                    // string() reads the whole body and closes it; a read failure lands in the
                    // IOException branch below.
                    bodyOfResponse = response.body().string();
                    final JSONObject json = new JSONObject(bodyOfResponse);
                    // The JSON is parsed before the status check, so an error response without a
                    // JSON body ends up in the parse-error branch, which marks the load toast error.
                    final boolean success = response.isSuccessful();
                    Log.e(TAG, ">>>>> AAAA ERROR onResponse: "+ json);

                    // handleResponse gets the HTTP status, the parsed reply and the house captured
                    // before sending.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(success, json, house);
                        }
                    });
                } catch (JSONException e) {
                    errorMessage = "Unable to interpret server response.";
                    Log.e(TAG, "2222 error onResponse: " + e);
                } catch (IOException e){
                    errorMessage = "Unable to connect to server.\n Please try again later";
                    Log.e(TAG, "ERROR 3333 eeee : >>>> message ::: " + e);
                } catch (Exception e){
                    errorMessage = "Unknown problem encountered.\n Please try again later";
                    Log.e(TAG, "ERROR 4444 eeee : >>>> message ::: " + e);
                }

                // Show the error, if reading or parsing the response failed
                if(!TextUtils.isEmpty(errorMessage)){
                    final String displayInfo = errorMessage;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadToast.error();
                            CustomView
                                    .makeSnackBar(mCoolMainContent, displayInfo, CustomView.SnackbarStyle.ERROR)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    private void handleResponse(boolean success, JSONObject json, House house){
        // A non-2xx status shows a generic failure whatever the JSON says.
        if(!success){
            mLoadToast.error();
            try{
                CustomView
                        .makeSnackBar(mCoolMainContent, "Registering failed", CustomView.SnackbarStyle.ERROR)
                        .show();
            } catch (Exception e){
                Log.e(TAG, "ERROR 3333 : >>>> message ::: " + e);
                e.printStackTrace();
            }
        }else{
            try{
                //On Success response
                String houseNumber = json.getString("number");
                String message = json.getString("message");
                if(houseNumber != null && message != null){
                    mLoadToast.success();
                    // Writes to whatever house the session now holds, which is the same object as
                    // house unless the session was changed meanwhile.
                    ApplicationManager.CurrentSession.getHouse().setHouseNumber(houseNumber);

                    //Set HouseNumber, OwnerName, Country, City in Settings
                    SettingManager.setHouseNumber(houseNumber);
                    SettingManager.setOwnerName(house.getOwnerName());
                    SettingManager.setCountry(house.getCountry());
                    SettingManager.setCity(house.getCity());
                    // The SettingManager values are written before navigating, so the next screen
                    // can read them.
                    navigateToViewHomeNumber(house);
                }
            } catch (JSONException e) {
                mLoadToast.error();
                try{
                    String message = json.getString("message");
                    CustomView
                            .makeSnackBar(mCoolMainContent, "Registering house failed.\n" + message, CustomView.SnackbarStyle.WARNING)
                            .show();
                }catch (Exception e1){
                    CustomView
                            .makeSnackBar(mCoolMainContent, "Unknown error occurred.\n Please try again later", CustomView.SnackbarStyle.ERROR)
                            .show();
                    e1.printStackTrace();
                }
            } catch (Exception e){
                Log.e(TAG, "ERROR 3333 : >>>> message ::: " + e);
                e.printStackTrace();
            }
        }
    }

    /*
    ================================================|
                        NAVIGATION
    ================================================|
     */
    private void navigateToViewHomeNumber(final House house){
        // Open the view screen after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplicationManager.CurrentSession.setHouse(house);
                Intent i = new Intent(RegisterActivity.this, ViewActivity.class);
                i.putExtra(ViewActivity.INTENT_ORIGIN, "RegisterActivity");
                startActivity(i);
                // close this activity
                finish();
                overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
            }
        }, 1000);
    }

    /**
     * Schedules finish and the slide transition on a new single-thread executor after noOfSeconds,
     * so the task runs on that executor's thread, not the UI thread.
     */
    private void navigateBackStack(int noOfSeconds){
        // Finish this activity after the given number of seconds
        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        Runnable task2Run = new Runnable() {
            public void run() {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        };

        worker.schedule(task2Run, noOfSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back transition with the fade pair.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }
}
