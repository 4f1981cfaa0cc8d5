/*
 * Bundles several deferred callbacks into one Runnable: run picks a branch by kind, then casts
 * target and payload to the types that branch needs. Kinds 0 and 1 deliver results to an activity
 * result registry, 2 notifies a DRM listener, 3 queues a listener-set event, 4 refreshes a
 * category's channel list in a live fragment, and any other kind forwards a result to a profile
 * installer diagnostics callback. Callers must pair each kind with matching target and payload
 * types, or the casts throw ClassCastException.
 */
package androidx.activity

import app.cache.CacheStore
import android.content.Intent
import android.content.IntentSender
import android.view.View
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.profileinstaller.ProfileInstaller
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.chunk.b_2
import com.google.android.exoplayer2.util.ListenerSet
import app.ui.LiveCategoryStreamsCallback
import com.zallavo.iptvnova.model.CategorySection
import app.ui.LiveFragment
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet
import listeners.ListenerSetEvents
import m0.Wrapper

/** Runs one of several deferred actions; [kind] selects which one. */
class DispatchRunnable(
    @JvmField val target: Any,
    @JvmField val arg: Int,
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Same fields with payload and arg swapped in the parameter list; it only reorders them for
     * the primary constructor.
     */
    constructor(target: Any, payload: Any?, arg: Int, kind: Int) : this(target, arg, payload, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val registry = target as ActivityResultRegistry
                val output = (payload as ActivityResultContract.SynchronousResult<*>).value
                // The registry hands the synchronous result to the callback registered for request
                // code arg; with no callback it keeps it as a pending result under its key.
                registry.dispatchResult(arg, output)
            }

            1 -> {
                val registry = target as ActivityResultRegistry
                val error = payload as IntentSender.SendIntentException
                // The send failure travels back as an intent holding the exception, so the caller
                // receives it through the normal result path.
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", error)
                // Result code 0 is Activity.RESULT_CANCELED, so the request reports as cancelled.
                registry.dispatchResult(arg, 0, intent)
            }

            2 -> {
                val dispatcher = target as DrmSessionEventListener.EventDispatcher
                val listener = payload as DrmSessionEventListener
                // arg is the DRM session state; the deprecated overload is still called first.
                listener.onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId)
                listener.onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId, arg)
            }

            3 -> {
                val listeners = target as CopyOnWriteArraySet<*>
                val event = payload as ListenerSet.Event<*>
                ListenerSetEvents.queueEvent(listeners, arg, event)
            }

            4 -> {
                val holder = target as LiveCategoryStreamsCallback
                val catId = payload as String
                val fragment = holder.A as LiveFragment
                val ctx = fragment.context
                val allChannels = fragment.allChannels
                // Saved ordering needs a context and is skipped while the fragment is detached;
                // sorting and the list update still run.
                if (ctx != null) {
                    CacheStore.applySavedOrder(fragment.context, CacheStore.buildKey("channels", catId), allChannels, b_2(fragment, 13))
                }
                fragment.sortChannels(allChannels)
                // Hands the adapter a copy, so later changes to allChannels do not alter what it
                // shows.
                fragment.listAdapter.setChannels(ArrayList(allChannels))
                // arg is the channel count: 0 shows the empty view, while 12 hides it.
                fragment.emptyView?.visibility = if (arg == 0) View.VISIBLE else View.GONE
                fragment.categoryLoading = false
                // Only the first section whose id matches gets the count; with no match, no count
                // changes.
                for (item in fragment.categories) {
                    val section = item as CategorySection
                    if (catId == section.id) {
                        section.channelCount = arg
                        break
                    }
                }
                fragment.channelAdapter?.notifyDataSetChanged()
            }

            else -> {
                val wrapper = target as Wrapper
                val callback = wrapper.callback as ProfileInstaller.DiagnosticsCallback
                callback.onResultReceived(arg, payload)
            }
        }
    }
}
