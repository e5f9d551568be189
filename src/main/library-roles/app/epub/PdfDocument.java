// Out of the build: the parts of
// src/main/java/app/epub/PdfDocument.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 9-19

import app.view.ZoomController;

import app.dialog.CheckedItemListener;
import app.dialog.DialogWrapper;
import app.dialog.ItemAdapter;
import app.dialog.ItemClickListener;
import app.dialog.MultiChoiceAdapter;

import g.d_2;
import g.g_2;

// lines 76-103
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

// lines 113-148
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
