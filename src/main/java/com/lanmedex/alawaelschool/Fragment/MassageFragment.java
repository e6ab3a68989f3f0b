/*
 * Shows a list of messages, each a text and a date, fetched by a POST request and cached in a
 * local SQLite table. onCreateView loads once at start and again on every swipe-to-refresh: with a
 * connection it calls getDataFromInternet, otherwise getDataFromSQL. A successful response
 * replaces both the cached rows and the shown list. A rejected, unparsable or failed response
 * falls back to the cached rows. The fields database, massageList and massage are shared by both
 * paths; database is closed after each load and reopened by openSQL before its next use.
 */
package com.lanmedex.alawaelschool.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLMassage;
import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MassageFragment extends Fragment {

    /**
     * Background image that createView shows only when the list is empty.
     */
    ImageView imgBG;
    ProgressDialog pDialog;
    Item massage;
    /**
     * Built anew on every load, from the server or from SQLite, and handed whole to a new adapter.
     */
    ArrayList<Item> massageList;
    SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CardAdapter cardAdapter;
    SessionManagement session;
    ConnectionDetector connectionDetector;
    Context context;
    SQLiteDatabase database;
    /**
     * SQL text produced by SQLMassage; each string is rebuilt just before it runs.
     */
    String queryMassageCreate, queryMassageDelete, queryMassageSelect, queryMassageInsert;
    Cursor rows;
    static final String DB_NAME = "std_mng.db";
    /**
     * Sent as Req_ID in the POST body. NewsFragment posts to the same URL with a different Req_ID,
     * so this value is what sets this request apart.
     */
    static final String id = "8";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity and serves the connection check, the
        // session, the toasts and the reopening of the database.
        context = getActivity().getApplicationContext();
        session = new SessionManagement(context);
        connectionDetector = new ConnectionDetector(context);
        // The dialog is built on the activity rather than the application context because it is
        // shown as a window over that activity.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // The database is opened and the table created before any load, so a first offline load
        // selects from an existing, empty table and shows the background image.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryMassageCreate = SQLMassage.onTableCreate();
        database.execSQL(queryMassageCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_massage, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10);

        imgBG = (ImageView) rootView.findViewById(R.id.imgBG);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light, android.R.color.holo_blue_bright);

        try {
            // Each pull repeats the start-up choice: network when connected, otherwise the cache
            // plus a no-connection toast.
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // checking internet connection
                    if (connectionDetector.isConnectingToInternet()) {
                        getDataFromInternet();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        // no internet connection, get messages from sqlite
                        getDataFromSQL();
                    }
                }
            });
        } catch (Exception e) {
        }

        // Initial load; with no connection the cached rows are shown at once, without a network
        // attempt.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {

            getDataFromSQL();
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }


    /**
     * this method will get the data from the internet by using Volley
     */
    private void getDataFromInternet() {
        // The text is taken from a string resource on every call, replacing the fixed text set in
        // onCreate.
        pDialog.setMessage(getString(R.string.please_wait));
        // During a pull the refresh spinner already shows progress, so the blocking dialog is
        // hidden; otherwise it is shown.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog and spinner are stopped before parsing, so they also end when
                        // parsing throws.
                        hideDialog();
                        swipe_refresh_layout.setRefreshing(false);
                        try {
                            //get the response obj
                            JSONObject jsonObject = new JSONObject(response);

                            // checking for status
                            if (jsonObject.getBoolean("status")) {

                                // data array
                                String dataObject = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(dataObject);
                                massageList = new ArrayList<Item>();

                                // If any item lacks MSG or Date, a JSONException jumps past the
                                // delete below to the cache fallback. For example, with three
                                // items where the second lacks Date, the old cache stays and is
                                // shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    massage = new Item();
                                    massage.setTitle(obj.getString("MSG"));
                                    massage.setDate(obj.getString("Date"));

                                    massageList.add(massage);
                                }

                                //delete old data from the db
                                queryMassageDelete = SQLMassage.onTableDelete();
                                // An earlier load may have closed the handle, so it is reopened
                                // before the delete.
                                openSQL();
                                // Old rows go before the background insert starts, so once that
                                // finishes the table holds only this response's items.
                                database.execSQL(queryMassageDelete);
                                // try to create views
                                createView(massageList);

                                //send data to sqlite
                                setDataToSQL(jsonArray);

                            } else {
                                // request failed, get messages from sqlite
                                getDataFromSQL();
                            }
                        } catch (JSONException e) {
                            // invalid response, get messages from sqlite
                            getDataFromSQL();
                        }
                        // After the fallback path getDataFromSQL has already closed the handle,
                        // and the isOpen check makes this call do nothing.
                        closeSQL();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // request failed, get messages from sqlite
                        getDataFromSQL();
                        // The spinner is stopped by getDataFromSQL above; this listener does not
                        // stop it itself.
                        hideDialog();
                        // Connection-type failures show the no-connection text. Every other error
                        // shows the generic error text, so the last two branches behave alike.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError ||
                                error instanceof NetworkError) {
                            Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error instanceof ServerError ||
                                error instanceof AuthFailureError) {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }

                }) {

            /**
             * Passing the POST parameters*/
            @Override
            protected Map<String, String> getParams() {
                // The GUID comes from the stored session; Volley sends this map as the
                // form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("GUID", session.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(postRequest, "massage");
    }

    /**
     * this method will show the messages in the recycler view
     * through a new cardAdapter
     */
    private void createView(List<Item> list) {
        // A new adapter is set on every load instead of the old one being updated.
        cardAdapter = new CardAdapter(getActivity(), list);
        recyclerView.setAdapter(cardAdapter);
        // With zero items the background image shows. With one or more it is hidden, but as
        // INVISIBLE rather than GONE, so it still takes its space.
        if (cardAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        } else {
            imgBG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * this method will send message data from the Volley to sqlite
     */
    private void setDataToSQL(final JSONArray array) {
        try {
            AsyncTask<Void, Void, Void> sqlDataTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    String _Title, _Date;
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    // Each item is inserted with its own statement inside its own try. One bad
                    // item is skipped while the rest still go in: of three items where the second
                    // lacks MSG, the first and third are stored.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            _Title = obj.getString("MSG");
                            _Date = obj.getString("Date");

                            queryMassageInsert = SQLMassage.onTableInsert(_Title, _Date);
                            database.execSQL(queryMassageInsert);

                        } catch (Exception ignored) {
                        }
                    }
                    // Closes only this task's handle; the fragment's database field is left as it
                    // is.
                    database.close();
                    return null;
                }
            };
            // doInBackground runs off the main thread, so the new list is on screen before the
            // cache write ends.
            sqlDataTask.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * this method will get the massage from the sqlite
     */
    private void getDataFromSQL() {
        // Any exception is swallowed, which leaves the list already on screen unchanged.
        try {
            queryMassageSelect = SQLMassage.onTableSelect();
            //get the data from the table
            openSQL();
            // openSQL above is needed because the previous load closed the handle.
            rows = database.rawQuery(queryMassageSelect, null);

            massageList = new ArrayList<Item>();
            // moveToFirst is false for an empty table, giving an empty list and the background
            // image.
            if (rows.moveToFirst()) {
                do {
                    massage = new Item();
                    // Column 0 is skipped; column 1 is read as the text and column 2 as the date.
                    massage.setTitle(rows.getString(1));
                    massage.setDate(rows.getString(2));
                    massageList.add(massage);
                } while (rows.moveToNext());
            }
            // Stops the spinner both for the offline path and for the fallback after a failed
            // request.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();

            // The view is built after the cursor and handle are closed, since the list holds only
            // copied strings.
            createView(massageList);

        } catch (Exception ignored) {
        }
    }

    /**
     * Reopens the shared handle only when it is closed, so two calls in a row leave one open
     * handle.
     */
    private void openSQL() {
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * The isOpen guard lets this follow getDataFromSQL, which has already closed the handle.
     */
    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Together with hideDialog, this check lets any path call show or hide without showing twice
     * or dismissing a hidden dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
