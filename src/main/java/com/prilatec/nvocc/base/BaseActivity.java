package com.prilatec.nvocc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.storage.Prefs;

/**
 * Base of every screen: keeps the context, the activity and the layout's toolbar at hand.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * mContext and act both hold this activity. They are set in onCreate, so a subclass that reads
     * them before calling super.onCreate gets null.
     */
    protected Context mContext;
    protected Activity act;
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        // Runs on every screen, so Prefs is ready whichever screen opens first.
        Prefs.init(getApplicationContext());
    }

    /**
     * Finds the layout's toolbar (id toolbar), whose title the screen sets; call after setContentView.
     */
    protected void setToolbar() {
        // Null if the layout has no view with id toolbar, and then the subclasses' setTitle calls
        // throw.
        mToolbar = findViewById(R.id.toolbar);
    }

    /**
     * Shows a short toast; safe to call from a network thread.
     */
    protected void toast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
