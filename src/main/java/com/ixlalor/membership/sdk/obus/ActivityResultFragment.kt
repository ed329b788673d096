/*
 * Shows the system share chooser for an Intent and reports the outcome, using a fragment with no
 * UI that is added to the caller's activity only for the duration of one share. perform adds the
 * fragment and registers a broadcast receiver behind a PendingIntent, which the chooser fires when
 * a target is picked. It then launches the chooser through the launcher registered in onCreate.
 * onPause records that the chooser covered the host, and the result callback hands that flag to
 * the listener before removing the fragment. onDetach unregisters the launcher and any receiver
 * still held, and clears the fields that refer to them.
 */
package com.ixlalor.membership.sdk.obus

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixlalor.membership.sdk.listener.ISystemShareEvent

class ActivityResultFragment : Fragment() {

    /**
     * Null until onCreate registers it and cleared again in onDetach; perform relies on its
     * synchronous add having run onCreate before it calls launch.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var listener: ISystemShareEvent? = null
    private var shareReceiver: BroadcastReceiver? = null
    /**
     * The context the receiver was registered on, kept so onDetach can unregister from that same
     * context.
     */
    private var receiverContext: Context? = null

    /**
     * Starts false and is set only in onPause; nothing sets it back to false.
     */
    private var sharePanelShowed = false

    companion object {
        /**
         * The listener is passed through this factory instead of a constructor, because fragments
         * need a no-argument constructor; a fragment the system recreates therefore comes back
         * with a null listener.
         */
        fun newInstance(event: ISystemShareEvent?): ActivityResultFragment {
            val fragment = ActivityResultFragment()
            fragment.listener = event
            return fragment
        }
    }

    /**
     * Removes this fragment from the manager that holds it: the parent's child manager when
     * nested, otherwise the activity's manager. It then runs pending transactions so the removal
     * happens right away. Any exception is printed and swallowed.
     */
    internal fun detach() {
        try {
            if (parentFragment != null) {
                val fm = parentFragment?.childFragmentManager
                fm?.beginTransaction()?.apply {
                    remove(this@ActivityResultFragment)
                    commit()
                }
                childFragmentManager.executePendingTransactions()
            } else {
                val activity = activity ?: return
                val fm = activity.supportFragmentManager
                fm.beginTransaction().apply {
                    remove(this@ActivityResultFragment)
                    detach(this@ActivityResultFragment)
                    commit()
                }
                fm.executePendingTransactions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The callback fires when the chooser returns, whatever the result code, and reports
        // whether onPause ran in between.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            listener?.panelShowResult(sharePanelShowed)
            detach()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        launcher?.unregister()
        launcher = null
        shareReceiver?.let { receiverContext?.unregisterReceiver(it) }
        shareReceiver = null
        receiverContext = null
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // When the chooser activity covers the host, this fragment is paused; that pause is what
        // marks the panel as shown.
        sharePanelShowed = true
    }

    fun perform(context: Context, startIntent: Intent) {
        try {
            (context as? FragmentActivity)?.apply {
                supportFragmentManager.beginTransaction().apply {
                    add(this@ActivityResultFragment, "ActivityResultFragment")
                    commit()
                }
                // Running the add now brings the fragment to onCreate, so launcher is registered
                // before launch is reached below.
                supportFragmentManager.executePendingTransactions()
            }

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // Unregisters on the first delivery. If nothing is chosen, no broadcast
                    // arrives and the receiver stays registered until this fragment detaches.
                    context.unregisterReceiver(this)
                    shareReceiver = null
                    // Names the app the user picked; this is null if the intent or the extra is
                    // missing.
                    val clickedComponent = intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                    Log.d("ActivityResultFragment", "clickedComponent： ${clickedComponent?.packageName}")
                    listener?.onItemClick(clickedComponent)
                }
            }
            // For example, the package com.example.app gives com.example.app_SHARE_ACTION. The
            // same string goes into both the PendingIntent and the filter so that they match.
            val action = context.packageName + "_SHARE_ACTION"
            // Mutable, so the chooser can fill in EXTRA_CHOSEN_COMPONENT.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent(action).setPackage(context.packageName),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            )
            // From API 33, registerReceiver needs an export flag for broadcasts from outside the
            // system; older versions take no flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, IntentFilter(action))
            }
            shareReceiver = receiver
            receiverContext = context

            // Passing the IntentSender makes the chooser send the broadcast above once a target is
            // chosen; the launch result then arrives in the callback set in onCreate.
            launcher?.launch(Intent.createChooser(startIntent, null, pendingIntent.intentSender))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
