/*
 * Shows one exam image and keeps a copy of it for offline use. When the device is online, the
 * "img_url" extra is fetched through the shared Volley queue, shown, and written to the app's
 * files directory under a name built from the "date" and "id" extras. When offline, that same file
 * is decoded from storage instead. The loaded bitmap is kept in the field b, and a tap on the
 * image passes it to a dialog that shows it large and can insert it into the device gallery.
 */
package com.lanmedex.alawaelschool.Activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ExamImageActivity extends AppCompatActivity {
    /**
     * Holds the bitmap last shown, whether downloaded or decoded from storage; it is null until
     * one loads, and stays null when the stored file is missing.
     */
    Bitmap b;
    static final String DB_NAME = "std_mng.db";
    SQLiteDatabase database;
    String xImgUrl,xId,xDate;
    Toolbar mToolbar;
    ImageView img_view;
    Context context;
    SessionManagement session;
    ConnectionDetector connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        //start -------- Tool bar --------
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(10);
        setTitle(getIntent().getExtras().getString("title"));

        // end --------  Tool bar  --------
        // Toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //-------------------------------------------------------------------
        context = getApplicationContext();
        img_view= (ImageView) findViewById(R.id.img_view);

        xImgUrl= getIntent().getExtras().getString("img_url");
        xId= getIntent().getExtras().getString("id");
        xDate= getIntent().getExtras().getString("date");

        // Initialize SQL
        database = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
        session = new SessionManagement(context);
        connection = new ConnectionDetector(context);

        // check network
        if(connection.isConnectingToInternet()){
            // Only spaces in the URL are encoded, as %20; other characters go through as given. A
            // maximum width and height of 0 ask Volley for the image at full decoded size, and the
            // null config leaves the decode format at its default.
            ImageRequest request = new ImageRequest(
                    xImgUrl.replace(" ","%20"),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            b=bitmap;
                            img_view.setImageBitmap(bitmap);
                            // xId must parse as a decimal integer, or parseInt throws a
                            // NumberFormatException inside this callback. Each successful download
                            // rewrites the file, so the offline copy follows the latest image.
                            saveToInternalStorage(bitmap, Integer.parseInt(xId));
                        }
                    }, 0, 0, null,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // After a failed download, the broken-image icon is shown and b stays
                            // null, so a tap opens the dialog with no picture.
                            img_view.setImageDrawable( getResources().getDrawable(R.mipmap.ic_image_broken) );
                        }
                    });
            AppController.getInstance().addToRequestQueue(request);

        }else {
            // Offline, an image can appear only if an earlier online visit with the same date and
            // id saved it.
            loadImageFromStorage();
        }

        // Action Image
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImage(b);
            }
        });

    }
    // Save Image Feed
    private String saveToInternalStorage(Bitmap b,int id) {
        // The name is "<date>_<id>.jpg" in the private files directory. For example, a date extra
        // D and id 7 give D_7.jpg, the same path that loadImageFromStorage builds from xDate and
        // xId.
        File mypath=new File(context.getFilesDir().getPath()+"/"+xDate+"_"+id+".jpg");


        try {
            FileOutputStream fos = new FileOutputStream(mypath);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }
        catch (Exception e) {
        }
        // The path is returned even when the write failed, because any write exception is caught
        // above.
        return mypath.getAbsolutePath();
    }
    // Load Image
    private void loadImageFromStorage()
    {
        String path="";
        try {

            path= context.getFilesDir().getPath()+"/"+xDate+"_"+xId+".jpg";
            // decodeFile returns null when the file does not exist or cannot be decoded; that
            // clears the image view and leaves b null.
            b = BitmapFactory.decodeFile(path);
            img_view.setImageBitmap(b);


        }
        catch (Exception e)
        {

        }
    }

    // Evt . when click in image
    //Goto big image
    public void openImage(Bitmap bitmap) {
        // The view is inflated without a parent because the dialog attaches it. The bitmap is set
        // after show() through the kept ImageView reference, which still updates the visible
        // dialog.
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.image_view, null);
        AlertDialog.Builder myImgDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        myImgDialog.setView(viewInflated);
        ImageView disImgView = (ImageView) viewInflated.findViewById(R.id.disImg);
        ImageView saveImgView = (ImageView) viewInflated.findViewById(R.id.saveImg);
        myImgDialog.create().show();

        disImgView.setImageBitmap(bitmap);
       // Save to my phone gallery
        saveImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                // The title is the school's name, then the hour, ":" and the minutes. Nothing is
                // saved when the image never loaded, and the toast says so.
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), b, getString(R.string.Sala_wiki_path) + " " + date.getHours() + ":" + date.getMinutes(), "");
                Toast.makeText(context, saved != null ? R.string.save_img : R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
