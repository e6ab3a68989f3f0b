/*
 * School contact screen with three phone numbers and a map. Each number's text view and phone icon
 * share one click handler, which reads the number from the text view and passes it to call(). The
 * map fragment is sized to a third of the display height. Once the map is ready, it shows a hybrid
 * view with a marker at fixed coordinates, titled with the school name.
 */
package com.lanmedex.alawaelschool.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmedex.alawaelschool.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SchoolActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    /////////////////variables////////
    Toolbar mToolbar;
    /**
     * Each icon dials the number shown in the text view with the same index, so the icons hold no
     * number of their own.
     */
    ImageView imgPhone_1,imgPhone_2,imgPhone_3;
    TextView phone_1,phone_2,phone_3;
    GoogleMap mMap;
    Typeface mTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        //start -------- Tool bar --------
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(10);
        // end --------  Tool bar  --------
        // Toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.school_name);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        phone_1= (TextView) findViewById(R.id.phone_1);
        phone_1.setOnClickListener(this);
        phone_2= (TextView) findViewById(R.id.phone_2);
        phone_2.setOnClickListener(this);
        phone_3= (TextView) findViewById(R.id.phone_3);
        phone_3.setOnClickListener(this);

        //imgPhone
        imgPhone_1= (ImageView) findViewById(R.id.imgPhone_1);
        imgPhone_1.setOnClickListener(this);
        imgPhone_2= (ImageView) findViewById(R.id.imgPhone_2);
        imgPhone_2.setOnClickListener(this);
        imgPhone_3= (ImageView) findViewById(R.id.imgPhone_3);
        imgPhone_3.setOnClickListener(this);
        //=========Typeface =================
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/flat.ttf");
        phone_1.setTypeface(mTypeFace);
        phone_2.setTypeface(mTypeFace);
        phone_3.setTypeface(mTypeFace);
        //=========Map =================
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = height/5;
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // This assignment replaces the height/5 value, so the map ends up one third of the
        // display: a 1920-pixel display gives a 640-pixel map.
        layoutParams.height = height/3;
        // The new layout params give the fragment's view full width and the derived height,
        // replacing the params it had from the layout.
        mapFragment.getView().setLayoutParams(layoutParams);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onClick(View v) {

        // The text and the icon with the same index dial the same number; any id not listed falls
        // to default and does nothing.
        switch (v.getId()){
            case R.id.imgPhone_1:
                call(phone_1.getText().toString());
                break;
            case R.id.imgPhone_2:
                call(phone_2.getText().toString());
                break;
            case R.id.imgPhone_3:
                call(phone_3.getText().toString());
                break;
            case R.id.phone_1:
                call(phone_1.getText().toString());
                break;
            case R.id.phone_2:
                call(phone_2.getText().toString());
                break;
            case R.id.phone_3:
                call(phone_3.getText().toString());
                break;
            default:
                break;
        }

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker at the school and move the camera
        LatLng school = new LatLng(29.9615986,30.9598066);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMap.addMarker(new MarkerOptions().position(school).title(getString(R.string.school_name)));
        // newLatLng centres the map on the marker without animation and keeps the current zoom
        // level.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(school));
    }



    /**
     * Function to call Number
     * */
    private void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The displayed text goes into the tel: URI unchanged, so any spaces or dashes in it reach
        // the dialer as they are.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // the dialer is only opened when the call permission is granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);


    }
}
