/*
 * Shows a list of news items, each with an id, title, date, image name and content, fetched by a
 * POST request and cached in a local SQLite table. Tapping an item opens a detail screen. The
 * screen is one of two activities, chosen by whether the item's image field is the text "null".
 * Loading works as in MassageFragment: a connection leads to getDataFromInternet, and no
 * connection, a rejected reply or an unparsable reply leads to getDataFromSQL. Each load rebuilds
 * newsList, and the touch listener reads that field when a tap arrives. The shared database handle
 * is closed after each load and reopened by openSQL.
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
import com.lanmedex.alawaelschool.Activity.ContentImageActivity;
import com.lanmedex.alawaelschool.Activity.ContentTextActivity;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardViewAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.ClickListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLNews;
import com.lanmedex.alawaelschool.Class.News;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    /**
     * Kept as a field, though only onCreateView uses it.
     */
    View rootView;
    ImageView imgBG;
    ProgressDialog pDialog;
    News newsItem;
    /**
     * Replaced on each load. Both load paths pass this same list to createView, so a tapped
     * position indexes the list the adapter shows.
     */
    ArrayList<News> newsList;
    SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Paired with touchListener; createView replaces both together on each load.
     */
    CardViewAdapter cardViewAdapter;
    CardViewTouchListener touchListener;
    SessionManagement sessionManagement;
    ConnectionDetector connectionDetector;
    Context context;
    SQLiteDatabase database;
    Cursor rows;
    /**
     * SQL text produced by SQLNews; each string is rebuilt just before it runs.
     */
    String queryDataCreate, queryDataDelete, queryDataSelect, queryDataInsert;
    static final String DB_NAME = "std_mng.db";
    /**
     * Sent as Req_ID in the POST body. MassageFragment posts to the same URL with a different
     * Req_ID, so this value is what sets this request apart.
     */
    static final String id = "6";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity and serves the connection check, the
        // session, the toasts and the reopening of the database.
        context = getActivity().getApplicationContext();
        connectionDetector = new ConnectionDetector(context);
        sessionManagement = new SessionManagement(context);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Creating the table here lets a first offline load select from an existing, empty table
        // and show the background image.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryDataCreate = SQLNews.onTableCreate();
        database.execSQL(queryDataCreate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10);
        ((AppCompatActivity) getActivity()).getSupportActionBar().
                setTitle(getString(R.string.nav_item_home));
        imgBG = (ImageView) rootView.findViewById(R.id.imgBG);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The default animator animates item changes; a fresh adapter per load still rebinds the
        // whole list.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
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
                        // no internet connection, get news from sqlite
                        getDataFromSQL();
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ignored) {
        }

        // Initial load; with no connection the cached rows show at once, with no network attempt.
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
        pDialog.setMessage(getString(R.string.please_wait));
        // During a pull the refresh spinner already shows progress, so the blocking dialog is
        // hidden; otherwise it is shown.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }

        // Volley delivers both listeners on the main thread, so they can update views directly.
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

                            if (jsonObject.getBoolean("status")) {
                                // news array
                                String dataObject = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(dataObject);
                                newsList = new ArrayList<News>();

                                // Any item lacking one of the five keys throws JSONException,
                                // which skips the delete below and shows the old cache instead.
                                // For example, one item without IMG among ten keeps the whole
                                // previous cache.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    newsItem = new News();
                                    newsItem.setId(obj.getString("ID"));
                                    newsItem.setTitle(obj.getString("Title"));
                                    newsItem.setDate(obj.getString("Date"));
                                    newsItem.setImg(obj.getString("IMG"));
                                    newsItem.setContent(obj.getString("Content"));

                                    newsList.add(newsItem);
                                }

                                //delete old data from the db
                                queryDataDelete = SQLNews.onTableDelete();
                                // An earlier load may have closed the handle, so it is reopened
                                // before the delete.
                                openSQL();
                                // Old rows go before the background insert starts, so once that
                                // finishes the table holds only this response's items.
                                database.execSQL(queryDataDelete);
                                // try to create views
                                createView(newsList);

                                //send data to sqlite
                                setDataToSQL(jsonArray);

                            } else {
                                // request failed, get news from sqlite
                                getDataFromSQL();
                            }
                        } catch (JSONException e) {
                            // invalid response, get news from sqlite
                            getDataFromSQL();
                        }
                        // After the fallback path the handle is already closed, and closeSQL then
                        // does nothing.
                        closeSQL();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // request failed, get news from sqlite
                        getDataFromSQL();
                        // getDataFromSQL above stops the refresh spinner; this listener does not
                        // stop it itself.
                        hideDialog();
                        // Connection-type failures show the no-connection text; every other error
                        // shows the generic text, so the last two branches behave alike.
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
                params.put("GUID", sessionManagement.getGUID());
                params.put("Req_ID", id);
                return params;
            }

        };
        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(postRequest, "news");

    }

    /**
     * this method will show the news in the recycler view
     * through a new cardViewAdapter and handle clicks on the items
     */
    private void createView(List<News> list) {
        // A new adapter is set on every load rather than the old one being updated.
        cardViewAdapter = new CardViewAdapter(getActivity(), list);
        recyclerView.setAdapter(cardViewAdapter);

        // replace the previous listener so one click opens only one screen
        if (touchListener != null) {
            // Without this removal, each load would add one more listener, and a single tap would
            // start one activity per load so far.
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        touchListener = new CardViewTouchListener(
                context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Reads the field when the tap happens, not the list argument; both hold the same
                // list because every caller passes newsList.
                News n = newsList.get(position);
                // Only the literal text "null" counts as no image. An empty string is sent to the
                // image screen, with the image URL built by appending the name to PHOTO_IMG_NEWS.
                if (!n.getImg().equals("null")) {
                    Intent intent = new Intent(getContext(), ContentImageActivity.class);
                    intent.putExtra("img_url", RequestURL.PHOTO_IMG_NEWS + n.getImg());
                    intent.putExtra("img_name", n.getImg());
                    intent.putExtra("news", n.getContent());
                    intent.putExtra("date", n.getDate());
                    intent.putExtra("title", n.getTitle());
                    intent.putExtra("id", n.getId());
                    startActivity(intent);
                    // The custom slide animation has to follow startActivity to apply to that
                    // transition.
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    // The text-only screen gets the same extras except the image URL and name.
                    Intent intent = new Intent(getContext(), ContentTextActivity.class);
                    intent.putExtra("news", n.getContent());
                    intent.putExtra("date", n.getDate());
                    intent.putExtra("title", n.getTitle());
                    intent.putExtra("id", n.getId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        recyclerView.addOnItemTouchListener(touchListener);

        // With zero items the background image shows. With one or more it is hidden, but as
        // INVISIBLE rather than GONE, so it keeps its space.
        if (cardViewAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        } else {
            imgBG.setVisibility(View.VISIBLE);
        }

    }

    /**
     * this method will send news data from the Volley to sqlite
     */
    private void setDataToSQL(final JSONArray array) {
        try {
            AsyncTask<Void, Void, Void> sqlDataTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    String _id, _Title, _Date, _Content, _IMG;
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    // Each item gets its own insert inside its own try, so one bad item is skipped
                    // and the rest are stored. For example, of four items where the third lacks
                    // Content, three rows are written.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            _id = obj.getString("ID");
                            _Title = obj.getString("Title");
                            _Date = obj.getString("Date");
                            _Content = obj.getString("Content");
                            _IMG = obj.getString("IMG");

                            // Arguments are passed in the order id, title, date, content, image;
                            // getDataFromSQL reads content from column 3 and date from column 4.
                            queryDataInsert = SQLNews.onTableInsert(_id, _Title, _Date, _Content, _IMG);
                            database.execSQL(queryDataInsert);
                        } catch (Exception ignored) {
                        }
                    }
                    // Closes only this task's handle; the fragment's field is left as it is.
                    database.close();
                    return null;
                }

            };
            // doInBackground runs off the main thread, so the new list is shown before the cache
            // write ends.
            sqlDataTask.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * this method will get the news data from the sqlite
     */
    private void getDataFromSQL() {
        // Any exception is swallowed, which leaves the list already on screen unchanged.
        try {
            queryDataSelect = SQLNews.onTableSelect();
            //get the data from the table
            openSQL();
            // openSQL above is needed because the previous load closed the handle.
            rows = database.rawQuery(queryDataSelect, null);

            newsList = new ArrayList<News>();
            // moveToFirst is false for an empty table, giving an empty list and the background
            // image.
            if (rows.moveToFirst()) {
                do {
                    newsItem = new News();
                    // Column 0 is skipped. Columns 1 to 5 map to id, title, content, date and
                    // image, as the setters here show.
                    newsItem.setId(rows.getString(1));
                    newsItem.setTitle(rows.getString(2));
                    newsItem.setDate(rows.getString(4));
                    newsItem.setImg(rows.getString(5));
                    newsItem.setContent(rows.getString(3));
                    newsList.add(newsItem);
                } while (rows.moveToNext());
            }
            // Stops the spinner for the offline path and for the fallback after a failed request.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();

            // The view is built after the cursor and handle are closed, since the items hold only
            // copied strings.
            createView(newsList);

        } catch (Exception ignored) {
        }
    }

    /**
     * Reopens the shared handle only when it is closed, so repeated calls leave one open handle.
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
