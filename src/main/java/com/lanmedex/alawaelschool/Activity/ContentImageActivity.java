/*
 * Shows one news item passed in the intent extras: title, date, text and an image. When online,
 * the image is downloaded with Volley, displayed, kept in the field b and written to a file in app
 * storage named from the date and id. When offline, that same file is decoded instead. Either path
 * hides the image view by shrinking it to zero size if no bitmap is obtained. Tapping the image
 * opens a dialog with an enlarged copy and a button that saves b to the device gallery.
 */
package com.lanmedex.alawaelschool.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class ContentImageActivity extends AppCompatActivity {

    TextView textViewFeed;
    ImageView img_view;
    Toolbar mToolbar;
    ConnectionDetector connectionDetector;
    String img_url, img_name;
    Typeface mTypeFace;
    TextView textViewDate, textViewContent;
    /**
     * Date and id together name the cached image file, e.g. date d and id 42 give d_42.jpg in the
     * files directory.
     */
    String xId, xTitle, xDate;
    /**
     * Last loaded bitmap; null until a download or cache read succeeds, and used by both the
     * enlarged view and the gallery save.
     */
    Bitmap b;
    Context context;
    SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        context = this.getApplicationContext();
        session = new SessionManagement(context);
        connectionDetector = new ConnectionDetector(context);

        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/flat.ttf");
        // Extras are read without a null check, so the caller must supply id, date, title, news,
        // img_url and img_name.
        xId = getIntent().getExtras().getString("id");

        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewDate.setText(getIntent().getExtras().getString("date"));

        textViewFeed = (TextView) findViewById(R.id.textViewFeed);
        textViewFeed.setTypeface(mTypeFace);
        xTitle = getIntent().getExtras().getString("title");
        xDate = getIntent().getExtras().getString("date");
        textViewFeed.setText(getIntent().getExtras().getString("title"));

        textViewContent = (TextView) findViewById(R.id.textViewContent);
        textViewContent.setText(getIntent().getExtras().getString("news"));
        textViewContent.setTypeface(mTypeFace);

        img_view = (ImageView) findViewById(R.id.img_view);
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage(b);
            }
        });

        img_url = getIntent().getExtras().getString("img_url");
        img_name = getIntent().getExtras().getString("img_name");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //------ to show mToolbar
        getSupportActionBar().setElevation(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }

        setTitle(getIntent().getExtras().getString("title"));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back handling and finish run, so the screen closes on the navigation tap.
                onBackPressed();
                finish();
            }
        });

        if (connectionDetector.isConnectingToInternet()) {
            // Spaces are the only characters escaped, e.g. a/b c.jpg becomes a/b%20c.jpg; a
            // maximum width and height of 0 ask Volley for the image without resizing.
            ImageRequest request = new ImageRequest(img_url.replace(" ", "%20"),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            img_view.setImageBitmap(bitmap);
                            b = bitmap;
                            // Each successful download overwrites the cached file, so the offline
                            // path shows the latest copy.
                            saveToInternalStorage(b);
                        }
                    }, 0, 0,null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Zero width and height hide the image area while the text stays laid out.
                    img_view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }
            });
            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        } else {
            // Offline, only the cached file can supply the image.
            loadImageFromStorage();
        }
    }

    private String saveToInternalStorage(Bitmap bitmapImage) {
        // This path must match the one in loadImageFromStorage; both build it from the files
        // directory, xDate and xId.
        File pathInt = new File(context.getFilesDir().getPath() + "/" + xDate + "_" + xId + ".jpg");


            FileOutputStream fo;
            try {
                fo = new FileOutputStream(pathInt);
                // The data is PNG although the name ends in .jpg; BitmapFactory detects the format
                // from the content, so loading is unaffected.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fo);
                fo.close();
            } catch (Exception e) {}

        return pathInt.getAbsolutePath();
    }
    private void loadImageFromStorage() {

        try {
            // decodeFile returns null for a missing or unreadable file, which leads to the branch
            // that hides the view.
            b = BitmapFactory.decodeFile(context.getFilesDir().getPath() + "/" + xDate + "_" + xId + ".jpg");
            if (b != null)
                img_view.setImageBitmap(b);
            else
                img_view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        } catch (Exception e) {

        }
    }

    public void openImage(Bitmap b) {
        // The view is inflated without a parent because the dialog becomes its container.
        View view = LayoutInflater.from(this).inflate(R.layout.image_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        builder.setView(view);
        ImageView disImg = (ImageView) view.findViewById(R.id.disImg);
        ImageView saveImg = (ImageView) view.findViewById(R.id.saveImg);
        // The dialog is shown before its image is set; views in the inflated layout can still be
        // updated afterward.
        builder.create().show();
        // The parameter b fills the dialog, while the save handler below uses the field of the
        // same name.
        disImg.setImageBitmap(b);
        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date d = new Date();
                // Hour and minute are plain ints with no padding, so 9:05 becomes 9:5 in the
                // title.
                int xHour = d.getHours();
                int xMin = d.getMinutes();
                // The title is the school's name, then the hour, ":" and the minute. The field b is
                // used, so nothing is saved if the image never loaded, and the toast says so.
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), ContentImageActivity.this.b, getString(R.string.Sala_wiki_path) + " " + xHour + ":" + xMin, "");
                Toast.makeText(context, saved != null ? R.string.save_img : R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
