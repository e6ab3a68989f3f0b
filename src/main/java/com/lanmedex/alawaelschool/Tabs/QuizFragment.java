/*
 * Shows a list of quiz messages, each with a title and a date. The list comes from the server when
 * a connection is detected and from a local SQLite table otherwise. The view setup and each swipe
 * refresh pick the source the same way. A successful server reply replaces the table's contents
 * and is drawn at once, while a request error, a false status or a reply that fails to parse falls
 * back to the rows last cached. The fragment keeps one database handle that is closed after each
 * load and reopened on demand, and each load rebuilds the list, the adapter and the empty-state
 * image.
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
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLQuiz;
import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment extends Fragment {

    ImageView imgBG;
    ConnectionDetector connectionDetector;
    SessionManagement sessionManagement;
    Context context;
    /**
     * Sent as the Req_ID POST parameter, together with the session GUID, on every server request.
     */
    static final String id = "4";
    Activity activity;
    ProgressDialog pDialog;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CardAdapter cardAdapter;
    SwipeRefreshLayout swipe_refresh_layout;
    ArrayList<Item> quizList;
    Item quiz;
    /**
     * Used by the fragment's own handle and by the background insert task, which opens a handle of
     * its own.
     */
    static final String DB_NAME = "std_mng.db";
    SQLiteDatabase database;
    String queryTestCreate, queryTestInsert, queryTestDelete, queryTestSelect;
    Cursor rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        //connection detector
        connectionDetector = new ConnectionDetector(context);
        sessionManagement = new SessionManagement(context);
        //Progress dialog
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
        //Data base
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryTestCreate = SQLQuiz.onTableCreate();
        database.execSQL(queryTestCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        activity = getActivity();
        imgBG = (ImageView) rootView.findViewById(R.id.imgBG);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Makes the same source choice as the first load below, repeated on each
                    // pull-to-refresh.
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
        // First load; when offline, the toast tells the user why cached rows are shown instead.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }
        return rootView;
    }

    private void getDataFromInternet() {
        String tag = "TAG";
        // show dialog before send request
        pDialog.setMessage(getString(R.string.please_wait));
        // A pull-to-refresh already shows its own spinner, so the blocking dialog appears only
        // when the swipe layout is not refreshing, as on the first load.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        final StringRequest strReq = new StringRequest(Request.Method.POST, RequestURL.GET_REQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                swipe_refresh_layout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // Reading data with getString accepts either a nested array or a
                        // JSON-encoded string, because both are parsed again by the JSONArray
                        // constructor; for example {"status":true,"data":[{"MSG":"Quiz
                        // 1","Date":"d1"}]} gives one Item titled "Quiz 1".
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        quizList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            quiz = new Item();
                            quiz.setTitle(jsonObject1.getString("MSG"));
                            quiz.setDate(jsonObject1.getString("Date"));
                            quizList.add(quiz);
                        }
                        // The old cache is cleared on the UI thread before the insert task starts,
                        // so the table ends up holding only this reply's rows.
                        queryTestDelete = SQLQuiz.onTableDelete();
                        // An earlier load may have closed the handle, so it is reopened before the
                        // delete.
                        openSQL();
                        database.execSQL(queryTestDelete);
                        createView(quizList);
                        setDataToSQL(jsonArray);
                    } else {
                        getDataFromSQL();
                    }
                } catch (JSONException e) {
                    getDataFromSQL();
                }
                // Runs on every path of the listener; if getDataFromSQL already closed the handle,
                // closeSQL sees it is closed and does nothing.
                closeSQL();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cached rows are shown on any request failure; getDataFromSQL also stops the
                // swipe spinner, which this listener does not do itself.
                getDataFromSQL();
                hideDialog();
                // Timeouts and connection failures get the no-network message; every other error
                // type gets the generic error message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                }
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
        AppController.getInstance().addToRequestQueue(strReq, tag);
    }

    /**
     * Builds a fresh adapter over the given list each time it is called; the background image is
     * visible only when the list is empty.
     */
    private void createView(List<Item> quizList) {
        cardAdapter = new CardAdapter(getActivity(), quizList);
        recyclerView.setAdapter(cardAdapter);
        if (cardAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        } else {
            imgBG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the inserts off the UI thread, one statement per array element in array order; an
     * element missing MSG or Date is skipped and the remaining elements are still written.
     */
    private void setDataToSQL(final JSONArray jsonArray) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            queryTestInsert = SQLQuiz.onTableInsert(jsonObject.getString("MSG"), jsonObject.getString("Date"));
                            database.execSQL(queryTestInsert);
                        } catch (Exception e) {
                        }
                    }
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Reads every cached row into a new list, taking the title from column 1 and the date from
     * column 2, with column 0 not read. It then stops the swipe spinner, releases the cursor and
     * the handle, and redraws. It opens the handle itself, so it works after an earlier close.
     */
    private void getDataFromSQL() {
        try {
            queryTestSelect = SQLQuiz.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryTestSelect, null);
            quizList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    quiz = new Item();
                    quiz.setTitle(rows.getString(1));
                    quiz.setDate(rows.getString(2));
                    quizList.add(quiz);
                } while (rows.moveToNext());
            }
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(quizList);
        } catch (Exception e) {
        }
    }

    /**
     * Each load closes the handle when it is done, so every path that uses the database reopens it
     * here first; a handle that is still open is reused.
     */
    private void openSQL() {
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Both this guard and the one in hideDialog are needed because the success path, the error
     * path and the refresh check can each call show or hide while the dialog is already in that
     * state.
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
