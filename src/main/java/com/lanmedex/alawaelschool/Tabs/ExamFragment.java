/*
 * Shows the session's exam list in a RecyclerView, taking it from the server when online and from
 * a local SQLite copy otherwise. onCreate opens std_mng.db and creates the test and mark tables.
 * onCreateView and every swipe refresh then either post two Volley requests, one for exams and one
 * for marks, or read the cached exam rows. A good exam response wipes the cache, redraws the
 * cards, reports each exam ID as seen and saves the rows on a background task; marks are stored
 * but not shown here. The shared database field is reopened by openSQL and closed by closeSQL
 * around each use.
 */
package com.lanmedex.alawaelschool.Tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.lanmedex.alawaelschool.Activity.ExamActivity;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.ClickListener;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLExam;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLMark;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLTest;
import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;
import com.lanmedex.alawaelschool.UI.Animation.ScaleInAnimatorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamFragment extends Fragment {
    Activity activity;
    Context context;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SQLiteDatabase database;
    ConnectionDetector connectionDetector;
    SessionManagement sessionManagement;
    String queryExamSelect, queryExamInsert, queryExamDelete, queryTestCreate;
    String queryMarkCreate, queryMarkDelete, queryMarkInsert;
    static final String DB_NAME = "std_mng.db";
    /**
     * Values sent in POST parameters: id is the Req_ID of the exam request, rid the Req_ID of the
     * marks request, and sId the IntentID of each seen report.
     */
    static final String id = "2", sId = "4", rid = "11";
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Cursor over the cached exam rows; getDataFromSQL closes it once the list is built.
     */
    Cursor rows;
    /**
     * Replaced by each load; the card click handler indexes this field, so a position always maps
     * into the list most recently passed to createView.
     */
    ArrayList<Item> examList;
    ScaleInAnimatorAdapter animatorAdapter;
    CardAdapter cardAdapter;
    /**
     * Kept so the next createView can remove it before adding a new one.
     */
    CardViewTouchListener touchListener;
    Item exam;
    ImageView imgBG;
    View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The application context is the one later used to reopen the database, including from the
        // background save tasks.
        context = activity.getApplicationContext();
        connectionDetector = new ConnectionDetector(context);
        sessionManagement = new SessionManagement(context);

        //Create Database
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryTestCreate = SQLTest.onTableCreate();
        queryMarkCreate = SQLMark.onTableCreate();
        //Create Table
        database.execSQL(queryTestCreate);
        // Only the test and mark tables are created here; the exam table is used through SQLExam
        // queries further down.
        database.execSQL(queryMarkCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam, container, false);
        activity = getActivity();

        imgBG = (ImageView) view.findViewById(R.id.imgBG);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Any exception while registering the listener is swallowed, leaving pull-to-refresh
        // without a handler.
        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Connectivity is checked again on every pull, so a refresh can switch between
                    // server and cache.
                    if (connectionDetector.isConnectingToInternet()) {
                        getDataFromInternet();
                        getMarks();
                    } else {
                        getDataFromSQL();
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception ignored) {
        }

        // The first load uses the same branching as a refresh. Offline, the toast appears and the
        // cached exams are drawn.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
            getMarks();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }
        return view;
    }

    //Send Seen to Service
    private void sendSeen(final String rowID) {
        // The request is only built and queued on this thread; Volley performs the network call.
        // The response and any error are ignored.
        new Thread() {
            @Override
            public void run() {
                super.run();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.SEEN,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> Param = new HashMap<>();
                        // UID carries the session GUID and RID the exam ID, so one POST is queued
                        // per exam: a response with 5 exams sends 5 seen reports on every load.
                        Param.put("UID", sessionManagement.getGUID());
                        Param.put("IntentID", sId);
                        Param.put("RID", rowID);
                        return Param;
                    }
                };
                AppController.getInstance().addToRequestQueue(stringRequest);
            }
        }.start();
    }

    //Check for newer values from API
    private void getDataFromInternet() {
        /*Send Request and get data*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is stopped before parsing, so it stops even when the JSON turns
                    // out to be bad.
                    swipe_refresh_layout.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response);
                    // With a false status nothing is redrawn and the cache stays as it was; only
                    // the spinner stops.
                    if (jsonObject.getBoolean("status")) {
                        String bResponse = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(bResponse);
                        examList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            exam = new Item();
                            exam.setID(jsonObject1.getString("ID"));
                            // The seen report goes out before Name is read. If a record lacks
                            // Name, its report is already queued, the JSONException abandons the
                            // whole response and the cached list is shown instead.
                            sendSeen(jsonObject1.getString("ID"));
                            exam.setTitle(jsonObject1.getString("Name"));
                            examList.add(exam);
                        }
                        // Order matters: the cached exams are deleted, the new cards are drawn
                        // from examList, then the rows are saved asynchronously, so the table
                        // stays empty until that task finishes.
                        queryExamDelete = SQLExam.onTableDelete();
                        openSQL();
                        database.execSQL(queryExamDelete);
                        createView(examList);
                        setDataToSQL(jsonArray);
                    }
                } catch (JSONException ignored) {
                    getDataFromSQL();
                }
                // Runs on every path. Where getDataFromSQL has already closed the handle, the
                // isOpen check in closeSQL makes this a no-op.
                closeSQL();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cached exams are shown first on any network failure. The toast then says "no
                // net" for timeouts and connection errors and gives the generic error for
                // everything else.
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
        // The "exam" tag lets queued exam requests be addressed separately from the "marks"
        // request.
        AppController.getInstance().addToRequestQueue(stringRequest, "exam");
    }

    /**
     * Refreshes only the local marks table. It has no UI effect and does not touch the spinner.
     */
    private void getMarks() {
        /*Send Request and get data*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false status, bad JSON or a network error all leave the stored marks
                    // untouched.
                    if (jsonObject.getBoolean("status")) {
                        String bResponse = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(bResponse);
                        queryMarkDelete = SQLMark.onTableDelete();
                        openSQL();
                        // Existing marks are wiped before the new ones are written asynchronously.
                        database.execSQL(queryMarkDelete);
                        setMarksToSQL(jsonArray);
                    }
                } catch (Exception ignored) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Param = new HashMap<>();
                Param.put("GUID", sessionManagement.getGUID());
                Param.put("Req_ID", rid);
                return Param;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "marks");
    }

    //Create Card Views
    private void createView(List<Item> examList) {
        // Each call builds a fresh adapter over the given list and wraps it in the scale-in
        // animator adapter.
        cardAdapter = new CardAdapter(getActivity(), examList);
        animatorAdapter = new ScaleInAnimatorAdapter<>(cardAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);
        // On Card click
        // replace the previous listener so one click opens only one screen
        if (touchListener != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        recyclerView.addOnItemTouchListener(touchListener = new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                //Values are passed to the activity
                Item exam = ExamFragment.this.examList.get(position);
                Intent intent = new Intent(getContext(), ExamActivity.class);
                intent.putExtra("title", exam.getTitle());
                // ExamActivity receives the exam's title and ID as the extras "title" and "ID".
                intent.putExtra("ID", exam.getID());
                startActivity(intent);
                //activity swipe animation
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The background image serves as the empty state: it is visible only when there are no
        // cards.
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
                    // Each record has its own try, so a record missing ID or Name is skipped and
                    // the rest are still saved.
                    for (int i = 0; i < responseArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = responseArray.getJSONObject(i);
                            queryExamInsert = SQLExam.onTableInsert(jsonObject1.getString("ID"),
                                    jsonObject1.getString("Name"), "");
                            database.execSQL(queryExamInsert);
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


    private void setMarksToSQL(final JSONArray responseArray) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    try {
                        // One try wraps the whole loop. The first record missing a field ends the
                        // loop: rows before it stay saved and rows after it are dropped.
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject jsonObject1 = responseArray.getJSONObject(i);
                            queryMarkInsert = SQLMark.onTableInsert(jsonObject1.getString("Type"),
                                    jsonObject1.getString("subject_Name"), jsonObject1.getString("max_rate"),
                                    jsonObject1.getString("rate"), jsonObject1.getString("Type"));
                            database.execSQL(queryMarkInsert);
                        }
                    } catch (Exception ignored) {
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
            queryExamSelect = SQLExam.onTableSelect();
            openSQL();
            // Column 1 holds the exam ID and column 2 its title; column 0 is not read.
            rows = database.rawQuery(queryExamSelect, null);
            examList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    exam = new Item();
                    exam.setID(rows.getString(1));
                    exam.setTitle(rows.getString(2));
                    examList.add(exam);
                } while (rows.moveToNext());
            }
            // Stops a refresh spinner started by an offline pull or left running by a failed
            // request.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            // The cards are built from the in-memory list, so the database can be closed before
            // drawing.
            createView(examList);
        } catch (Exception ignored) {

        }

    }

    //DataBase methods
    private void openSQL() {
        // Reopens only when the handle is closed and otherwise reuses the current one, so callers
        // can call it without checking first.
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }
}
