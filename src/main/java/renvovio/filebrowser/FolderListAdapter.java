/*
 * A RecyclerView adapter over a replaceable list of File objects. setFolders swaps the list and
 * redraws every row. Each row is inflated from item_pick_folder and shows only the folder's name.
 * Every bind attaches a PicClickListener built from this adapter, the folder and the number 2.
 */
package renvovio.filebrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pic.PicClickListener;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PickFolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder list of the folder picker: one row per subfolder, showing its name. A row click goes to
 * PicClickListener's folder mode, which enters that folder.
 */
public final class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {
    public final PickFolderActivity activity;
    /**
     * Starts empty, so no rows show before the first setFolders call.
     */
    public List<File> folders = new ArrayList<>();

    public FolderListAdapter(PickFolderActivity activity) {
        this.activity = activity;
    }

    /** Replaces the listed folders; called by the folder list's observer. */
    public final void setFolders(List<File> folders) {
        // The list is kept by reference, not copied. Changing it later without another setFolders
        // call leaves the rows out of step with it.
        this.folders = folders;
        // Rebinds every row, without item animations.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_folder, parent, false);
        return new FolderViewHolder(row);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        File folder = this.folders.get(position);
        holder.nameTv.setText(folder.getName());
        // A new listener is set on every bind, replacing the one left from the row's previous
        // folder.
        holder.itemView.setOnClickListener(new PicClickListener(this, folder, 2));
    }

    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameTv;

        public FolderViewHolder(View row) {
            super(row);
            this.nameTv = row.findViewById(R.id.pickFolderName);
        }
    }
}
