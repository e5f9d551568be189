// Out of the build: the parts of
// src/main/java/http/DispatchHandler.kt
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 5-17
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import async.Call
import async.ErrorSink
import async.Request
import async.ResponseCallback
import callback.ChunkCallback
import callback.ErrorCallback
import callback.UpdateCallback

// lines 28-32
import java.util.concurrent.CopyOnWriteArrayList
import loader.ArchivePageLoader
import menu.MenuBuilder
import menu.MenuCallback
import menuhost.MenuProviderEntry

// lines 34-38
import response.HttpResponse
import storage.FileStorage
import task.CallTask
import task.ChecksumHolder
import task.ChecksumReader

// lines 62-92
            // Every kind except 4 treats target as an HttpResponse and finishes it, dropping the
            // exception.
            4 -> (target as ErrorSink).report(e)
            else -> (target as HttpResponse).finish()
        }
    }

    override fun onActionItemClicked(menu: MenuBuilder?, item: MenuItem?): Boolean {
        when (kind) {
            0 -> {
                val listener = (target as ActionMenuView).F
                if (listener != null) {
                    val toolbar: Toolbar = (listener as ToolbarHolder).toolbar
                    // Menu providers get the click first, in list order. The first one that
                    // handles it ends dispatch before the toolbar listener is asked.
                    for (entry in toolbar.L_3.g as CopyOnWriteArrayList<*>) {
                        if ((entry as MenuProviderEntry).provider.dispatchSelected()) {
                            return true
                        }
                    }
                    val menuListener = toolbar.N
                    // Feature id 0 is Window.FEATURE_OPTIONS_PANEL, so the click is reported as an
                    // options-menu selection.
                    return if (menuListener != null) {
                        (menuListener as ToolbarMenuListener).actionBar.windowCallback.onMenuItemSelected(0, item)
                    } else {
                        false
                    }
                }
            }


// lines 125-160
    }

    override fun onMenuModeChange(menu: MenuBuilder?) {
        when (kind) {
            0 -> (target as ActionMenuView).A?.onMenuModeChange(menu)
            else -> {}
        }
    }

    override fun onDownloadUpdate() {
        val task = target as CallTask
        val request = task.request
        if (request.hasRemaining()) {
            task.sink.write(request)
        }
        // Checked again after the write, so the callback fires only once nothing remains,
        // including when this write emptied the request.
        if (!request.hasRemaining()) {
            task.callback?.onDownloadUpdate()
        }
    }


    override fun onChunk(`object`: Any?) {
        val buffer = `object` as ByteArray
        val checksumReader: ChecksumReader = (target as ChecksumHolder).reader
        // Bytes are hashed only while verifying, but readNext runs either way, so reading
        // continues.
        if (checksumReader.verifying) {
            checksumReader.state.digest.update(buffer, 0, buffer.size)
        }
        checksumReader.readNext()
    }

    override fun onResponse(call: Call?, response: Request) {
        response.transferTo(((target as ArchivePageLoader).storage as FileStorage).buffer)

// lines 184-216
    }

    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        val impl = insets.a
        val layout = target as CoordinatorLayout
        // Insets equal to layout.s are ignored, so a repeated dispatch causes no relayout.
        if (layout.s != insets) {
            layout.s = insets
            val hasUnhandledInsets = insets.d()
            val drawStatusBar = hasUnhandledInsets > 0
            layout.t = drawStatusBar
            // Drawing stays enabled if the status bar flag is set or a background exists;
            // otherwise onDraw is skipped.
            layout.setWillNotDraw(
                !(drawStatusBar || layout.background != null)
            )
            if (!impl.m()) {
                val childCount = layout.childCount
                var i = 0
                while (i < childCount) {
                    val child = layout.getChildAt(i)
                    if (child.fitsSystemWindows
                        && (child.layoutParams as CoordinatorLayout.LayoutParams).a != null
                        && impl.m()
                    ) {
                        break
                    }
                    i++
                }
            }
            layout.requestLayout()
        }
        return insets
