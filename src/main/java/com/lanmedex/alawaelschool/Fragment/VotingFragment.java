/*
 * Lists voting questions in a RecyclerView, fetching questions and answers from the server with
 * Volley POST requests and mirroring both into a local SQLite database so the list can be rebuilt
 * without a connection. onCreate opens the database and runs both table-create statements.
 * onCreateView then either fetches from the network or, when offline, reads cached questions, and
 * swipe-to-refresh repeats that same choice. A successful question response clears the question
 * table, draws the parsed list at once and re-inserts the rows on a background task, while
 * failures fall back to the cache. Answers go into answerList and the answer table but are not
 * drawn here. Tapping a card opens AnswerActivity with that question's title and ID.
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
import com.lanmedex.alawaelschool.Activity.AnswerActivity;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardQuestionAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.ClickListener;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLAnswer;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLQuestion;
import com.lanmedex.alawaelschool.Class.Answer;
import com.lanmedex.alawaelschool.Class.Question;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VotingFragment extends Fragment {
    /**
     * Cursor for the cached-question read; getQuestionsFromSQL assigns and closes it on each call.
     */
    Cursor rows;
    Context context;
    ImageView imgBG;
    String queryQuestionSelect;
    String queryAnswerDelete;
    String queryQuestionDelete;
    String queryAnswerInsert;
    String queryQuestionInsert;
    String queryAnswerCreate;
    String queryQuestionCreate;

    /**
     * The same file is opened by the fragment's shared handle and by each background insert task,
     * which opens its own handle.
     */
    static final String DB_NAME = "std_mng.db";

    /**
     * Both requests post to the same GET_REQ URL, and this Req_ID value (with idA for answers) is
     * what tells them apart.
     */
    static final String idQ = "9";
    static final String idA = "10";

    /**
     * Scratch object, replaced with a new Question for every parsed or cached row before being
     * added to questionList.
     */
    Question question;
    RecyclerView recyclerView;
    CardQuestionAdapter cardQuestionAdapter;
    CardViewTouchListener touchListener;
    RecyclerView.LayoutManager layoutManager;

    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Replaced wholesale by every network parse or cache read; the card click handler indexes into
     * this field by adapter position.
     */
    ArrayList<Question> questionList;
    ArrayList<Answer> answerList;

    ConnectionDetector connectionDetector;
    SessionManagement session;
    ProgressDialog pDialog;
    /**
     * Shared handle that closeSQL closes after each use; openSQL reopens it, so call openSQL
     * before any execSQL or rawQuery on it.
     */
    SQLiteDatabase database;

    Answer answer;


    /**
     * Prepares session, connectivity check, progress dialog and database before onCreateView
     * starts any request, so the tables exist before a callback can delete, insert or select.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();

        session = new SessionManagement(context);
        connectionDetector = new ConnectionDetector(context);
        // The dialog is built from the Activity rather than the application context because a
        // dialog needs an activity window; making it non-cancelable keeps it up until hideDialog
        // runs.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        queryQuestionCreate = SQLQuestion.onTableCreate();
        database.execSQL(queryQuestionCreate);
        queryAnswerCreate = SQLAnswer.onTableCreate();
        database.execSQL(queryAnswerCreate);
    }

    /**
     * Inflates the list, sets up swipe-to-refresh, then performs the first load so the screen
     * fills as soon as it is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voting, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10);

        imgBG = (ImageView) view.findViewById(R.id.imgBG);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // Tells RecyclerView that item changes do not alter its own size, letting it skip relayout
        // of the parent.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);

        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Online refresh refetches both questions and answers; offline it only rereads
                    // cached questions, and that path also stops the spinner.
                    if (connectionDetector.isConnectingToInternet()) {
                        getQuestions();
                        getAnswers();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        getQuestionsFromSQL();

                    }
                }
            });
        } catch (Exception e) {
        }

        // Runs only after swipe_refresh_layout is found, because getQuestions and
        // getQuestionsFromSQL both read or stop its refreshing state.
        if (connectionDetector.isConnectingToInternet()) {
            getQuestions();
            getAnswers();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getQuestionsFromSQL();
        }
        return view;
    }

    /**
     * Builds a fresh adapter for the given list on every load, so each refresh replaces the whole
     * list rather than updating it.
     */
    private void createView(List<Question> questionList) {
        cardQuestionAdapter = new CardQuestionAdapter(getActivity(), questionList);
        recyclerView.setAdapter(cardQuestionAdapter);

        // replace the previous listener so one click opens only one screen
        if (touchListener != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        recyclerView.addOnItemTouchListener(touchListener = new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position indexes the questionList field, not the method parameter; both callers
                // assign that field and then pass it in, so the two lists are the same object.
                Question question = VotingFragment.this.questionList.get(position);
                Intent i = new Intent(getContext(), AnswerActivity.class);
                i.putExtra("question", question.getTitle());
                i.putExtra("quesID", question.getID());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // imgBG works as an empty-state background: with zero questions, for example an empty
        // cache table while offline, it is made visible; otherwise it is hidden behind the cards.
        if (cardQuestionAdapter.getItemCount() != 0)
            imgBG.setVisibility(View.INVISIBLE);
        else
            imgBG.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the question request; on success the response replaces both the shown list and the
     * cached table, on any failure the cached table is shown instead.
     */
    private void getQuestions() {
        pDialog.setMessage(getString(R.string.please_wait));
        // During a swipe refresh the spinner already shows progress, so the blocking dialog is
        // kept hidden; on the first load it is shown.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are cleared before parsing so they stop even when
                        // parsing throws and control jumps to the catch.
                        hideDialog();
                        swipe_refresh_layout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response whose status is false is treated like a failure and the
                            // cached questions are shown.
                            if (jsonObject.getBoolean("status")) {
                                String data = jsonObject.getString("data");
                                final JSONArray array = new JSONArray(data);

                                questionList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    question = new Question();
                                    question.setTitle(o.getString("Content"));
                                    question.setDate(o.getString("Date"));
                                    question.setID(o.getString("ID"));
                                    questionList.add(question);
                                }
                                // Order matters: the table is emptied on the shared handle first,
                                // then the in-memory list is drawn, then the rows are re-inserted
                                // in the background, so the screen does not wait for the inserts.
                                queryQuestionDelete = SQLQuestion.onTableDelete();
                                openSQL();
                                database.execSQL(queryQuestionDelete);
                                createView(questionList);
                                setQuestionsToSQL(array);
                            } else {
                                getQuestionsFromSQL();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing key in any element lands here and shows
                            // the cached list instead of a partial one.
                            getQuestionsFromSQL();
                        }
                        // getQuestionsFromSQL may already have closed the handle; closeSQL checks
                        // isOpen, so a second close does nothing.
                        closeSQL();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cached questions are drawn first, then the dialog is hidden and a toast
                        // tells the user why fresh data is missing.
                        getQuestionsFromSQL();
                        hideDialog();
                        // Timeout and connection-type errors get the no-network message; every
                        // other Volley error, including parse, server and auth failures, gets the
                        // generic error text.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError
                                || error instanceof NetworkError) {
                            Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", session.getGUID());
                params.put("Req_ID", idQ);
                return params;
            }
        };


        AppController.getInstance().addToRequestQueue(stringRequest, "vote");
    }

    /**
     * Same request flow as getQuestions with idA as the request ID, but the answers are only
     * parsed and cached; a false status or a parse error leaves them unchanged and shows nothing.
     */
    private void getAnswers() {
        pDialog.setMessage(getString(R.string.please_wait));
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestURL.GET_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both requests start together and share one dialog, so whichever response
                        // arrives first dismisses it.
                        hideDialog();
                        swipe_refresh_layout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                String data = jsonObject.getString("data");
                                final JSONArray array = new JSONArray(data);

                                answerList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    answer = new Answer();
                                    answer.setContent(o.getString("Content"));
                                    answer.setQuestions_ID(o.getString("Questions_ID"));
                                    answer.setID(o.getString("ID"));
                                    // Every fetched answer starts unchecked.
                                    answer.setChecked(false);
                                    answerList.add(answer);
                                }
                                // The answer table is cleared only after the whole array has
                                // parsed without error, since an exception in the loop skips this
                                // step.
                                queryAnswerDelete = SQLAnswer.onTableDelete();
                                openSQL();
                                database.execSQL(queryAnswerDelete);
                                setAnswersToSQL(array);
                            }
                        } catch (Exception e) {
                        }
                        closeSQL();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        if (error instanceof TimeoutError || error instanceof NoConnectionError
                                || error instanceof NetworkError) {
                            Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", session.getGUID());
                params.put("Req_ID", idA);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "answers");
    }

    /**
     * Offline or fallback path: rebuilds questionList from the question table and draws it, with
     * an empty table giving an empty list.
     */
    private void getQuestionsFromSQL() {
        try {
            queryQuestionSelect = SQLQuestion.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryQuestionSelect, null);
            questionList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    // columns: 1 = ID, 2 = content, 3 = date
                    question = new Question();
                    question.setTitle(rows.getString(2));
                    question.setDate(rows.getString(3));
                    question.setID(rows.getString(1));
                    questionList.add(question);
                } while (rows.moveToNext());
            }
            // Stops the spinner here because no network callback will do it on this path.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            // Drawing after closing is fine because the rows have already been copied into
            // questionList.
            createView(questionList);
        } catch (Exception e) {
        }
    }

    /**
     * Inserts each element on a background thread; an element that fails to read or insert is
     * skipped by the inner catch and the loop continues with the rest.
     */
    private void setQuestionsToSQL(final JSONArray jsonArray) {
        try {
            AsyncTask asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        try {
                            JSONObject o = jsonArray.getJSONObject(j);
                            // Arguments go in the order ID, Content, Date, which must match the
                            // parameter order of SQLQuestion.onTableInsert.
                            queryQuestionInsert = SQLQuestion.onTableInsert(o.getString("ID"), o.getString("Content"), o.getString("Date"));
                            database.execSQL(queryQuestionInsert);
                        } catch (Exception e) {
                        }
                    }
                    database.close();
                    return null;
                }
            };
            asyncTask.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Same background insert loop as setQuestionsToSQL, applied to the answer table.
     */
    private void setAnswersToSQL(final JSONArray jsonArray) {
        try {
            AsyncTask asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    // a handle of its own: the UI thread closes the fragment's handle while this runs
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        try {
                            JSONObject o = jsonArray.getJSONObject(j);
                            // Argument order here is Content, Questions_ID, ID, then the literal
                            // "0", unlike the ID-first order used for questions.
                            queryAnswerInsert = SQLAnswer.onTableInsert(o.getString("Content"), o.getString("Questions_ID"), o.getString("ID"), "0");
                            database.execSQL(queryAnswerInsert);
                        } catch (Exception e) {
                        }
                    }
                    database.close();
                    return null;
                }
            };
            asyncTask.execute();
        } catch (Exception e) {
        }
    }


    /**
     * Reopens the same file only when the shared handle was closed, replacing the field with the
     * new handle.
     */
    private void openSQL() {
        if (!database.isOpen())
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Guarded so that several callbacks may each call this without closing an already closed
     * handle.
     */
    private void closeSQL() {
        if (database.isOpen())
            database.close();
    }

    /**
     * Guarded so overlapping requests do not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so a second response, or an error after a success, does not try to dismiss a dialog
     * that is no longer showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
