/*
 * Builds the info dialog by inflating a layout and filling its text view with three string
 * resources joined by single spaces. The view is handed to a PdfDocument builder, themed with a
 * dialog style, which creates the returned Dialog.
 */
package reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.epub.PdfDocument;
import androidx.fragment.app.DialogFragment;

import com.selretia.renvovio.R;

import dialog.NoOpClickListener;

public final class InfoDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // getActivity is null while the fragment is detached. Throwing here gives a clear message
        // instead of a later null dereference inside the builder.
        if (activity == null) {
            throw new IllegalStateException("Activity cannot be null");
        }

        final PdfDocument builder = new PdfDocument(activity, R.style.MahDialogTema);

        final LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The layout is inflated with no parent, so no root layout params are applied to it.
        final View view = inflater.inflate(R.layout.dialog_info, null);
        final TextView infoText = view.findViewById(R.id.info_text);
        infoText.setText(getString(R.string.vol) + " " + getString(R.string.vol_up) + " " + getString(R.string.volume_down));
        builder.view = view;
        // The dialog has no title; its one button (OK) only closes it.
        builder.setPositiveButton(new NoOpClickListener());
        return builder.buildDialog();
    }
}
