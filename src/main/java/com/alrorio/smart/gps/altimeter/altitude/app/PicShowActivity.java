/*
 * Shows one saved picture whose file path arrives in the "path" extra, and lets the user share it.
 * onCreate loads the file with Picasso, cropped to fill the view, using the same drawable as the
 * placeholder and on error. shareListener turns the same path into a content URI through
 * FileProvider and offers it in a chooser.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.asas.altimeter.altitude.barometerfree.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import ads.InterstitialAds;

public class PicShowActivity extends AppCompatActivity {

    String imagePath;
    private ImageView imageView;

    public void backListener(View view) {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_show);
        imageView = findViewById(R.id.imageView2);

        imagePath = getIntent().getStringExtra("path");
        File file = new File(imagePath);
        Picasso.get().load(file).placeholder(
                        R.drawable.dummy)
                .error(R.drawable.dummy).fit().centerCrop()
                .into(imageView);
    }

    public void shareListener(View view) {

        // An empty or missing path stops here with a toast, before any URI is built.
        if (imagePath == null || imagePath.isEmpty()) {
            Toast.makeText(this, "Invalid file path", Toast.LENGTH_SHORT).show();

            return;
        }

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            // getUriForFile throws when the file lies outside the provider's configured paths, and
            // the outer catch turns that into the "Invalid file path" toast.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.asas.altimeter.altitude.barometerfree.provider", new File(imagePath));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.app_name));
            try {
                // The inner catch covers a failure to start the chooser and reports it separately
                // from a bad path.
                startActivity(Intent.createChooser(sendIntent,
                        "choose one"));
                InterstitialAds.onExternalActivityStarted();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "No app found to start share process",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            Log.i("jdoe", "excetpion " + e
                    .toString());
            Toast.makeText(this, "Invalid file path", Toast.LENGTH_SHORT).show();
        }
    }
}
