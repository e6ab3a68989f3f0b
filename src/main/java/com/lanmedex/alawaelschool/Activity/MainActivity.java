/*
 * Login screen. A saved session sends the user straight to StartActivity. Otherwise the sign-in
 * button checks that both fields are filled and that the device is online, then posts the username
 * and password to the login URL through the shared Volley queue. A true "status" in the JSON reply
 * stores the first record's full name, GUID and gender in the session and opens StartActivity. Any
 * other reply, or a parse failure, shows a wrong name or password message, and network failures
 * show a connection or general error. A non-cancelable progress dialog covers the request and is
 * dismissed on either outcome.
 */
package com.lanmedex.alawaelschool.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Inside the anonymous click listener, "this" is the listener, so the activity is kept in a
     * field for the connection helper to open settings from.
     */
    Activity activity;
    ProgressDialog pDialog;
    Context context;
    EditText username, password;
    Button sign_in_button;
    ConnectionDetector connection;
    SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = getApplicationContext();

        username = (EditText) findViewById(R.id.username);
        password= (EditText) findViewById(R.id.password);

        activity=this;
        sign_in_button = (Button) findViewById(R.id.sign_in_button);


        View img = findViewById(R.id.logo);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example/"));
                startActivity(i);
            }
        });


        session = new SessionManagement(context);
        connection = new ConnectionDetector(context);

        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.logging_in));
        // Not cancelable, so the user cannot dismiss the dialog while the request runs; only
        // hideDialog closes it.
        pDialog.setCancelable(false);


        // when the user is already logged in, take him to the start activity
        if (session.isLoggedIn()) {
            Intent i = new Intent(MainActivity.this, StartActivity.class);
            startActivity(i);
            finish();
        }


        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only fully empty fields are rejected; a field holding just spaces counts as
                // filled.
                if (!username.getText().toString().isEmpty() &&
                        !password.getText().toString().isEmpty()) {

                    if (connection.isConnectingToInternet()) {
                        checkLogin(username.getText().toString(), password.getText().toString());
                    } else {
                        // Offline, no request is sent; the connection helper is asked to open the
                        // device settings instead.
                        connection.openConnectionSettings(activity);

                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.fill_data, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void checkLogin(final String userName, final String password) {
        pDialog.setMessage(getString(R.string.logging_in));
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                RequestURL.LOG_IN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it closes on every reply, valid or not.
                hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The expected reply is an object with a boolean "status" and, on success,
                    // "data" holding an array whose first element has FullName, GUID and Gender.
                    // getString on "data" returns the array's text whether the server sends a JSON
                    // array or a string containing one, and new JSONArray parses either.
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        String data = jsonObject.getString("data");

                        JSONArray dataJson = new JSONArray(data);

                        Intent i = new Intent(MainActivity.this, StartActivity.class);
                        // An empty array or a missing key throws a JSONException, which lands in
                        // the catch below and shows the same message as a false status.
                        String name = dataJson.getJSONObject(0).getString("FullName");

                        session.createLoginSession(name,
                                dataJson.getJSONObject(0).getString("GUID"),
                                dataJson.getJSONObject(0).getString("Gender")
                        );

                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.err_name_pass,
                                Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {

                    Toast.makeText(
                            getApplicationContext(),
                            R.string.err_name_pass
                            , Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // Timeout and connection failures map to the no-network message; every other error
                // type, listed or not, gets the general error message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    Toast.makeText(MainActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                    Toast.makeText(MainActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(MainActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        })

        {

            // getParams supplies the POST body as form fields named username and password, from
            // the final arguments captured by this anonymous request.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to login url
                Map<String, String> params = new HashMap<>();
                params.put("username", userName);
                params.put("password", password);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "TAG");
    }

    private void showDialog() {
        // These checks let showDialog and hideDialog be called twice in a row, with no effect the
        // second time.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen, so the
        // login screen is still in place when the app returns to the front.
        moveTaskToBack(true);
    }
}
