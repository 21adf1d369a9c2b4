package tiny.lib.misc.app;

/**
 * Base of the library's activities: an AppCompat activity with the support action bar.
 */
public class BaseActivity extends ExKtActionBarActivity {
}
