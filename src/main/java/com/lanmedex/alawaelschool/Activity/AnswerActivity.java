/*
 * Shows one poll question with its answers and lets the student vote once. onCreate reads the
 * question text and id from the intent and, when online, asks the voting endpoint whether this
 * student already answered; the reply decides whether the list is votable. Answers always come
 * from a local SQLite table through getAnswersFromSQL, which rebuilds the RecyclerView adapter
 * each time. A vote posts two requests to the same endpoint and, after a successful reply, marks
 * the chosen answer locally and disables the button. openSQL and closeSQL open and close the
 * database handle around each use.
 */
package com.lanmedex.alawaelschool.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.AnswerAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLAnswer;
import com.lanmedex.alawaelschool.Class.Answer;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Button btn_vote;
    private RecyclerView.LayoutManager layoutManager;
    private AnswerAdapter answerAdapter;
    private TextView textViewQuestion;
    private Toolbar mToolbar;
    private Typeface mTypeface;
    private ProgressDialog pDialog;
    private ConnectionDetector connectionDetector;
    private String queryAnswerSelect;
    private String queryAnswerUpdate;
    private SQLiteDatabase database;
    /**
     * Name of the app-private SQLite file that holds the answers table queried through SQLAnswer.
     */
    static final String DB_NAME = "std_mng.db";
    /**
     * Cursor for the latest select; it is closed before the list is handed to the adapter.
     */
    private Cursor rows;
    private ArrayList<Answer> answerList;
    /**
     * Scratch object, filled once per row inside getAnswersFromSQL.
     */
    private Answer answer;
    private Context context;
    /**
     * STU_ID, session and quesID are static, so every instance of this activity shares them and
     * they hold whatever the latest onCreate set.
     */
    public static String STU_ID;
    public static SessionManagement session;
    public static String quesID;
    //===================================== add Answers ============================================
    private void addAnswers() {
        // Sends request type 1 with the chosen answer id and question id 0; the answer id is read
        // from AnswerAdapter.aID when Volley asks for the body, not when this method runs.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                RequestURL.VOTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                // Marks the chosen answer in the local table only after the server accepts. If the
                // request fails or the server answers with a false status, the local state is
                // unchanged.
                try {
                    if (!new JSONObject(response).getBoolean("status")) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                queryAnswerUpdate = SQLAnswer.onTableUpdate(AnswerAdapter.aID);
                openSQL();
                database.execSQL(queryAnswerUpdate);
                closeSQL();
                // The list is rebuilt with canVote false, the same flag used when the server
                // reports an existing answer, so the new checked state comes from the table just
                // updated.
                getAnswersFromSQL(false);
                btn_vote.setEnabled(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; the button stays enabled, so the vote
                // can be sent again.
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to voting url
                Map<String, String> params = new HashMap<String, String>();
                params.put("GUID", STU_ID);
                // Req_ID tells apart the three posts this activity makes to the same URL: 1 here,
                // 2 in addAnswerQuestion, 3 in isAnswered.
                params.put("Req_ID", "1");
                params.put("Answer_ID", AnswerAdapter.aID);
                params.put("Question_ID", "0");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "answer");

    }

    //===================================== add Answers ============================================
    //===================================== add Question ===========================================
    private void addAnswerQuestion(final String quesID) {
        // Sends request type 2 with the question id and chosen answer. Its reply body is not
        // inspected: any successful response reloads the list with canVote false and disables the
        // button, whatever addAnswers receives.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                RequestURL.VOTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                getAnswersFromSQL(false);
                btn_vote.setEnabled(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to voting url
                Map<String, String> params = new HashMap<String, String>();
                params.put("GUID", STU_ID);
                params.put("Req_ID", "2");
                params.put("Question_ID", quesID);
                params.put("Answer_ID", AnswerAdapter.aID);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "question");
    }

    //===================================== add Question ===========================================

    private void showDialog() {
        // Both helpers check isShowing, so the two requests sent per vote can show and hide in any
        // order without error; the first reply to arrive dismisses the dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Up navigation is shown, and the listener set below sends it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setSupportActionBar(mToolbar);

        //------ to show mToolbar
        getSupportActionBar().setElevation(10);
        // View elevation exists only from API 21, so the toolbar's own elevation is set only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        context=this.getApplicationContext();
        connectionDetector = new ConnectionDetector(context);
        session = new SessionManagement(context);
        // The GUID is cached here for the vote requests; isAnswered reads it from the session
        // again at send time.
        STU_ID = session.getGUID();

        mToolbar.setTitle(getIntent().getStringExtra("question"));

        // get Font
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/flat.ttf");
        textViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
        textViewQuestion.setText(getIntent().getStringExtra("question"));
        textViewQuestion.setTypeface(mTypeface);
        // Every request and the local select depend on quesID, so it must be read before any of
        // them runs.
        quesID = getIntent().getStringExtra("quesID");
        // Opens or creates the local database once; the helpers below reopen it whenever closeSQL
        // has closed it.
        database = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
        btn_vote = (Button) findViewById(R.id.btn_vote);
        btn_vote.setTypeface(mTypeface);
        btn_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both vote requests go out together, type 2 then type 1; their replies may arrive
                // in either order, and either one can disable the button.
                if (connectionDetector.isConnectingToInternet()) {
                    addAnswerQuestion(quesID);
                    addAnswers();
                } else {
                    Toast.makeText(AnswerActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //dialog
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage(getString(R.string.please_wait));
        // The user cannot dismiss the dialog, so it stays until hideDialog runs from a reply or an
        // error.
        pDialog.setCancelable(false);

        recyclerView = (RecyclerView) findViewById(R.id.rvAns);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);

        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // pDialog and layoutManager must already exist here, since isAnswered shows the dialog and
        // every list build sets the layout manager.
        if (connectionDetector.isConnectingToInternet()) {
            isAnswered(quesID);
        } else {
            Toast.makeText(AnswerActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
            // Offline, the list is built from the local table with voting off.
            getAnswersFromSQL(false);
            btn_vote.setEnabled(false);
        }
    }

    //------------------------------------ createAnswersList -------------------------------------
    protected void createAnswersList(List<Answer> answerList, boolean can) {

        // Runs on every reload, so the adapter and its list are replaced each time rather than
        // updated.
        recyclerView.setLayoutManager(layoutManager);
        answerAdapter = new AnswerAdapter(context,answerList,can);
        recyclerView.setAdapter(answerAdapter);
    }
    //------------------------------------ createAnswersList -------------------------------------
    //-------------------------------------- isAnswered -----------------------------------------
    private void isAnswered(final String quesID) {
        // Showing progress dialog
        showDialog();
        // Asking the server whether this question was already answered
        StringRequest jsonReq = new StringRequest(Request.Method.POST, RequestURL.VOTING, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                // Status true with a non-empty data array means already answered; status true with
                // an empty array lets the student vote; status false, malformed JSON or a network
                // error falls back to read-only local data.
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    boolean status=jsonObj.getBoolean("status");
                    if(status)
                    {
                        String data=jsonObj.getString("data");
                        // data is read as text and parsed again as an array; each element carries
                        // an Answer_ID, e.g. [{"Answer_ID":"5"}] marks answer 5 as chosen in the
                        // local table.
                        JSONArray jsonArray=new JSONArray(data);

                        if(jsonArray.length()>0)
                        {

                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject cat=jsonArray.getJSONObject(i);
                                queryAnswerUpdate = SQLAnswer.onTableUpdate(cat.getString("Answer_ID"));
                                // getAnswersFromSQL closes the database at its end, so each pass
                                // reopens it before the next update.
                                openSQL();
                                database.execSQL(queryAnswerUpdate);
                                btn_vote.setEnabled(false);
                                // The list is rebuilt after each marked answer; only the last
                                // rebuild stays visible.
                                getAnswersFromSQL(false);
                            }

                        }
                        else
                        {
                         //   show and can update another
                            btn_vote.setEnabled(true);
                            // The only path that enables the button and builds a votable list.
                            getAnswersFromSQL(true);
                        }

                    }
                    else
                    {
                        btn_vote.setEnabled(false);
                        getAnswersFromSQL(false);
                    }
                } catch (Exception e) {
                    btn_vote.setEnabled(false);
                    getAnswersFromSQL(false);
                }
                // Closes any handle the branches above left open, such as after a failed update;
                // it does nothing when getAnswersFromSQL already closed it.
                closeSQL();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                btn_vote.setEnabled(false);
                getAnswersFromSQL(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to voting url
                Map<String, String> params = new HashMap<String, String>();
                // Answer_ID is 0 for this query, since it only asks about the question.
                params.put("GUID", session.getGUID());
                params.put("Question_ID", quesID);
                params.put("Answer_ID", "0");
                params.put("Req_ID", "3");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq, "TAG");

    }

    //-------------------------------------- isAnswered -----------------------------------------
    //---------------------------------- Operations in SQL-----------------------------------------
    //getAnswersFromSQL

    private void getAnswersFromSQL(boolean canVote) {
        // Any exception while reading, such as a null in the marker column, skips the rebuild and
        // leaves the previous list on screen.
        try {
            // Rows come from the select built for the current quesID and are read by position: 1
            // content, 2 id, 3 question id, 4 checked marker.
            queryAnswerSelect = SQLAnswer.onTableSelect(quesID);
            openSQL();

            rows = database.rawQuery(queryAnswerSelect, null);
            answerList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    answer = new Answer();
                    answer.setContent(rows.getString(1));
                    answer.setID(rows.getString(2));
                    answer.setQuestions_ID(rows.getString(3));
                    // Only the exact text "1" marks an answer as checked; any other value leaves
                    // it unchecked.
                    if (rows.getString(4).equals("1")) {
                        answer.setChecked(true);
                    } else {
                        answer.setChecked(false);
                    }
                    answerList.add(answer);
                } while (rows.moveToNext());
            }
            rows.close();
            closeSQL();
            createAnswersList(answerList,canVote);
        } catch (Exception e) {
        }

    }


    //open sql
    private void openSQL() {
        // Reopens by file name only when the handle is closed, so a second call has no effect.
        if (!database.isOpen())
            database = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
    }

    //close sql
    private void closeSQL() {
        // Skips an already closed handle, which lets isAnswered close after getAnswersFromSQL has
        // done so.
        if (database.isOpen())
            database.close();
    }
    //---------------------------------- Operations in SQL-----------------------------------------
}
