/*
 * Hosts one fragment whose class is named by the launching intent, and serves that fragment as
 * action mode store and account picker host. The fragment is created reflectively and receives all
 * of the intent's extras as its arguments. Results come back through onActivityResult. A
 * background choice ends this activity with that choice as its own result, and every other result
 * goes to the account picker helper before the superclass.
 */
package fennevio.apps.ditalix.free.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ActionMode
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.BindingActivity

/**
 * Activity companion for fragment requests
 */
@LayoutAnnotation(value = "R.layout.fragment_activity")
class RequestProxyActivity : BindingActivity(), ActionModeProvider, AccountPickerHost {

    /**
     * Pending account callback, set by the picker helper and reset to a no-op once an account
     * arrives.
     */
    override var callback: (String) -> Unit = {}

    override fun pickAccount(allowIntent: Boolean, block: (String) -> Unit) {
        AccountPickerHost.AccountPickerHelper.ensureAccount(this, allowIntent, block)
    }

    /**
     * Goes through the helper's pickAccount, which calls pickAccount above with allowIntent true.
     * So a missing account always passes the Play services check and the confirmation dialog.
     */
    override fun requestAccount(block: (String) -> Unit) {
        AccountPickerHost.AccountPickerHelper.pickAccount(this, block)
    }

    private var mode: ActionMode? = null

    override fun getActionMode(): ActionMode? = mode

    override fun setActionMode(actionMode: ActionMode?) {
        mode = actionMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // The extras are required and must hold, under clazz, a Fragment class with a no-argument
        // constructor.
        val clazz = intent.extras!!.getSerializable("clazz") as Class<*>
        val fragment = clazz.newInstance() as Fragment

        fragment.arguments = intent.extras
        // On recreation the restored fragment in mainView is kept.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.mainView, fragment)
                    .commit()

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when {
            // a selected background is passed on as this activity's result
            (requestCode == 245 && resultCode == Activity.RESULT_OK && data != null) -> {
                // background_id takes precedence over background. If neither extra is present, the
                // activity still finishes without setting a result here.
                if (data.hasExtra("background_id"))
                    setResult(Activity.RESULT_OK, Intent().putExtra("background_id", data.getIntExtra("background_id", 0)))
                else if (data.hasExtra("background"))
                    setResult(Activity.RESULT_OK, Intent().putExtra("background", data.getStringExtra("background")))
                finish()
            }
            else -> {
                AccountPickerHost.AccountPickerHelper.handleAccountResult(this, requestCode, resultCode, data)
                super.onActivityResult(requestCode, resultCode, data)
            }

        }
    }

}
