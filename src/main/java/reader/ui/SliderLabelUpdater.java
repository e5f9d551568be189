/*
 * Mirrors the slider's value into the dialog's count label as an integer, adding 4 when the
 * dialog's orientation is not portrait. Nothing is shown while the label is null.
 */
package reader.ui;

import android.content.res.Configuration;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

public final class SliderLabelUpdater implements Slider.OnChangeListener {
    public final ReaderSettingsDialog settings;

    public SliderLabelUpdater(ReaderSettingsDialog settings) {
        this.settings=settings;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        final ReaderSettingsDialog settings=this.settings;
        if(Configuration.ORIENTATION_PORTRAIT==settings.orientation){
            final TextView listCountText = settings.listCountText;
            if (listCountText!=null){
                listCountText.setText(String.valueOf((int) slider.getValue()));
                return;
            }
        } else{
            final TextView listCountText = settings.listCountText;
            if (listCountText!=null){
                // With a slider value of 2.0, the label shows 6 here and 2 in portrait.
                listCountText.setText(String.valueOf((int) slider.getValue()+4));
            }
        }

    }
}
