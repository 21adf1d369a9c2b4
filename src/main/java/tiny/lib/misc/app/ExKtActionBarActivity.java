package tiny.lib.misc.app;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity with the support action bar; the screens' fragments reach the bar through it.
 */
public class ExKtActionBarActivity extends AppCompatActivity {
}
