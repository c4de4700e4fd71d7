/*
 * Shows a fixed screen from the activity_comming_soon_message layout, with no input, state or
 * logic of its own.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.torreto.com.rvrmarathon2018.R;

public class CommingSoonMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comming_soon_message);
    }
}
