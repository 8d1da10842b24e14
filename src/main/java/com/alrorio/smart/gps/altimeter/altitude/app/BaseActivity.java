/*
 * Base for activities that hands subclasses the activity itself as a context, a PrefsStore, the
 * fragment manager it last returned, and a toast helper that places text by a gravity with no
 * offset.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.altitude.PrefsStore;

public class BaseActivity extends AppCompatActivity {

    protected Context context = this;
    protected PrefsStore prefsHelper = new PrefsStore();
    /**
     * The manager last returned by getSupportFragmentManager().
     */
    protected FragmentManager fragmentManager;

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Each call stores the manager, so the field stays null until this method has been called
        // at least once.
        fragmentManager = super.getSupportFragmentManager();
        return fragmentManager;
    }

    public void showToast(String text, int duration, int gravity) {
        Toast toast = Toast.makeText(this, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
