/*
 * The host's single screen, built in code: a button with the fixed id android.R.id.button1 so that
 * a test can find and click it. The extras are read only when it is clicked, and getStringExtra
 * gives null for any extra that is missing, so startMainActivity then receives null.
 */
package ysf.example;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.selviro.ysframework.app.MMkSdkManager;

/**
 * The host app's screen that opens the SDK: its button hands the user's name, phone and
 * hospital code (the extras "name", "phone", "hospital") to startMainActivity.
 */
public class HostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button start = new Button(this);
        start.setId(android.R.id.button1);
        start.setText("盆底训练");
        start.setOnClickListener(v -> MMkSdkManager.getInstance().startMainActivity(this,
                getIntent().getStringExtra("name"),
                getIntent().getStringExtra("phone"),
                getIntent().getStringExtra("hospital")));
        setContentView(start);
    }
}
