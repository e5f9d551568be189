/*
 * Holds reader settings and library paths, and works out whether the library lives on removable
 * storage. detectRemovable compares libDir with the primary external storage root and stores the
 * answer in isRemovable. resolveSecondaryPath reads that flag, so it must run afterwards, and then
 * points externalPath at the secondary volume's root. Most boolean fields are plain settings not
 * read here.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;


import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    public String externalPath;
    public String pageTurningMethod;
    public boolean einkMode;
    public boolean isRemovable;
    public boolean splitAutoCrop;
    public boolean coverFadeIn;
    public boolean hideNavigationBar;
    public boolean disableAllTouch;
    public boolean useBluetooth;
    public boolean ctlByBT;
    public boolean toClick;
    public String libDir;
    public String secondaryPath;

    public StoragePaths() {
        super();
    }

    public final boolean detectRemovable() {
        // libDir must be non-null before this call. An empty path is reported as not
        // removable and leaves externalPath untouched.
        boolean empty = this.libDir.equals("");
        if (empty) {
            this.isRemovable = false;
        } else {
            String absolute =
                    Environment.getExternalStorageDirectory().getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolute, "getAbsolutePath(...)");
            this.externalPath = absolute;
            // This is a prefix test: libDir "/storage/emulated/0/Comics" under root
            // "/storage/emulated/0" counts as the same volume, so it is not removable.
            boolean sameVolume = this.libDir.startsWith(absolute);
            this.isRemovable = !sameVolume;
        }
        return this.isRemovable;
    }

    public final void resolveSecondaryPath(Context context) {
        File parent;
        File volumeDir3;
        File volumeDir2;
        File volumeDir1;
        String rootPath;
        if (this.isRemovable) {
            // Index 0 is the primary volume's app files dir and later entries are secondary
            // volumes, so index 1 is the first secondary one.
            File[] storageDirs = context.getExternalFilesDirs(null);
            // An unmounted volume is listed as null, and is then treated as absent.
            boolean hasMultiple = storageDirs.length > 1 && storageDirs[1] != null;
            if (hasMultiple) {
                String absolutePath = storageDirs[1].getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                this.secondaryPath = absolutePath;
                // Walk four levels up from the app's files dir to reach the volume root.
                rootPath = "";
                // For "/storage/X/Android/data/pkg/files" the four steps go to pkg, data, Android,
                // then "/storage/X", which becomes externalPath.
                parent = storageDirs[1].getParentFile();
                if (parent != null) {
                    volumeDir1 = parent.getParentFile();
                    if (volumeDir1 != null) {
                        volumeDir2 = volumeDir1.getParentFile();
                        if (volumeDir2 != null) {
                            volumeDir3 = volumeDir2.getParentFile();
                            if (volumeDir3 != null) {
                                rootPath = volumeDir3.getAbsolutePath();
                                if (rootPath == null) {
                                    rootPath = "";
                                }
                            }
                        }
                    }
                }
                // If any ancestor is missing, externalPath becomes empty, whereas with no usable
                // secondary volume it keeps its earlier value.
                this.externalPath = rootPath;
            }
        }
    }
}
