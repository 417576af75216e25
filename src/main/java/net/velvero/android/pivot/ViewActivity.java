/*
 * Shows the session house's number as a large title and lets the user move on from it. The text is
 * refreshed from ApplicationManager.CurrentSession on every resume. The origin intent extra
 * decides whether the main button confirms and leaves, or opens RegisterActivity. Leaving goes
 * through a two-step guard: the first back or confirm press shows a reminder and arms a two-second
 * window, and only a second press inside it finishes the screen.
 */
package net.velvero.android.pivot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.model.House;
import net.velvero.android.pivot.widget.CustomView;
import net.velvero.android.pivot.widget.FontCreator;

public class ViewActivity extends AppCompatActivity {

    private static final String TAG = "ViewActivity";
    /**
     * Extra key read by isSourceActivityRegistration; only the value "RegisterActivity" changes
     * behaviour.
     */
    public static final String INTENT_ORIGIN =  "origin";

    private Button mBtnnRegister;
    private TextView mBtnnBack;
    private TextView mTxtvTitleText;
    private TextView mTxtvHintRegister;
    private TextView mTxtvInfoText;
    private static boolean houseNumberRegistered = ApplicationManager.CurrentSession.getHouse() != null &&
            !TextUtils.isEmpty(ApplicationManager.CurrentSession.getHouse().getHouseNumber());
    /**
     * Set by the first press in navigateToBackCLicked and cleared again by a delayed task, both on
     * the main thread.
     */
    boolean backButtonPressedBefore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the house on resume rather than in onCreate picks up a house set while another
        // activity was in front.
        House house = ApplicationManager.CurrentSession.getHouse();
        // Coming from registration, the button's click runs the double-press exit instead of
        // opening RegisterActivity.
        if (isSourceActivityRegistration()) {
            mTxtvHintRegister.setText(
                    "Don't close this window before wrting the house number on a paper!");
            mTxtvHintRegister.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            mBtnnRegister.setText("OK");
        }
        // Without a session house the title stays empty.
        if (house != null) {
            mTxtvTitleText.setText(house.getHouseNumber());
        }
        mTxtvInfoText.setText("This is the house number!");
    }

    private boolean isSourceActivityRegistration() {
        String origin = getIntent().getStringExtra(INTENT_ORIGIN);
        // Calling equals on the literal makes a missing extra (null) yield false.
        return "RegisterActivity".equals(origin);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG,"::::>>>>>>>>>>>>>>>onStop 1111");
    }

    private void initComponents(){
        mTxtvHintRegister = findViewById(R.id.txtv_view_hint_register);
        mTxtvTitleText = findViewById(R.id.txtv_view_title);
        mTxtvInfoText = findViewById(R.id.txtv_view_instruction);
        mBtnnRegister = findViewById(R.id.btnn_register);
        mTxtvTitleText.setTypeface(FontCreator.createFromAsset("miso_bold.otf"));
        mTxtvInfoText.setTypeface(FontCreator.createFromAsset("miso_bold.otf"));
        mBtnnRegister.setTypeface(FontCreator.createFromAsset());
        // Opens the map screen without finishing this one, so back returns here.
        mTxtvTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewActivity.this, GoogleMapActivity.class));
                overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
            }
        });
        mBtnnRegister.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isSourceActivityRegistration()) {
                    navigateToBackCLicked();
                } else {
                    // RegisterActivity is started and this screen finished, so back from there
                    // does not return here.
                    Intent intentRegActiviy = new Intent(ViewActivity.this,RegisterActivity.class);
                    startActivity(intentRegActiviy);
                    overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
                    finish();
                }
            }
        });
        mBtnnBack = findViewById(R.id.btnn_back);
        mBtnnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToBackCLicked();
            }
        });
    }

    @Override
    public void onBackPressed() {
        navigateToBackCLicked();
    }

    /**
     * Example: a press at 0 s shows the snackbar and sets the flag. A press at 1.5 s calls
     * super.onBackPressed and leaves. A press at 2.5 s finds the flag cleared and only shows the
     * snackbar again, even though the INFO snackbar stays up for five seconds.
     */
    private void navigateToBackCLicked() {
        if (backButtonPressedBefore) {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
        } else {
            backButtonPressedBefore = true;
            CustomView.makeSnackBar(findViewById(R.id.content_home),
                    "Click again only after you write the house number on a paper",
                    CustomView.SnackbarStyle.INFO).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backButtonPressedBefore = false;
                }
            }, 2000L);
        }
    }


}
