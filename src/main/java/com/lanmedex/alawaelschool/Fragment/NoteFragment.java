/*
 * Shows a list of notes, each a message and a date, fetched by POST from the server and mirrored
 * in a local SQLite table so they can still be shown offline. onCreate opens the database and runs
 * the table-creation statement. onCreateView builds the list, loads once, and loads again on each
 * pull-to-refresh, each time from the network when a connection is reported and otherwise from the
 * table. A successful response empties the table, shows the new list, then refills the table on a
 * background thread. A false status, unparsable JSON or a request error falls back to the stored
 * rows, and the shared database handle is closed after each load and reopened by openSQL when next
 * needed.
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
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLNote;
import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteFragment extends Fragment {
    /**
     * id is sent as Req_ID in every note request; DB_NAME is also opened separately by the
     * background insert task.
     */
    static final String DB_NAME = "std_mng.db", id = "7";
    SQLiteDatabase database;
    /**
     * Each query string is rebuilt from SQLNote just before it is executed.
     */
    String queryNoteCreate, queryNoteDelete, queryNoteInsert, queryNoteSelect;
    Cursor rows;
    Item note;
    ArrayList<Item> noteList;
    RecyclerView recyclerView;
    ImageView imgBG;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipe_refresh_layout;
    ProgressDialog pDialog;
    CardAdapter cardAdapter;
    Context context;
    SessionManagement session;
    ConnectionDetector connectionDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        session = new SessionManagement(context);
        connectionDetector = new ConnectionDetector(context);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        // Opening the database and creating the table here, before any view exists, means the
        // first load can read or clear the table.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryNoteCreate = SQLNote.onTableCreate();
        database.execSQL(queryNoteCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_note, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10);
        imgBG = (ImageView) view.findViewById(R.id.imgBG);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);

        try {
            // A pull-to-refresh makes the same network-or-local choice as the first load below.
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

        // First load when the view is built; without a connection the stored notes from the last
        // successful fetch are shown.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }
        return view;
    }

    /**
     * Posts GUID and Req_ID to RequestURL.GET_REQ; the listeners then either rebuild the list and
     * table from the response or fall back to getDataFromSQL.
     */
    private void getDataFromInternet() {
        pDialog.setMessage(getString(R.string.please_wait));
        // During a pull-to-refresh the swipe spinner already shows progress, so the blocking
        // dialog is dismissed rather than shown.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        StringRequest strReq = new StringRequest(Request.Method.POST, RequestURL.GET_REQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                swipe_refresh_layout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(response);
                    Boolean status = object.getBoolean("status");
                    // A false status keeps the stored table untouched and shows its rows instead.
                    if (status) {
                        String data = object.getString("data");
                        JSONArray array = new JSONArray(data);
                        int i;
                        // A fresh list each time, so rows from an earlier load are never carried
                        // over.
                        noteList = new ArrayList<>();
                        for (i = 0; i < array.length(); i++) {
                            // The response object is no longer needed, so the variable is reused
                            // for each array element.
                            object = array.getJSONObject(i);
                            note = new Item();
                            note.setTitle(object.getString("MSG"));
                            note.setDate(object.getString("Date"));
                            noteList.add(note);
                        }
                        // The table is cleared before the new rows are written, so it holds only
                        // the latest server list; openSQL is needed because an earlier load may
                        // have closed the handle.
                        queryNoteDelete = SQLNote.onTableDelete();
                        openSQL();
                        database.execSQL(queryNoteDelete);
                        // The list is shown before the inserts run, so the screen does not wait on
                        // the disk writes.
                        createView(noteList);
                        setDataToSQL(array);
                    } else {
                        getDataFromSQL();
                    }
                } catch (JSONException e) {
                    getDataFromSQL();
                }
                // Runs on every path; when getDataFromSQL has already closed the handle, the
                // isOpen check makes this do nothing.
                closeSQL();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stored rows are shown first; getDataFromSQL also stops the swipe spinner, which
                // this listener does not do itself.
                getDataFromSQL();
                hideDialog();
                // Connection failures and timeouts show the no-network message; every other error
                // type shows the generic error message.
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
                params.put("GUID", session.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        // The tag "note" marks this request in the shared queue.
        AppController.getInstance().addToRequestQueue(strReq, "note");

    }

    /**
     * A new adapter is set on each load; the background image is visible only for an empty list,
     * e.g. 0 items shows it and 3 items hide it.
     */
    private void createView(List<Item> noteList) {
        cardAdapter = new CardAdapter(getActivity(), noteList);
        recyclerView.setAdapter(cardAdapter);
        if (cardAdapter.getItemCount() != 0)
            imgBG.setVisibility(View.INVISIBLE);
        else
            imgBG.setVisibility(View.VISIBLE);
    }

    /**
     * Each element is inserted inside its own try, so an element missing MSG or Date is skipped
     * and the rest are still written; the task closes its handle when the loop ends.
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
                            JSONObject object = jsonArray.getJSONObject(i);
                            queryNoteInsert = SQLNote.onTableInsert(object.getString("MSG"), object.getString("Date"));
                            database.execSQL(queryNoteInsert);
                        } catch (Exception e) {
                        }
                    }
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads columns 1 and 2 of each row as title and date, in cursor order; any exception returns
     * early and leaves the current list on screen.
     */
    private void getDataFromSQL() {
        try {
            queryNoteSelect = SQLNote.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryNoteSelect, null);
            noteList = new ArrayList<>();
            // moveToFirst is false for an empty table, giving an empty list and the visible
            // background image.
            if (rows.moveToFirst()) {
                do {
                    note = new Item();
                    note.setTitle(rows.getString(1));
                    note.setDate(rows.getString(2));
                    noteList.add(note);
                } while (rows.moveToNext());
            }
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(noteList);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reopens only a closed handle, so calling it on an open one keeps the same handle.
     */
    private void openSQL() {
        if (!database.isOpen())
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    private void closeSQL() {
        if (database.isOpen())
            database.close();
    }

    /**
     * The isShowing checks make showDialog and hideDialog safe to call repeatedly from both
     * listeners.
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
