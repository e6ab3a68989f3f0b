/*
 * Lists entries made of a message and a date in a RecyclerView with dividers, cached in a local
 * SQLite table for offline use. onCreate opens std_mng.db and creates the table. onCreateView and
 * every swipe refresh fetch from the server when online and otherwise read the cache. A good
 * response clears the table, redraws the list and writes the rows back on a background task. A
 * false status, bad JSON or a network error all fall back to the cached rows. The cards do not
 * react to taps.
 */
package com.lanmedex.alawaelschool.Tabs;

import android.app.Activity;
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
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLLate;
import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LateFragment extends Fragment {
    Activity activity;
    Context context;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SQLiteDatabase database;
    ConnectionDetector connectionDetector;
    SessionManagement sessionManagement;
    String queryLateSelect, queryLateInsert, queryLateDelete, queryLateCreate;
    /**
     * id is sent as Req_ID to pick this list from the shared request endpoint.
     */
    static final String DB_NAME = "std_mng.db", id = "3";
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Cursor over the cached rows; getDataFromSQL closes it after building the list.
     */
    Cursor rows;
    ArrayList<Item> lateList;
    CardAdapter cardAdapter;
    Item late;
    ImageView imgBG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The application context is the one used to reopen the database later, including from the
        // background save task.
        context = getActivity().getApplicationContext();
        connectionDetector = new ConnectionDetector(context);
        sessionManagement = new SessionManagement(context);

        //Create Database
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryLateCreate = SQLLate.onTableCreate();
        //Create Table
        database.execSQL(queryLateCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_late, container, false);

        imgBG = (ImageView) view.findViewById(R.id.imgBG);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        // A vertical divider is drawn between entries.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Any exception while registering the listener is swallowed, leaving pull-to-refresh
        // without a handler.
        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Connectivity is checked on every pull, so a refresh can move between server
                    // and cache.
                    if (connectionDetector.isConnectingToInternet()) {
                        getDataFromInternet();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        getDataFromSQL();
                    }
                }
            });
        } catch (Exception ignored) {
        }

        // The first load follows the same branching as a refresh.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }
        return view;
    }

    //Check for newer values from API
    private void getDataFromInternet() {
        /*Send Request and get data*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner stops before parsing, so it stops even when the response is not
                    // valid JSON.
                    swipe_refresh_layout.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String bResponse = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(bResponse);
                        lateList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            late = new Item();
                            // MSG becomes the card title and Date its date. A record missing
                            // either throws, and the whole response falls back to the cache.
                            late.setTitle(jsonObject1.getString("MSG"));
                            late.setDate(jsonObject1.getString("Date"));
                            lateList.add(late);
                        }
                        // The cache is cleared and the list is drawn, then the handle is closed
                        // before the asynchronous save starts; that save opens a handle of its
                        // own.
                        queryLateDelete = SQLLate.onTableDelete();
                        openSQL();
                        database.execSQL(queryLateDelete);
                        createView(lateList);
                        closeSQL();
                        setDataToSQL(jsonArray);
                    } else {
                        // Unlike a failed parse, a false status is not an error, yet it still
                        // shows the cached rows rather than an empty list.
                        getDataFromSQL();
                    }
                } catch (JSONException ignored) {
                    getDataFromSQL();
                }
                // Runs on every path; the handle is usually closed already, and the isOpen check
                // makes the second call harmless.
                closeSQL();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cached rows are shown first on any network failure. The toast then says "no net"
                // for timeouts and connection errors and gives the generic error otherwise.
                getDataFromSQL();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError || error instanceof AuthFailureError
                        || error instanceof ParseError) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Param = new HashMap<>();
                Param.put("GUID", sessionManagement.getGUID());
                Param.put("Req_ID", id);
                return Param;
            }
        };
        // The "late" tag identifies this request in the shared queue.
        AppController.getInstance().addToRequestQueue(stringRequest, "late");
    }

    //Create Card Views
    private void createView(List<Item> lateList) {
        // A plain adapter with no animation and no touch listener, so the cards cannot be clicked.
        cardAdapter = new CardAdapter(getActivity(), lateList);
        recyclerView.setAdapter(cardAdapter);
        // The background image is shown only when the list is empty.
        if (cardAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        } else {
            imgBG.setVisibility(View.VISIBLE);
        }
    }

    //Save All responses locally (get response from Api)
    private void setDataToSQL(final JSONArray responseArray) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    // Each record has its own try, so a record missing MSG or Date is skipped and
                    // the rest are still saved.
                    for (int i = 0; i < responseArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = responseArray.getJSONObject(i);
                            queryLateInsert = SQLLate.onTableInsert(jsonObject1.getString("MSG"), jsonObject1.getString("Date"));
                            database.execSQL(queryLateInsert);
                        } catch (Exception ignored) {
                        }
                    }
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    //Load All locally Saved Data
    private void getDataFromSQL() {
        try {
            queryLateSelect = SQLLate.onTableSelect();
            openSQL();
            // Column 1 holds the message and column 2 the date; column 0 is not read.
            rows = database.rawQuery(queryLateSelect, null);
            lateList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    late = new Item();
                    late.setTitle(rows.getString(1));
                    late.setDate(rows.getString(2));
                    lateList.add(late);
                } while (rows.moveToNext());
            }
            // Stops a spinner started by an offline pull or left running by a failed request.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            // Drawn after closing because the cards use the in-memory list, not the cursor.
            createView(lateList);
        } catch (Exception ignored) {

        }

    }

    //DataBase methods
    private void openSQL() {
        // Reopens only when closed, so onResponse and getDataFromSQL can call it without checking
        // first.
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {
        // Closing an already closed handle is avoided, which lets onResponse call this more than
        // once on the same path.
        if (database.isOpen()) {
            database.close();
        }
    }
}
