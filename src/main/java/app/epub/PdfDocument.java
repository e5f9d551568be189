package app.epub;

import I.j_2;

import app.accessibility.ByteUtils;
import app.accessibility.Installer;

import kotlin.jvm.internal.Intrinsics;

import app.view.ZoomController;

import app.dialog.CheckedItemListener;
import app.dialog.DialogWrapper;
import app.dialog.ItemAdapter;
import app.dialog.ItemClickListener;
import app.dialog.MultiChoiceAdapter;

import g.d_2;
import g.g_2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;

/**
 * The constructor chosen decides the role: dialog builder around d_2, holder of a j_2 array, click
 * handler for a BottomSheetBehavior, or a PdfRenderer document after open. pageCount and source
 * mean different things per role. Calling a method of another role fails its cast.
 */
public final class PdfDocument implements Document, Installer {
    public int pageCount;
    public Object source;

    public PdfDocument(Context context) {
        this(context, DialogWrapper.resolveTheme(context, 0));
    }

    /**
     * In this role pageCount holds the theme resource id, which buildDialog passes to
     * DialogWrapper.
     */
    public PdfDocument(Context context, int themeResId) {
        source = new d_2(new ContextThemeWrapper(context, DialogWrapper.resolveTheme(context, themeResId)));
        pageCount = themeResId;
    }

    public PdfDocument(int pageCount, j_2[] source) {
        this.pageCount = pageCount;
        this.source = source;
    }

    public PdfDocument(BottomSheetBehavior source, int pageCount) {
        this.source = source;
        this.pageCount = pageCount;
    }

    /**
     * Copies the settings collected in source into a new dialog's controller. The dialog is always
     * cancelable, including by touching outside, with its cancel and dismiss listeners cleared.
     */
    public DialogWrapper buildDialog() {
        final d_2 p = (d_2) this.source;
        DialogWrapper dialog = new DialogWrapper(p.a, pageCount);
        View customTitleView = p.e;

        g_2 controller = dialog.controller;
        if (customTitleView != null) {
            // A custom title view replaces the title and icon, which are then not applied.
            controller.w = customTitleView;
        } else {
            CharSequence title = p.d;
            if (title != null) {
                controller.d = title;
                TextView titleView = controller.u;
                // If the view is null, only the stored text is kept.
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable icon = p.c;
            if (icon != null) {
                controller.s = icon;
                ImageView iconView = controller.t;
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                    controller.t.setImageDrawable(icon);
                }
            }
        }
        CharSequence message = p.f;
        if (message != null) {
            controller.e = message;
            TextView messageView = controller.v;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        CharSequence positiveText = p.g;
        if (positiveText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            controller.c(-1, positiveText, p.h);
        }
        CharSequence negativeText = p.i;
        if (negativeText != null) {
            controller.c(-2, negativeText, p.j);
        }
        if (p.l != null || p.m != null) {
            final AlertController$RecycleListView listView = (AlertController$RecycleListView) p.b.inflate(controller.A, null);
            // A supplied adapter takes precedence over the plain item list
            Object listAdapter = p.q
                ? new MultiChoiceAdapter(p, p.a, controller.B, p.l, listView)
                : (p.m != null ? p.m : new ItemAdapter(p.a, p.r ? controller.C : controller.D, android.R.id.text1, p.l));
            controller.x = (ListAdapter) listAdapter;
            controller.y = p.s;
            if (p.n != null) {
                listView.setOnItemClickListener(new ItemClickListener(p, controller));
            } else if (p.t != null) {
                listView.setOnItemClickListener(new CheckedItemListener(p, listView, controller));
            }
            // Choice mode 1 is ListView.CHOICE_MODE_SINGLE and 2 is CHOICE_MODE_MULTIPLE. If both
            // flags are set, p.r's single mode wins.
            if (p.r) {
                listView.setChoiceMode(1);
            } else if (p.q) {
                listView.setChoiceMode(2);
            }
            controller.f_3 = listView;
        }
        View contentView = p.o;
        if (contentView != null) {
            controller.g = contentView;
            controller.h = false;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        ZoomController keyListener = p.k;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        d_2 p = (d_2) this.source;
        p.i = p.a.getText(2131820601);
        p.j = listener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        d_2 p = (d_2) this.source;
        p.g = p.a.getText(2131820821);
        p.h = listener;
    }

    @Override
    public boolean isEmpty() {
        return this.pageCount == 0;
    }

    @Override
    public boolean onClick(View v) {
        ((BottomSheetBehavior) this.source).B(this.pageCount);
        return true;
    }

    @Override
    public boolean open(String filePath, String password) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        try {
            this.source = new PdfRenderer(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));
            this.pageCount = ((PdfRenderer) this.source).getPageCount();
            return ((PdfRenderer) this.source) != null ? pageCount != 0 ? true : false : false;
        } catch (Exception exception) {
            exception.printStackTrace();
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
                            bitmap = Bitmap.createBitmap(ByteUtils.roundToInt(page.getWidth() * scale), ByteUtils.roundToInt(page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            Intrinsics.checkNotNull(bitmap);
                            // Mode 1 is PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
                            page.render(bitmap, null, matrix, 1);
                        } catch (Exception exception) {
                            exception.printStackTrace();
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
