/*
 * Shows a thank-you message chosen by the purpose extra and, when left with back, returns
 * RESULT_OK to the caller.
 */
package com.david.extreme_trip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Activity_Thankyou extends AppCompatActivity {
    TextView thanku;
    int purpose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        thanku = (TextView) findViewById(R.id.thnaku);
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            purpose = bn.getInt("purpose");
        }
        // Purpose 0 thanks for a photo, 1 for a place, and any other value swaps the title and
        // thanks for a report; with no extras purpose stays 0.
        if (purpose == 0) {
            thanku.setText(getResources().getString(R.string.thankuaddphoto));
        } else if (purpose == 1) {
            thanku.setText(getResources().getString(R.string.thankuaddplace));

        } else {
            ((TextView) findViewById(R.id.thankyou_title)).setText(R.string.sorry_for);
            thanku.setText(getResources().getString(R.string.thanks_for_reporting));
        }

    }

    @Override
    public void onBackPressed() {
        // Back only sets the result and finishes, without calling the superclass.
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }
}
