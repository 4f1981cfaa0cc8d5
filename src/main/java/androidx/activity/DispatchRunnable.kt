package androidx.activity

import E3.CacheStore
import android.content.Intent
import android.content.IntentSender
import android.view.View
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.chunk.b_2
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.internal.measurement.P1_2
import com.zallavo.iptvnova.model.CategorySection
import app.ui.LiveFragment
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet
import m0.Wrapper
import app.ads.ResultHolder
import u0.Callback

/** Runs one of several deferred actions; [kind] selects which one. */
class DispatchRunnable(
    @JvmField val target: Any,
    @JvmField val arg: Int,
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Takes the same values as the primary constructor, with arg and payload in the other order.
     */
    constructor(target: Any, payload: Any?, arg: Int, kind: Int) : this(target, arg, payload, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val registry = target as ResultRegistry
                val output = (payload as ResultHolder).value
                val key = registry.requestCodeToKey[arg]
                if (key != null) {
                    val info = registry.keyToEntry[key]
                    val callback = info?.callback
                    // With no registered callback, the result is stored in pendingResults under
                    // its key, replacing any earlier one, and the key leaves pendingLaunches.
                    if (callback == null) {
                        registry.pendingLaunches.remove(key)
                        registry.pendingResults[key] = output
                    } else {
                        // The key is removed as the result is delivered, so a repeated dispatch
                        // for the same key skips the callback unless the key is added back.
                        if (registry.keysToRemove.remove(key)) {
                            @Suppress("UNCHECKED_CAST")
                            (callback as androidx.activity.result.ActivityResultCallback<Any>).onActivityResult(output)
                        }
                    }
                }
            }

            1 -> {
                val registry = target as ResultRegistry
                val error = payload as IntentSender.SendIntentException
                // The send failure travels as an intent extra, delivered for request code arg with
                // result code 0.
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", error)
                registry.dispatch(arg, 0, intent)
            }

            2 -> {
                val dispatcher = target as DrmSessionEventListener.EventDispatcher
                val listener = payload as DrmSessionEventListener
                DrmSessionEventListener.EventDispatcher.d(dispatcher, listener, arg)
            }

            3 -> {
                val listeners = target as CopyOnWriteArraySet<*>
                val event = payload as ListenerSet.Event<*>
                ListenerSet.a(listeners, arg, event)
            }

            4 -> {
                val holder = target as P1_2
                val catId = payload as String
                val fragment = holder.A as LiveFragment
                val ctx = fragment.context
                val allChannels = fragment.allChannels
                // The stored channel cache is applied only while the fragment has a context;
                // sorting and the list update still run.
                if (ctx != null) {
                    CacheStore.applyStored(fragment.context, CacheStore.buildKey("channels", catId), allChannels, b_2(fragment, 13))
                }
                fragment.sortChannels(allChannels)
                fragment.listAdapter.setItems(ArrayList(allChannels))
                // arg is the channel count, so the empty view shows only when it is zero.
                fragment.emptyView?.visibility = if (arg == 0) View.VISIBLE else View.GONE
                fragment.categoryLoading = false
                for (item in fragment.categories) {
                    val section = item as CategorySection
                    // Only the first section with a matching id gets the count.
                    if (catId == section.id) {
                        section.channelCount = arg
                        break
                    }
                }
                fragment.channelAdapter?.notifyDataSetChanged()
            }

            else -> {
                val wrapper = target as Wrapper
                val callback = wrapper.callback as Callback
                callback.onEvent(arg, payload)
            }
        }
    }
}
