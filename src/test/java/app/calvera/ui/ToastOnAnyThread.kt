package app.calvera.ui

import android.content.Context
import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The compose test rule resumes a screen's coroutines on the thread that finished their IO work,
 * where the app's own dispatcher would resume them on the main thread; a toast made there gets the
 * main looper, as it would have on the main thread.
 */
@Implements(Toast::class)
class ToastOnAnyThread : ShadowToast() {
    @RealObject
    private lateinit var toast: Toast

    @Implementation
    protected fun __constructor__(context: Context, looper: Looper?) {
        Shadow.invokeConstructor(
            Toast::class.java, toast,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(Looper::class.java, looper ?: Looper.myLooper() ?: Looper.getMainLooper())
        )
    }
}
