/*
 * Implements ViewBinding for the folder picker's views. The constructor stores the ten views it is
 * given, and getRoot hands back the LinearLayout root, typed as View, for the host to install.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the folder picker's layout (activity_pick_folder), filled by PickFolderActivity.onCreate.
 */
public final class MainBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button actionBtn;
    public final RecyclerView folderRv;
    public final LinearLayout listLayout;
    public final ConstraintLayout header;
    public final Button okBtn;
    public final TextView pathTv;
    public final ConstraintLayout returnCl;
    public final ImageView storageIv;
    public final TextView titleView;

    /**
     * No argument is checked, so a null view stays null until first used. The two Buttons, two
     * TextViews and two ConstraintLayouts are easy to swap by position.
     */
    public MainBinding(LinearLayout root, Button actionBtn, RecyclerView folderRv, LinearLayout listLayout,
            ConstraintLayout header, Button okBtn, TextView pathTv, ConstraintLayout returnCl,
            ImageView storageIv, TextView titleView) {
        this.root = root;
        this.actionBtn = actionBtn;
        this.folderRv = folderRv;
        this.listLayout = listLayout;
        this.header = header;
        this.okBtn = okBtn;
        this.pathTv = pathTv;
        this.returnCl = returnCl;
        this.storageIv = storageIv;
        this.titleView = titleView;
    }

    @Override
    public View getRoot() {
        // Always the same root instance passed to the constructor.
        return this.root;
    }
}
