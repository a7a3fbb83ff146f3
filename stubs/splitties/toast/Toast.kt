// Stand-in for splitties-toast (com.louiscad.splitties:splitties-toast is not served here): the toast helpers the
// app calls, over android.widget.Toast.
package splitties.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import splitties.init.appCtx

@JvmName("createToastWith")
fun createToast(context: Context, @StringRes msgResId: Int, duration: Int): Toast =
    Toast.makeText(context, msgResId, duration)

fun Context.createToast(@StringRes msgResId: Int, duration: Int): Toast = Toast.makeText(this, msgResId, duration)

fun Context.createToast(msg: CharSequence, duration: Int): Toast = Toast.makeText(this, msg, duration)

/** Shows a short toast from the application context. */
fun toast(@StringRes msgResId: Int) = appCtx.createToast(msgResId, Toast.LENGTH_SHORT).show()
