/*
 * Fetches payment records from the server and turns them into payments_class objects held in
 * paymentdata. onCreateView inflates the layout and creates an empty list and the JSONParser; the
 * inner GetPlacesData task, when executed, shows a cancelable progress dialog, posts to the
 * payments endpoint and, on a Success value of 1, passes the Payments array to add_payment_data.
 * jsonParser is created in onCreateView, so the task must run after it.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.extreme_trip.R;
import com.david.extreme_trip.network.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_show_payments extends Fragment {

    private String GET_PAYMENTS = "http://tourguide.example/demo/directory/%40dm%21n/app_mobile/app_fetch_Payments.php";
    JSONParser jsonParser;
    /**
     * Replaced by a new list on each add_payment_data call, so results from repeated loads do not
     * accumulate.
     */
    ArrayList<payments_class> paymentdata;

    /**
     * Holder for one payment record, with every field, including amount, kept as the server's
     * string value.
     */
    public static class payments_class {
        public String id, paypalPaymentId, amount, state, create_time, created_at, currency, Place_id, update_time, User_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_payments, container, false);
        paymentdata = new ArrayList<payments_class>();
        jsonParser = new JSONParser();
        return view;
    }


    /**
     * Builds a fresh list from the array; an entry missing any key throws inside the loop and is
     * skipped without a message while the other entries are kept. For example 3 entries with the
     * second lacking currency give a list of 2.
     */
    public void add_payment_data(JSONArray jarray) {
        paymentdata = new ArrayList<payments_class>();
        for (int i = 0; i < jarray.length(); i++) {
            try {
                JSONObject jobj = jarray.getJSONObject(i);
                payments_class pc = new payments_class();
                pc.id = jobj.getString("id");
                pc.paypalPaymentId = jobj.getString("paypalPaymentId");
                pc.amount = jobj.getString("amount");
                pc.state = jobj.getString("state");
                pc.create_time = jobj.getString("create_time");
                pc.created_at = jobj.getString("created_at");
                pc.currency = jobj.getString("currency");
                pc.Place_id = jobj.getString("Place_id");
                pc.update_time = jobj.getString("update_time");
                pc.User_id = jobj.getString("User_id");
                paymentdata.add(pc);


            } catch (Exception e) {

            }
        }
    }


    public class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                // Cancelable, so the dialog can be gone before onPostExecute, which checks
                // isShowing before dismissing.
                pDialog.setCancelable(true);
                pDialog.show();

            super.onPreExecute();
        }

        /**
         * getting all payments from url
         */
        @Override
        protected JSONArray doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            JSONObject json = jsonParser.makeHttpRequest(
                    GET_PAYMENTS, "POST", params);

            // Checking for SUCCESS TAG
            if (json != null) {
                try {
                    // payments found
                    if (json.getInt("Success") == 1) {
                        return json.getJSONArray("Payments");
                    }
                } catch (Exception e) {
                    // Null stands for a missing response, a failure flag or missing keys; the
                    // dialog is still dismissed and paymentdata is left as it was.
                    return null;
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(JSONArray result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Downloaded All Data
            if (result != null) {
                add_payment_data(result);

            }
        }
    }

}
