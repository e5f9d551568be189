// Out of the build: the parts of
// src/main/java/app/pic/SeekBarListener.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 84-100
                return;
            }
            case 2: {
                Object obj = this.owner;
                SeekBarPreference seekBarPreference = (SeekBarPreference) obj;
                // The value is synced only on user moves, and then only when updates are
                // continuous or no drag is in progress. Otherwise just the label changes, showing
                // position + mMin.
                if (!z || (!seekBarPreference.mUpdatesContinuously && seekBarPreference.mTrackingTouch)) {
                    TextView textView = ((SeekBarPreference) obj).mSeekBarValueTextView;
                    if (textView != null) {
                        textView.setText(String.valueOf(i + ((SeekBarPreference) obj).mMin));
                        return;
                    }
                    return;
                }
                ((SeekBarPreference) obj).syncValueInternal(seekBar);

// lines 216-223
            } else {
                SeekBarPreference seekBarPreference = (SeekBarPreference) this.owner;
                // The drag flag is cleared before syncing, and the sync runs only if position +
                // mMin differs from the stored value.
                seekBarPreference.mTrackingTouch = false;
                if (seekBar.getProgress() + seekBarPreference.mMin != seekBarPreference.mSeekBarValue) {
                    seekBarPreference.syncValueInternal(seekBar);
                }
