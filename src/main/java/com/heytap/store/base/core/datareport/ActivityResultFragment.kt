/*
 * Shows the system share chooser and reports back through ISystemShareEvent, using a headless
 * fragment that removes itself afterwards. The caller creates it with newInstance and calls
 * perform. perform adds the fragment synchronously, registers a one-shot broadcast receiver, and
 * launches the chooser through the result launcher made in onCreate. The receiver reports the
 * picked target. The activity result reports whether onPause ran, taken as the panel having been
 * shown, and then calls detach. onDetach unregisters the launcher and any receiver still
 * registered.
 */
package com.heytap.store.base.core.datareport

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

class ActivityResultFragment : Fragment() {
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var listener: ISystemShareEvent? = null
    /**
     * Set only in onPause, so it is true only if the host paused after the fragment was added.
     */
    private var sharePanelShowed = false
    private var shareReceiver: BroadcastReceiver? = null
    /**
     * Kept so onDetach unregisters from the same context the receiver was registered on.
     */
    private var receiverContext: Context? = null

    internal fun detach() {
        try {
            when {
                // A nested fragment is removed through its parent's child manager, and one added
                // to an activity through the activity's manager. Any exception here is printed and
                // swallowed.
                parentFragment != null -> {
                    parentFragment?.childFragmentManager?.beginTransaction()?.apply {
                        remove(this@ActivityResultFragment)
                        commit()
                    }
                    childFragmentManager.executePendingTransactions()
                }

                activity != null -> {
                    activity?.supportFragmentManager?.apply {
                        val ft = this.beginTransaction()
                        ft.remove(this@ActivityResultFragment)
                        ft.detach(this@ActivityResultFragment)
                        ft.commit()
                        this.executePendingTransactions()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is registered in onCreate, so the launcher exists only after the fragment has been
        // added.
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
        sharePanelShowed = true
    }

    fun perform(context: Context, startIntent: Intent) {
        try {
            (context as? FragmentActivity)?.supportFragmentManager?.apply {
                val ft = this.beginTransaction()
                ft.add(this@ActivityResultFragment, ActivityResultFragment::class.java.simpleName)
                ft.commit()
                this.executePendingTransactions()
            }

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // The receiver unregisters itself on the first broadcast. Clearing
                    // shareReceiver stops onDetach from unregistering it a second time.
                    context.unregisterReceiver(this)
                    shareReceiver = null
                    val clickedComponent = intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                    Log.d(
                        "ActivityResultFragment",
                        "clickedComponent： ${clickedComponent?.packageName}"
                    )
                    listener?.onItemClick(clickedComponent)
                }
            }

            val action = context.packageName + "_SHARE_ACTION"
            // setPackage limits delivery to this app. From Android 12 on, FLAG_MUTABLE lets the
            // system add EXTRA_CHOSEN_COMPONENT to this intent.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent(action).setPackage(context.packageName),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            )

            // From Android 13 on, registerReceiver needs an explicit export flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, IntentFilter(action))
            }
            shareReceiver = receiver
            receiverContext = context
            // When a target is picked, the chooser sends the pending intent with the chosen
            // component, which reaches the receiver above.
            val chooser = Intent.createChooser(startIntent, null, pendingIntent.intentSender)
            launcher?.launch(chooser)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance(listener: ISystemShareEvent?): ActivityResultFragment {
            return ActivityResultFragment().apply {
                this.listener = listener
            }
        }
    }
}
