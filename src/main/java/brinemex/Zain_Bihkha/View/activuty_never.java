/*
 * Activity that only inflates the activuty_never layout when created; it keeps no state and
 * handles no input of its own.
 */
package brinemex.Zain_Bihkha.View;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brinemex.Zain_Bihkha.R;

public final class activuty_never extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activuty_never);
    }
}
