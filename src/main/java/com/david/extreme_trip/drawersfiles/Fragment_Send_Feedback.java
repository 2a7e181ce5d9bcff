/*
 * Sends the user's feedback to the backend. A click trims the message and refuses an empty one,
 * reads the logged-in user's id from the local database, then starts SendFeedback with both
 * values. SendFeedback shows a blocking dialog, POSTs User_id and Feedback off the main thread,
 * and on return shows a toast chosen from the reply. On success it clears the field and asks the
 * host, which must be an Activity_FirstScreen, to load the first tab.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.david.extreme_trip.Activity_FirstScreen;
import com.david.extreme_trip.R;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.network.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A message field and a send button; the message goes to the backend with the current user's id,
 * then the screen returns to Home.
 */
public class Fragment_Send_Feedback extends Fragment implements View.OnClickListener {

    /**
     * Reply key whose integer value 1 means the feedback was stored.
     */
    private static final String TAG_SUCCESS = "success";
    /**
     * Optional reply key carrying a text to show when the send did not succeed.
     */
    private static final String TAG_MESSAGE = "message";
    /**
     * Endpoint that receives the POST from doInBackground.
     */
    private String URL_SEND_FEEDBACK = "http://travel-backend.example/api/extreme_trip_send_feedback.php";

    /**
     * Shared by every SendFeedback started from this fragment; its call runs on the background
     * thread.
     */
    JSONParser jsonParser = new JSONParser();
    DBModel dbModel;
    EditText etFeedback;
    Button btnSend;

    public Fragment_Send_Feedback() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_feedback, container, false);
        dbModel = DBModel.getInstance(getActivity().getApplicationContext());
        etFeedback = (EditText) view.findViewById(R.id.feedback_message);
        btnSend = (Button) view.findViewById(R.id.feedback_send);
        btnSend.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_send) {
            // Leading and trailing blanks are removed, so a message of only spaces counts as
            // empty.
            String message = etFeedback.getText().toString().trim();
            // AN EMPTY MESSAGE IS NOT SENT
            if (message.length() == 0) {
                Toast.makeText(getActivity(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Holds the login row, or null when nobody is logged in.
            ContentValues val = dbModel.check_already_login();
            String uid = val != null ? val.getAsString("User_id") : null;
            // With no login row the id is sent as an empty string. Both values go in through the
            // constructor, so execute takes no arguments.
            new SendFeedback(uid == null ? "" : uid, message).execute();
        }
    }

    class SendFeedback extends AsyncTask<String, String, JSONObject> {
        ProgressDialog pDialog;
        String userId;
        String feedback;

        SendFeedback(String userId, String feedback) {
            this.userId = userId;
            this.feedback = feedback;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user stays on this screen until the reply
            // arrives.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.pleasewait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("User_id", userId));
            params.add(new BasicNameValuePair("Feedback", feedback));
            // The reply may be null, which onPostExecute treats as a failure.
            return jsonParser.makeHttpRequest(URL_SEND_FEEDBACK, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed before the isAdded check, so it is closed even if the
            // fragment is gone.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // THE SCREEN MAY HAVE BEEN LEFT WHILE SENDING
            if (!isAdded()) return;
            try {
                // getInt throws when the success key is missing; the catch below then shows the
                // generic connection message.
                if (json != null && json.getInt(TAG_SUCCESS) == 1) {
                    Toast.makeText(getActivity(), R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    etFeedback.setText("");
                    ((Activity_FirstScreen) getActivity()).load_first_tab();
                } else if (json != null && json.has(TAG_MESSAGE)) {
                    // Shows the server's own explanation.
                    Toast.makeText(getActivity(), json.getString(TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                } else {
                    // Covers a null reply, and a reply that has neither success 1 nor a message.
                    Toast.makeText(getActivity(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any JSON or cast failure, including a host that is not Activity_FirstScreen,
                // ends here with the generic message.
                Log.e("TAG", "Error in SendFeedback onPostExecute() : " + e.toString());
                Toast.makeText(getActivity(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(json);
        }
    }
}
