/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The host's own activity: the uni pages live in it. The stand-in shows a plain label. */
public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText("uni-app");
        setContentView(label);
    }
}
