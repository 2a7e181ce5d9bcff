package com.david.extreme_trip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.network.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Reports a photo: the reason goes to the backend with the id, type and photo_location extras of
 * Activity_Place_ImagesFullScreen, then the thank-you screen shows the reporting text.
 */
public class Activity_submit_report_page extends AppCompatActivity {

    private static final String URL_REPORT = "http://travel-backend.example/api/extreme_trip_report_photo.php";
    private static final String TAG_SUCCESS = "success";
    /* ANY PURPOSE OTHER THAN 0 AND 1 SHOWS THE REPORTING TEXT ON Activity_Thankyou */
    private static final int PURPOSE_REPORT = 2;

    Toolbar toolbar;
    EditText reportReason;
    JSONParser jsonParser = new JSONParser();
    int id;
    String type, photoLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_report);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.report_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getInt("id");
            type = b.getString("type");
            photoLocation = b.getString("photo_location");
        }
        reportReason = (EditText) findViewById(R.id.reportReason);
        findViewById(R.id.btnSendReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reportReason.getText().toString().trim();
                if (reason.length() == 0) {
                    Toast.makeText(Activity_submit_report_page.this, R.string.report_reason_empty, Toast.LENGTH_SHORT).show();
                } else {
                    new SendReport().execute(reason);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class SendReport extends AsyncTask<String, Object, Boolean> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Activity_submit_report_page.this);
            pDialog.setMessage(getResources().getString(R.string.pleasewait));
            pDialog.setCancelable(false);
            if (!isFinishing())
                pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... reason) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", String.valueOf(id)));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("photo_location", photoLocation));
            params.add(new BasicNameValuePair("User_id",
                    String.valueOf(DBModel.getInstance(getApplicationContext()).selectCurrentUserId())));
            params.add(new BasicNameValuePair("Report_reason", reason[0]));
            try {
                JSONObject json = jsonParser.makeHttpRequest(URL_REPORT, "POST", params);
                return json != null && json.getInt(TAG_SUCCESS) == 1;
            } catch (Exception e) {
                Log.e("TAG", "Error in SendReport : " + e.toString());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            pDialog.dismiss();
            if (sent) {
                Intent in = new Intent(getApplicationContext(), Activity_Thankyou.class);
                in.putExtra("purpose", PURPOSE_REPORT);
                startActivity(in);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(Activity_submit_report_page.this, R.string.report_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
