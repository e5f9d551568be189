package reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.epub.PdfDocument;
import app.fragment.DialogFragmentBase;

import com.selretia.renvovio.R;

import dialog.NoOpClickListener;

public final class InfoDialogFragment extends DialogFragmentBase {

    @Override
    public final Dialog Q() {
        final Activity activity = i();
        // Fails before building anything if the fragment has no activity.
        if (activity == null) {
            throw new IllegalStateException("Activity cannot be null");
        }

        final PdfDocument builder = new PdfDocument(activity, R.style.MahDialogTema);
        g.d_2 params = builder.source;

        final LayoutInflater inflater = J().getLayoutInflater();
        // The view is inflated with no parent view, and the dialog holds it directly.
        final View view = inflater.inflate(R.layout.dialog_info, null);
        final TextView infoText = view.findViewById(R.id.info_text);
        // Three string resources are joined with single spaces into one line.
        infoText.setText(o(R.string.vol) + " " + o(R.string.vol_up) + " " + o(R.string.volume_down));
        params.o = view;
        params.d = o(R.string.ok) + "";
        builder.setNegativeButton(new NoOpClickListener());
        return builder.buildDialog();
    }
}
