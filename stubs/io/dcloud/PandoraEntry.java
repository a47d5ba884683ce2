/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * The host's own activity: the uni pages live in it, and the plug-in opens its dialogs on it as a
 * FragmentActivity. The stand-in shows a plain label.
 */
public class PandoraEntry extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText("uni-app");
        setContentView(label);
    }
}
