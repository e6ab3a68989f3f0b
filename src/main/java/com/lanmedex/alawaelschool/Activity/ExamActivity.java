/*
 * Lists the marks of one exam, read from the app's local SQLite database. The exam id and title
 * come from intent extras. SQLMark turns the id into a query, each result row becomes a Mark, and
 * the list goes to a card adapter. That adapter is wrapped in a slide-in animation adapter on a
 * vertical RecyclerView with dividers. The database is opened in onCreate, reopened by openSQL
 * only if it is closed, and closed once the rows are copied, so the query runs before the view is
 * built.
 */
package com.lanmedex.alawaelschool.Activity;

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
import android.widget.TextView;

import com.lanmedex.alawaelschool.Adapter.CardAdapter.CardMarkAdapter;
import com.lanmedex.alawaelschool.Adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.SQLQuery.SQLMark;
import com.lanmedex.alawaelschool.Class.Mark;
import com.lanmedex.alawaelschool.R;
import com.lanmedex.alawaelschool.UI.Animation.SlideInBottomAnimatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExamActivity extends AppCompatActivity {
    RecyclerView.LayoutManager layoutManager;
    Toolbar mToolbar;
    /**
     * File name of the private database opened with openOrCreateDatabase; the file is created
     * empty if it does not exist yet.
     */
    static final String DB_NAME = "std_mng.db";
    Mark mark;
    SlideInBottomAnimatorAdapter bottomAnimatorAdapter;
    String ID,queryMarkSelect;
    ArrayList<Mark> markList;
    Context context;
    Typeface typeface;
    Cursor rows;
    SessionManagement session;
    ConnectionDetector connection;
    SQLiteDatabase database;
    RecyclerView recyclerView;
    CardMarkAdapter markAdapter;
    TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        //start -------- Tool bar --------
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }
        setTitle(getIntent().getExtras().getString("title"));
        // This extra is the exam id that getMarksFromSQL turns into the marks query at the end of
        // onCreate.
        ID = getIntent().getExtras().getString("ID");
        // Toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // end --------  Tool bar  --------




        //start -------- Initializing Variables --------
        context = getApplicationContext();
        session = new SessionManagement(context);
        connection = new ConnectionDetector(context);
        database = openOrCreateDatabase(DB_NAME, MODE_PRIVATE , null);
        typeface=Typeface.createFromAsset(context.getAssets(),"fonts/flat.ttf");

        txtTitle= (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(getIntent().getExtras().getString("title"));
        txtTitle.setTypeface(typeface);

        //Marks list
        recyclerView=(RecyclerView) findViewById( R.id.rv);
        // Fixed size tells the RecyclerView that its own size does not depend on the adapter
        // contents, so it can skip re-measuring when the list changes.
        recyclerView.setHasFixedSize(true);
        layoutManager= new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Cards exams
        getMarksFromSQL(ID);


    }

    // marks section from SQL
    private void getMarksFromSQL(String examID) {
        try {

            queryMarkSelect = SQLMark.onTableSelect(examID);
            // On the first call from onCreate the database is already open, so openSQL changes
            // nothing; it reopens only after a previous closeSQL.
            openSQL();
            rows = database.rawQuery(queryMarkSelect, null);
            markList =new ArrayList<>();
            // moveToFirst is false for an empty result, so the loop is skipped and an empty list
            // still reaches createView, giving a list with no cards.
            if (rows.moveToFirst()) {
                do {
                    mark = new Mark();
                    // Columns are read by position: index 2 goes to the name, 3 to the high mark
                    // and 4 to the mark, so the query from SQLMark must return at least five
                    // columns in that order.
                    mark.setName(rows.getString(2));
                    mark.setHigh_Mark(rows.getString(3));
                    mark.setMark(rows.getString(4));
                    markList.add(mark);
                } while (rows.moveToNext());
            }
            rows.close();
            // The database is closed before the view is built, so the adapter must only hold the
            // copied Mark objects and never the cursor.
            closeSQL();
            createView(markList);
        } catch (Exception e) {

        }
    }


    /**
     * The card adapter builds the rows, and the animator adapter wraps it so items slide in from
     * the bottom; the RecyclerView holds the wrapper, not markAdapter.
     */
    private void createView(List<Mark> markList) {
        // Card out
        markAdapter = new CardMarkAdapter(context,markList);
        bottomAnimatorAdapter = new SlideInBottomAnimatorAdapter<>(markAdapter, recyclerView);
        recyclerView.setAdapter(bottomAnimatorAdapter);
    }

    //Create function to open DB
    private void openSQL(){
        // The isOpen check keeps an open handle instead of opening a second one over the same
        // file.
        if (!database.isOpen()){database = openOrCreateDatabase(DB_NAME, MODE_PRIVATE , null);}
    }
    private void closeSQL(){
        // Closing only when open makes a second closeSQL call do nothing.
        if (database.isOpen()){ database.close();}
    }


}
