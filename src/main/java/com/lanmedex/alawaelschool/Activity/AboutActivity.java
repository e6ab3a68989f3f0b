/*
 * Shows the contact screen: three phone numbers with matching icons, a website link, an email
 * address, the app's version name and a map. onCreate looks up each view, sends every tap to this
 * activity's onClick, applies one asset font to the texts, sizes the map fragment and requests the
 * map asynchronously. onClick maps the tapped view's id to a dial, browser or email intent.
 * onMapReady runs later, once the map is available, and places a single marker.
 */
package com.lanmedex.alawaelschool.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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

public class AboutActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Set only in onMapReady, so it stays null until the asynchronous map load completes and code
     * in onCreate must not use it.
     */
    GoogleMap mMap;
    Typeface mTypeFace;
    /**
     * Each icon dials the same number as the text view with the same suffix; the number is read
     * from that text at tap time, not stored separately.
     */
    ImageView imgPhone_1,imgPhone_2,imgPhone_3 ;
    TextView phone_1,phone_2,phone_3,website,email,txtComName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        phone_1=(TextView)findViewById(R.id.phone_1);
        phone_1.setOnClickListener(this);

        phone_2=(TextView)findViewById(R.id.phone_2);
        phone_2.setOnClickListener(this);

        phone_3=(TextView)findViewById(R.id.phone_3);
        phone_3.setOnClickListener(this);

        imgPhone_1=(ImageView)findViewById(R.id.imgPhone_1);
        imgPhone_1.setOnClickListener(this);

        imgPhone_2=(ImageView)findViewById(R.id.imgPhone_2);
        imgPhone_2.setOnClickListener(this);

        imgPhone_3=(ImageView)findViewById(R.id.imgPhone_3);
        imgPhone_3.setOnClickListener(this);

        website=(TextView)findViewById(R.id.website);
        website.setOnClickListener(this);

        email=(TextView)findViewById(R.id.email);
        email.setOnClickListener(this);

        txtComName=(TextView)findViewById(R.id.txtComName);
        // One font from assets is loaded once and shared by the name, the three numbers, the
        // website, the email and the version text.
        mTypeFace=Typeface.createFromAsset(this.getAssets(), "fonts/flat.ttf");
        txtComName.setTypeface(mTypeFace);
        phone_1.setTypeface(mTypeFace);
        phone_2.setTypeface(mTypeFace);
        phone_3.setTypeface(mTypeFace);
        website.setTypeface(mTypeFace);
        email.setTypeface(mTypeFace);
        //map
        int height = getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        parms.height = height/5;

        TextView ver=(TextView)findViewById(R.id.ver);

        PackageInfo packageInfo = null;
        try {
            // Flags 0 are enough to read versionName; if the lookup throws NameNotFoundException,
            // the version view keeps its layout text and default font.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            ver.setText(packageInfo.versionName);
            ver.setTypeface(mTypeFace);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The map fragment is declared in the layout, so its view already exists here and can be
        // resized before the map itself is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map view takes a third of the display height, e.g. a 1920-pixel display gives 640;
        // integer division drops the remainder, so 1000 gives 333.
        parms.height = height/3;
        mapFragment.getView().setLayoutParams(parms);
        // onMapReady is called back later with the map; nothing in onCreate waits for it.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        // Only views registered in onCreate reach here, and each phone text and its icon lead to
        // the same call.
        switch (v.getId())
        {
            case R.id.phone_1 :
                call(phone_1.getText().toString());
                break;
            case R.id.phone_2 :
                call(phone_2.getText().toString());
                break;
            case R.id.phone_3 :
                call(phone_3.getText().toString());
                break;
            case R.id.imgPhone_1 :
                call(phone_1.getText().toString());
                break;
            case R.id.imgPhone_2 :
                call(phone_2.getText().toString());
                break;
            case R.id.imgPhone_3 :
                call(phone_3.getText().toString());
                break;
            case R.id.website :
                visitWeb();
                break;
            case R.id.email :
                sendEmail();
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Fixed coordinates; newLatLng moves only the camera position, so the map keeps its
        // current zoom.
        LatLng target = new LatLng(33.536030, 36.299110);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMap.addMarker(new MarkerOptions().position(target).title(getString(R.string.com_name)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(target));

    }
    /**
     * Builds an ACTION_DIAL intent whose tel: URI is the displayed text, e.g. text 123 gives
     * tel:123.
     */
    private void call(String no)
    {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:"+no));
        // The dialer opens only when CALL_PHONE is already granted; otherwise the tap returns
        // without starting anything and no permission request is made.
        if (ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phoneIntent);
    }
    private void visitWeb(){
        // Opens a fixed address in whichever app handles ACTION_VIEW for http links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company-site.example/"));
        startActivity(browserIntent);
    }
    private void sendEmail()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        // The displayed email text becomes the only recipient; no subject or body is set.
        i.putExtra(Intent.EXTRA_EMAIL , new String[]{email.getText().toString()});
        startActivity(Intent.createChooser(i, getString(R.string.send_email)));
    }
}
