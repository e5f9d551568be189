package app.epub;

import androidx.appcompat.app.AlertDialog;
import androidx.core.provider.FontsContractCompat.FontInfo;

import app.util.AppCompatUtils;

import com.selretia.renvovio.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;

/**
 * The constructor chosen decides the role: dialog builder around an AlertDialog.Builder, holder of
 * a FontInfo array, click handler for a BottomSheetBehavior, or a PdfRenderer document after open.
 * pageCount and source mean different things per role. Calling a method of another role fails its
 * cast.
 */
public final class PdfDocument implements Document {
    public int pageCount;
    public Object source;
    /** Dialog role: the custom content view and the title, applied by buildDialog. */
    public View view;
    public CharSequence title;

    public PdfDocument(Context context) {
        this(context, 0);
    }

    /**
     * In this role pageCount holds the theme resource id, which the AlertDialog.Builder in source
     * resolves (0 picks the context's alertDialogTheme).
     */
    public PdfDocument(Context context, int themeResId) {
        source = new AlertDialog.Builder(context, themeResId);
        pageCount = themeResId;
    }

    public PdfDocument(int pageCount, FontInfo[] source) {
        this.pageCount = pageCount;
        this.source = source;
    }

    public PdfDocument(BottomSheetBehavior source, int pageCount) {
        this.source = source;
        this.pageCount = pageCount;
    }

    /**
     * Applies the title and content view set on this builder and creates the dialog. The dialog is
     * always cancelable, including by touching outside, with its cancel and dismiss listeners
     * cleared.
     */
    public AlertDialog buildDialog() {
        final AlertDialog.Builder builder = (AlertDialog.Builder) this.source;
        CharSequence title = this.title;
        if (title != null) {
            builder.setTitle(title);
        }
        View contentView = this.view;
        if (contentView != null) {
            builder.setView(contentView);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        return dialog;
    }

    /**
     * BUTTON_POSITIVE, labelled OK: the button whose listener applies a choice.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = (AlertDialog.Builder) this.source;
        builder.setPositiveButton(R.string.dialog_ok, listener);
    }

    /**
     * BUTTON_NEGATIVE, labelled Cancel.
     */
    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = (AlertDialog.Builder) this.source;
        builder.setNegativeButton(R.string.dialog_cancel, listener);
    }

    @Override
    public boolean isEmpty() {
        return this.pageCount == 0;
    }

    public boolean onClick(View v) {
        ((BottomSheetBehavior) this.source).setState(this.pageCount);
        return true;
    }

    @Override
    public boolean open(String filePath, String password) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        ParcelFileDescriptor fd = null;
        try {
            this.source = new PdfRenderer(fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));
            fd = null; // the renderer owns it now
            this.pageCount = ((PdfRenderer) this.source).getPageCount();
            return this.source != null && pageCount != 0;
        } catch (Exception exception) {
            exception.printStackTrace();
            // A descriptor the renderer refused (a damaged or protected file) is closed here.
            if (fd != null) {
                AppCompatUtils.closeQuietly(fd, exception);
            }
            return false;
        }
    }

    @Override
    public boolean hasNextPage(int pageIndex) {
        // The last index is pageCount - 1: with 5 pages, index 3 gives true and index 4 false.
        // With 0 pages every index from -1 up gives false.
        return pageIndex < pageCount - 1;
    }

    @Override
    public Bitmap renderPage(int pageIndex, int width, int height, boolean cropWhite) {
        // Returns null when no renderer is open or rendering fails. Locking on the renderer keeps
        // one page open at a time, which PdfRenderer requires.
        PdfRenderer renderer = (PdfRenderer) source;
        if (renderer != null) {
            Bitmap bitmap = null;
            synchronized (renderer) {
                PdfRenderer current = (PdfRenderer) this.source;
                PdfRenderer.Page page = current != null ? current.openPage(pageIndex) : null;
                if (page != null) {
                    try {
                        try {
                            // Fits the page in width x height, keeping its aspect ratio. A 600x800
                            // page into 300x300 gives scale min(0.5, 0.375) = 0.375 and a 225x300
                            // bitmap.
                            float scaleX = ((float) width) / ((float) page.getWidth());
                            float scaleY = ((float) height) / ((float) page.getHeight());
                            float scale = Math.min(scaleX, scaleY);
                            bitmap = Bitmap.createBitmap(MathKt.roundToInt(page.getWidth() * scale), MathKt.roundToInt(page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            bitmap = null;
                        }
                    } finally {
                        // Closing in finally lets the next openPage succeed even after a failed
                        // render.
                        page.close();
                    }
                }
            }
            return bitmap;
        }
        return null;
    }

    @Override
    public int getPageCount() {
        return this.pageCount;
    }

    public PdfDocument() {
    }
}
