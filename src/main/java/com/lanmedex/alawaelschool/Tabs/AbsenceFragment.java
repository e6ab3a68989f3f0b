/*
 * Shows absence messages for the session's user as a card list, loading them from the server when
 * online and otherwise from a local SQLite table. getDataFromInternet POSTs the session GUID with
 * Req_ID "1". On a true status it clears the table, shows the new list and writes the rows back in
 * a background task; a false status, bad JSON or a network error falls back to getDataFromSQL,
 * which reads the cached rows. Both paths end in createView, which swaps in a new adapter and
 * shows a background image when the list is empty. The shared database handle is opened in
 * onCreate and reopened or closed around each load through openSQL and closeSQL.
 */
package com.lanmedex.alawaelschool.Tabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLAbsence;
import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsenceFragment extends Fragment {

    Context context;
    ProgressDialog pDialog;
    Activity activity;
    ConnectionDetector connectionDetector;
    SessionManagement sessionManagement;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Replaced with a new list on every load, never appended to.
     */
    ArrayList<Item> absenceList;
    Item absence;
    CardAdapter cardAdapter;
    ImageView imgBG;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Shared handle: it is opened in onCreate, closed after each load and reopened by openSQL
     * before the next use.
     */
    SQLiteDatabase database;
    String queryAbsenceSelect;
    String queryAbsenceInsert;
    String queryAbsenceDelete;
    String queryAbsenceCreate;
    final static String DB_NAME = "std_mng.db";
    Cursor rows;
    /**
     * Sent as the Req_ID form field with every request from this fragment.
     */
    final static String id = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance, with its dialog and database handle, survives configuration
        // changes, so onCreate runs once while onCreateView runs again.
        setRetainInstance(true);
        activity = getActivity();
        context = getActivity().getApplicationContext();
        connectionDetector = new ConnectionDetector(context);
        sessionManagement = new SessionManagement(context);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // Executed each time the fragment is created, so the statement from onTableCreate must
        // tolerate a table that already exists.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryAbsenceCreate = SQLAbsence.onTableCreate();
        database.execSQL(queryAbsenceCreate);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_absence, container, false);

        imgBG = (ImageView) view.findViewById(R.id.imgBG);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Scheme colors for animation
        swipe_refresh_layout.setColorSchemeResources(
                android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright);

        try {
            // Pull-to-refresh makes the same online/offline choice as the first load below.
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (connectionDetector.isConnectingToInternet()) {
                        getDataFromInternet();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        getDataFromSQL();
                    }
                }
            });
        } catch (Exception e) {
        }

        // Runs on every view creation, so returning to this tab reloads the data.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }

        return view;
    }

    private void getDataFromInternet() {
        pDialog.setMessage(getString(R.string.please_wait));
        // While the swipe spinner already shows progress, the modal dialog is hidden instead of
        // being stacked on top of it.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();

        } else {
            showDialog();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both progress indicators are cleared before parsing, so they stop on
                        // every outcome of the response.
                        hideDialog();
                        swipe_refresh_layout.setRefreshing(false);

                        try {
                            // Expected body: {"status":true,"data":...}. getString coerces a
                            // nested array to its text, so "data" may be either a JSON-encoded
                            // string or an array.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                absenceList = new ArrayList<>();
                                // Each element needs "MSG" and "Date"; a missing key throws
                                // JSONException and sends the whole response to the cached path
                                // before the delete has run, so the table is untouched.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    absence = new Item();
                                    absence.setTitle(obj.getString("MSG"));
                                    absence.setDate(obj.getString("Date"));
                                    absenceList.add(absence);
                                }
                                // The table is cleared on the UI thread, and the new rows are
                                // inserted later on a worker thread, so a reload from SQL in
                                // between would find it empty.
                                queryAbsenceDelete = SQLAbsence.onTableDelete();
                                // Needed because the previous load's closeSQL shut the shared
                                // handle.
                                openSQL();
                                database.execSQL(queryAbsenceDelete);
                                createView(absenceList);
                                setDataToSQL(jsonArray);

                            } else {
                                getDataFromSQL();
                            }

                        } catch (JSONException e) {
                            getDataFromSQL();
                        }
                        // The fallback paths have already closed the handle inside getDataFromSQL;
                        // the isOpen check in closeSQL makes this second call harmless.
                        closeSQL();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error kind shows the cached rows; only network-type failures get the
                // no_net message, and all other errors share the generic one.
                getDataFromSQL();
                hideDialog();
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof NetworkError) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError || error instanceof ServerError
                        || error instanceof AuthFailureError) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Form fields: the session GUID plus the fixed Req_ID.
                Map<String, String> params = new HashMap<String, String>();
                params.put("GUID", sessionManagement.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "absence");
    }

    private void createView(List<Item> absenceList) {
        // A new adapter is built on each load rather than refilling the old one; the background
        // image is hidden only when at least one item exists.
        cardAdapter = new CardAdapter(getActivity(), absenceList);
        recyclerView.setAdapter(cardAdapter);
        if (cardAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        } else {
            imgBG.setVisibility(View.VISIBLE);
        }
    }

    private void setDataToSQL(final JSONArray jsonArray) {

        try {
            // The inserts run as one statement per row; a row that fails to parse or insert is
            // skipped, and the remaining rows are still written.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            queryAbsenceInsert = SQLAbsence.onTableInsert(obj.getString("MSG"), obj.getString("Date"));
                            database.execSQL(queryAbsenceInsert);

                        } catch (Exception e) {
                        }
                    }
                    // Closes only this task's own handle, not the fragment's shared one.
                    database.close();

                    return null;
                }
            }.execute();
        } catch (Exception e) {
        }
    }

    private void openSQL() {
        // Reopens only after closeSQL shut the handle; an open handle is reused as it is.
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }

    private void getDataFromSQL() {
        try {
            queryAbsenceSelect = SQLAbsence.onTableSelect();
            openSQL();
            // Columns are read by position: 1 is the title and 2 is the date, and column 0 is not
            // used.
            rows = database.rawQuery(queryAbsenceSelect, null);
            absenceList = new ArrayList<>();
            // An empty table makes moveToFirst false, leaving an empty list, so createView shows
            // the background image.
            if (rows.moveToFirst()) {
                do {
                    absence = new Item();
                    absence.setTitle(rows.getString(1));
                    absence.setDate(rows.getString(2));
                    absenceList.add(absence);
                } while (rows.moveToNext());
            }
            // Also stops the spinner when an offline refresh lands here instead of going through
            // the network path.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(absenceList);

        } catch (Exception e) {
        }
    }

    private void showDialog() {
        // Both checks make show and dismiss safe to call repeatedly, since the swipe path, the
        // response handler and the error handler all call them.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
