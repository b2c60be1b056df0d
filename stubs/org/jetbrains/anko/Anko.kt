// Stand-in for Anko Commons 0.10.x (org.jetbrains.anko): Intents with extras, alert and progress dialogs,
// doAsync/uiThread and ImageView.imageResource, as this app calls them.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.widget.ImageView
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

/** Puts each extra by its runtime type, so the target reads it back with the matching getter. */
@PublishedApi
internal fun createIntent(context: Context, target: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, target)
    for ((key, value) in params) {
        // An unsupported value throws IllegalArgumentException here, where Anko throws its own
        // AnkoException.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}

class AlertBuilder(context: Context, message: CharSequence, title: CharSequence?) {
    private val builder = AlertDialog.Builder(context).setMessage(message).setTitle(title)

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this, message, title).apply { init?.invoke(this) }

fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null,
                                        init: (ProgressDialog.() -> Unit)? = null): ProgressDialog =
    ProgressDialog(this).apply {
        isIndeterminate = true
        setMessage(message)
        setTitle(title)
        init?.invoke(this)
        show()
    }

class AnkoAsyncContext<T>(internal val weakRef: WeakReference<T>)

/**
 * An unbounded cached pool, where Anko's BackgroundExecutor uses a scheduled pool of twice the
 * processor count, so many tasks here may each get their own thread.
 */
private val backgroundExecutor = Executors.newCachedThreadPool()

/** Runs task on a background thread; an exception goes to exceptionHandler, if any. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            // With no handler the throwable is dropped silently, where Anko's default handler
            // prints its stack trace.
            exceptionHandler?.invoke(t)
        }
    })
}

/** Runs f on the main thread with the receiver of doAsync; false if that receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}

var ImageView.imageResource: Int
    @Deprecated("ImageView keeps no resource id", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)
