/*
 * Shows a list of advice items in a RecyclerView, fetched from a server by POST and cached in a
 * local SQLite table. onCreate opens the database and runs the table-create statement. On view
 * creation and on each swipe-to-refresh, the list loads from the network when connected and from
 * the cache otherwise. A good response replaces the cache: the table is emptied, the list is
 * shown, then the rows are inserted on a background thread. A false status, a JSON error or a
 * Volley error falls back to the cached rows, and the database handle, adviceList and item are
 * shared by all these paths.
 */
package com.lanmedex.alawaelschool.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanmedex.alawaelschool.Activity.ContentImageActivity;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardViewAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.ClickListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLAdvice;
import com.lanmedex.alawaelschool.Class.News;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFragment extends Fragment {


    /**
     * Sent as the Req_ID parameter in every POST built by getDataFromInternet.
     */
    final static String id = "5";
    /**
     * One file name for onCreate, openSQL and the background insert, so all of them read and write
     * the same database.
     */
    static final String DB_NAME = "std_mng.db";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    News item;
    ImageView imgBG;
    View rootView;
    /**
     * The list currently shown; click positions index into it, which works because createView is
     * always given this same list.
     */
    ArrayList<News> adviceList;

    Context context;
    SwipeRefreshLayout swipe_refresh_layout;
    ProgressDialog pDialog;
    CardViewAdapter cardViewAdapter;
    CardViewTouchListener touchListener;
    ConnectionDetector connectionDetector;
    SessionManagement sessionManagement;

    //SqLite database handler variable
    SQLiteDatabase database;
    String queryDataCreate;
    String queryDataDelete;
    String queryDataInsert;
    String queryDataSelect;
    Cursor rows;


    public AdviceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity and serves the database, toasts, layout
        // manager and adapter listener.
        context = getActivity().getApplicationContext();


        //check connection
        connectionDetector = new ConnectionDetector(context);
        sessionManagement = new SessionManagement(context);
        //progress dialog
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);

        //SQL
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryDataCreate = SQLAdvice.onTableCreate();
        database.execSQL(queryDataCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_family, container, false);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Sets the action bar shadow to 10, since AttendeeFragment sets it to 0 where its tab
        // strip sits below the bar.
        activity.getSupportActionBar().setElevation(10);

        imgBG = (ImageView) rootView.findViewById(R.id.imgBG);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Same choice as the first load; offline, the cached rows are reloaded, and
                    // getDataFromSQL stops the spinner.
                    if (connectionDetector.isConnectingToInternet()) {
                        getDataFromInternet();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                        getDataFromSQL();
                    }
                }
            });
        } catch (Exception e) {

        }
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            getDataFromSQL();
            Toast.makeText(getActivity().getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
        }
        return rootView;

    }

    //get the data from the internet
    private void getDataFromInternet() {
        // When the swipe spinner already shows this load, the blocking dialog is hidden, so only
        // one progress indicator is visible.
        pDialog.setMessage(getString(R.string.please_wait));
        //if swipe is Refreshing, hide the dialog
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {

            showDialog();
        }
        //request and response
        StringRequest strReq = new StringRequest(Request.Method.POST,
                RequestURL.GET_REQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                // Stops the spinner for every parsed outcome, including the false-status and
                // JSON-error branches.
                swipe_refresh_layout.setRefreshing(false);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing "status" key throws JSONException and lands in the catch, which
                    // loads the cache like a false status.
                    boolean status = jObj.getBoolean("status");
                    if (status) {
                        // "data" is read as text and parsed again; getString on a JSON array value
                        // returns its JSON text, so this works when data is an array.
                        String data = jObj.getString("data");
                        JSONArray JsonArrayData = new JSONArray(data);
                        // A fresh list per response, so the adapter built from the previous list
                        // is not changed under it.
                        adviceList = new ArrayList<>();
                        for (int x = 0; x < JsonArrayData.length(); x++) {
                            JSONObject JsonObjectData = JsonArrayData.getJSONObject(x);
                            item = new News();
                            item.setId(JsonObjectData.getString("ID"));
                            item.setTitle(JsonObjectData.getString("Title"));
                            item.setDate(JsonObjectData.getString("Date"));
                            item.setImg(JsonObjectData.getString("IMG"));
                            item.setContent(JsonObjectData.getString("Content"));
                            adviceList.add(item);
                        }
                        // Order matters: the table is emptied on the UI thread before the
                        // background insert starts, so the delete cannot wipe the new rows. With 3
                        // items, the table is cleared, 3 cards are shown, then 3 inserts run.
                        queryDataDelete = SQLAdvice.onTableDelete();
                        openSQL();
                        database.execSQL(queryDataDelete);
                        createView(adviceList);
                        setDataToSQL(JsonArrayData);

                    } else {
                        getDataFromSQL();
                    }

                } catch (JSONException e) {
                    getDataFromSQL();
                }
                // Runs after every branch; when getDataFromSQL already closed the handle, the
                // isOpen check makes this do nothing.
                closeSQL();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows the cached rows; getDataFromSQL also stops the refresh
                // spinner.
                getDataFromSQL();
                hideDialog();

                // Timeout, no connection and network errors give the no-net message; every other
                // error class gives the generic error text.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError) || (error instanceof NetworkError)) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", sessionManagement.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "advice");
    }


    private void createView(List<News> list) {
        cardViewAdapter = new CardViewAdapter(getActivity(), list);
        recyclerView.setAdapter(cardViewAdapter);
        // replace the previous listener so one click opens only one screen
        if (touchListener != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        // The new listener reads adviceList at the clicked position and passes that item to the
        // detail screen.
        recyclerView.addOnItemTouchListener(touchListener = new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                News item = adviceList.get(position);
                Intent intent = new Intent(getContext(), ContentImageActivity.class);
                // The full image address is the advice photo base plus the stored file name; the
                // bare name is passed too.
                intent.putExtra("img_url", RequestURL.PHOTO_IMG_ADVICE + item.getImg());
                intent.putExtra("img_name", item.getImg());
                intent.putExtra("news", item.getContent());
                intent.putExtra("date", item.getDate());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("id", item.getId());
                startActivity(intent);
                // The slide transition must follow startActivity to apply to that launch.
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The placeholder background shows only when the list is empty, for example when the cache
        // has no rows offline.
        if (cardViewAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        } else {
            imgBG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes each object of the response as one row on a background thread, after the UI thread
     * has already emptied the table.
     */
    private void setDataToSQL(final JSONArray dataArray) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    JSONObject jsonObject;
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Per-item try: an object missing a key is skipped and the rest are still
                        // inserted.
                        try {
                            jsonObject = dataArray.getJSONObject(i);
                            queryDataInsert = SQLAdvice.onTableInsert(
                                    jsonObject.getString("ID"),
                                    jsonObject.getString("Title"),
                                    jsonObject.getString("Date"),
                                    jsonObject.getString("Content"),
                                    jsonObject.getString("IMG"));
                            database.execSQL(queryDataInsert);
                        } catch (Exception e) {

                        }
                    }

                    // Closes only this thread's handle; the fragment's own handle is managed by
                    // openSQL and closeSQL.
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    //get data from the SQL database
    private void getDataFromSQL() {
        // Columns are read by index: 1 id, 2 title, 3 content, 4 date, 5 image, and column 0 is
        // not read. These depend on the column order of the table built by SQLAdvice.
        try {
            queryDataSelect = SQLAdvice.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryDataSelect, null);
            adviceList = new ArrayList<>();
            // moveToFirst returns false on an empty table, giving an empty list, so createView
            // shows the placeholder.
            if (rows.moveToFirst()) {
                do {
                    item = new News();
                    item.setId(rows.getString(1));
                    item.setTitle(rows.getString(2));
                    item.setDate(rows.getString(4));
                    item.setImg(rows.getString(5));
                    item.setContent(rows.getString(3));
                    adviceList.add(item);
                } while (rows.moveToNext());
            }
            // Stops the spinner here because the offline refresh path and the error listener rely
            // on this method to do it.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            // Any exception before this line skips createView, so the list already on screen stays
            // as it is.
            createView(adviceList);
        } catch (Exception e) {

        }
    }

    /**
     * Reopens only a closed handle, so repeated calls do not open extra handles on the same file.
     */
    private void openSQL() {
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * Guarded, so calling it twice in a row does nothing the second time.
     */
    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * The isShowing checks make showDialog and hideDialog safe to call in any order, with no
     * double show or dismiss.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
