/*
 * Folder picker that starts at the path given in the "URI" intent extra and keeps its browsing
 * history in FolderBrowserViewModel.folderStack. onCreate inflates and checks every view by hand,
 * builds MainBinding, colors it from ThemeColorState, seeds the view model once, and wires the
 * click listeners and an observer on folderItems. When a second storage volume is mounted it also
 * shows a storage button. refreshUi copies the stack state onto the path label, the OK button and
 * the return row. navigateUp pops the stack but does not refresh the labels, so onBackPressed
 * calls refreshUi after it.
 */
package com.selretia.renvovio.activity;

import app.settings.ToggleListener;
import androidx.viewbinding.ViewBindings;

import app.cover.ThemeColorState;

import app.image.split.ButtonScaleTouchListener;

import androidx.core.view.ViewCompat;

import app.bookshelf.FolderBrowserViewModel;
import app.bookshelf.FolderScanner;

import app.font.ComponentBridge;

import app.listener.PickFolderClickListener;

import renvovio.filebrowser.FolderListAdapter;

import app.databinding.MainBinding;

import config.AppConfig;

import kotlin.jvm.internal.Intrinsics;

import app.listener.ObserverAdapter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.activity.EdgeToEdge;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.selretia.renvovio.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public final class PickFolderActivity extends AppCompatActivity {
   /**
    * Built in onCreate; every use checks it and throws the uninitialized-property exception if
    * onCreate has not got that far.
    */
   public MainBinding binding;
   /**
    * Holds the "URI" extra once onCreate has run, and is empty before that.
    */
   public String initialPath = "";
   /**
    * Root of the second storage volume, four directory levels above that volume's app-specific
    * folder; stays empty when no second volume is mounted.
    */
   public String storageRoot = "";
   public FolderBrowserViewModel viewModel;
   public FolderListAdapter adapter;
   public ThemeColorState themeColors;
   /**
    * Created lazily, and only when e-ink mode is off.
    */
   public ButtonScaleTouchListener buttonScaleAnimator;

   /**
    * Returns the view model or throws if it is read before onCreate assigns it, so callers never
    * receive null from here.
    */
   public final FolderBrowserViewModel getViewModel() {
      FolderBrowserViewModel vm = this.viewModel;
      if (vm != null) return vm;
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      throw null;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Edge-to-edge is enabled by this call only below API 35; on API 35 and later it is skipped.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         EdgeToEdge.enable(this);
      }
      super.onCreate(savedInstanceState);
      // Inflated without a parent, so root is the layout's own top view; it is later cast to
      // LinearLayout, which the layout's root must therefore be.
      View root = this.getLayoutInflater().inflate(R.layout.activity_pick_folder, null, false);
      // missingId always names the view currently being looked up. If any lookup returns null, the
      // nested ifs fall through to the throw at the end, which reports that ID; for example, a
      // layout without pathTv fails with pathTv's resource name.
      int missingId = R.id.actionBtn;
      Button actionBtn = ViewBindings.findChildViewById(root, R.id.actionBtn);
      if (actionBtn != null) {
         missingId = R.id.folderRv;
         RecyclerView folderRv = ViewBindings.findChildViewById(root, R.id.folderRv);
         if (folderRv != null) {
            missingId = R.id.listLayout;
            LinearLayout listLayout = ViewBindings.findChildViewById(root, R.id.listLayout);
            if (listLayout != null) {
               missingId = R.id.header;
               ConstraintLayout header = ViewBindings.findChildViewById(root, R.id.header);
               if (header != null) {
                  missingId = R.id.okBtn;
                  Button okBtn = ViewBindings.findChildViewById(root, R.id.okBtn);
                  if (okBtn != null) {
                     missingId = R.id.pathTv;
                     TextView pathTv = ViewBindings.findChildViewById(root, R.id.pathTv);
                     if (pathTv != null) {
                        missingId = R.id.returnCl;
                        ConstraintLayout returnCl = ViewBindings.findChildViewById(root, R.id.returnCl);
                        if (returnCl != null) {
                           missingId = R.id.returnIv;
                           ImageView returnIv = ViewBindings.findChildViewById(root, R.id.returnIv);
                           if (returnIv != null) {
                              missingId = R.id.storageIv;
                              ImageView storageIv = ViewBindings.findChildViewById(root, R.id.storageIv);
                              if (storageIv != null) {
                                 missingId = R.id.titleView;
                                 TextView titleView = ViewBindings.findChildViewById(root, R.id.titleView);
                                 if (titleView != null) {
                                    LinearLayout rootLayout = (LinearLayout)root;
                                    // Positional constructor: the argument order must match
                                    // MainBinding's parameter order, or views end up in the wrong
                                    // fields.
                                    this.binding = new MainBinding(rootLayout, actionBtn, folderRv, listLayout, header, okBtn, pathTv, returnCl, storageIv, titleView);
                                    this.setContentView(rootLayout);
                                    MainBinding views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    ViewCompat.setOnApplyWindowInsetsListener(views.root, new ToggleListener(13));
                                    // Supplies the backgroundColor and textColor applied below to
                                    // the header, list, buttons and root.
                                    ThemeColorState theme = new ThemeColorState(this);
                                    this.themeColors = theme;
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.header.setBackgroundColor(theme.backgroundColor);
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.titleView.setTextColor(theme.textColor);
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.listLayout.setBackgroundColor(theme.backgroundColor);
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.actionBtn.setTextColor(theme.textColor);
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.okBtn.setTextColor(theme.textColor);
                                    // Stops the system from drawing a contrast scrim behind the
                                    // navigation bar, so the root's background color shows there.
                                    this.getWindow().setNavigationBarContrastEnforced(false);

                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.root.setBackgroundColor(theme.backgroundColor);
                                    // String.valueOf turns a missing extra into the text "null",
                                    // so initialPath is never a null reference and currentFolder
                                    // then becomes a relative File named null.
                                    this.initialPath = String.valueOf(this.getIntent().getStringExtra("URI"));
                                    this.viewModel = new ComponentBridge(this).getViewModel(FolderBrowserViewModel.class);
                                    // initialized is set after the first load. A view model that
                                    // already holds it keeps its folder and stack instead of
                                    // resetting to initialPath.
                                    if (!this.getViewModel().initialized) {
                                       // currentFolder is assigned before loading so that
                                       // refreshUi, later in this method, shows the starting path.
                                       this.getViewModel().currentFolder = new File(this.initialPath);
                                       File current = this.getViewModel().currentFolder;
                                       if (current != null) {
                                          this.getViewModel().loadFolder(current);
                                       }

                                       this.getViewModel().initialized = true;
                                    }

                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    // The adapter is built with this activity and is recreated
                                    // with it, whereas the view model is fetched rather than
                                    // constructed.
                                    views.folderRv.setLayoutManager(new LinearLayoutManager(this));
                                    FolderListAdapter folderAdapter = new FolderListAdapter(this);
                                    this.adapter = folderAdapter;
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.folderRv.setAdapter(folderAdapter);
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    // Each clickable view gets the same PickFolderClickListener
                                    // class with this activity and its own integer: storageIv 0,
                                    // returnCl 1, okBtn 2, actionBtn 3.
                                    views.returnCl.setOnClickListener(new PickFolderClickListener(this, 1));
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.okBtn.setOnClickListener(new PickFolderClickListener(this, 2));
                                    views = this.binding;
                                    if (views == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("binding");
                                       throw null;
                                    }

                                    views.actionBtn.setOnClickListener(new PickFolderClickListener(this, 3));
                                    // Observed with this activity as lifecycle owner, so updates
                                    // arrive only while it is started, and the observer is dropped
                                    // when the activity is destroyed.
                                    this.getViewModel().folderItems.observe(this, new ObserverAdapter(3, this));
                                    // Runs once after setup so that the path label, the OK
                                    // strike-through and the return row match the seeded or
                                    // retained view model before any click.
                                    this.refreshUi();
                                    // Queried on every onCreate, so adding or removing a volume
                                    // between recreations changes whether the storage button
                                    // appears.
                                    File[] external = this.getExternalFilesDirs(null);
                                    // Index 0 is the primary volume. The storage button is shown
                                    // and wired only when a second volume exists and is mounted
                                    // (an unavailable one is listed as null).
                                    if (external.length > 1 && external[1] != null) {
                                       // 外部存储卷的根目录位于应用目录向上四级
                                       File parent4 = external[1].getParentFile();
                                       // For a path like
                                       // /storage/ABCD-1234/Android/data/pkg/files, the walk
                                       // passes pkg, data and Android and yields
                                       // /storage/ABCD-1234; any missing parent leaves rootPath
                                       // empty.
                                       String rootPath = "";
                                       if (parent4 != null) {
                                          File parent3 = parent4.getParentFile();
                                          if (parent3 != null) {
                                             File parent2 = parent3.getParentFile();
                                             if (parent2 != null) {
                                                File parent1 = parent2.getParentFile();
                                                if (parent1 != null) {
                                                   rootPath = parent1.toString();
                                                }
                                             }
                                          }
                                       }

                                       this.storageRoot = rootPath;
                                       views = this.binding;
                                       if (views == null) {
                                          Intrinsics.throwUninitializedPropertyAccessException("binding");
                                          throw null;
                                       }

                                       // Visibility is set only in this branch; without a second
                                       // volume, storageIv keeps whatever visibility the layout
                                       // gives it.
                                       views.storageIv.setVisibility(View.VISIBLE);
                                       // The icon changes only when startsWith holds for the current
                                       // folder and storageRoot; otherwise the inflated image
                                       // stays.
                                       if (StringsKt.startsWith(String.valueOf(this.getViewModel().currentFolder), this.storageRoot, false)) {
                                          views = this.binding;
                                          if (views == null) {
                                             Intrinsics.throwUninitializedPropertyAccessException("binding");
                                             throw null;
                                          }

                                          views.storageIv.setImageResource(R.drawable.ic_removable_storage);
                                       }

                                       views = this.binding;
                                       if (views == null) {
                                          Intrinsics.throwUninitializedPropertyAccessException("binding");
                                          throw null;
                                       }

                                       views.storageIv.setOnClickListener(new PickFolderClickListener(this, 0));
                                       // The press-scale effect is skipped in e-ink mode. One
                                       // listener is created per activity and then reused.
                                       if (!AppConfig.getInstance().einkMode) {
                                          views = this.binding;
                                          if (views == null) {
                                             Intrinsics.throwUninitializedPropertyAccessException("binding");
                                             throw null;
                                          }

                                          View storageView = views.storageIv;
                                          if (this.buttonScaleAnimator == null) {
                                             this.buttonScaleAnimator = new ButtonScaleTouchListener(this);
                                          }
                                          ButtonScaleTouchListener scaleListener = this.buttonScaleAnimator;
                                          if (scaleListener != null) {
                                             storageView.setOnTouchListener(scaleListener);
                                          } else {
                                             Intrinsics.throwUninitializedPropertyAccessException("buttonScaleAnimator");
                                             throw null;
                                          }
                                       }
                                    }
                                    // The successful path ends here; only a failed view lookup
                                    // reaches the throw below.
                                    return;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName returns the full package:type/name form, so the message names exactly
      // which view the layout lacks.
      String resourceName = root.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Takes all of its state from the view model. The label shows the current_path string followed
    * by currentFolder, or "null" if none is set. An empty folderStack means there is nothing to go
    * back to, so OK is struck through and the return row is hidden; otherwise the strike is
    * cleared and the row is shown.
    */
   public final void refreshUi() {
      MainBinding views = this.binding;
      if (views != null) {
         views.pathTv.setText(this.getString(R.string.current_path) + this.getViewModel().currentFolder);
         if (this.getViewModel().folderStack.empty()) {
            views = this.binding;
            if (views == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            TextView okText = views.okBtn;
            Intrinsics.checkNotNullExpressionValue(okText, "okBtn");
            // OR sets only the strike-through bit and leaves the other paint flags alone, so
            // repeated calls change nothing further.
            okText.setPaintFlags(okText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            views = this.binding;
            if (views != null) {
               views.returnCl.setVisibility(View.GONE);
               return;
            }

            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            views = this.binding;
            if (views == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            TextView okText = views.okBtn;
            Intrinsics.checkNotNullExpressionValue(okText, "okBtn");
            // AND with the complement clears only that bit; a label that is not struck through is
            // left unchanged.
            okText.setPaintFlags(okText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            views = this.binding;
            if (views != null) {
               views.returnCl.setVisibility(View.VISIBLE);
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }
   }

   /**
    * Pops the most recent folder and makes it current. If that empties the stack, it reloads
    * through loadFolder; otherwise it lists the folder's children and hands them, with a fresh
    * result list, to a FolderScanner coroutine. Trace: a stack [A, B] with B on top pops B, leaves
    * [A] and takes the scanner path; the next call pops A, empties the stack, calls loadFolder(A)
    * and hides view. The path label is not updated here.
    */
   public final void navigateUp(View view) {
      FolderBrowserViewModel model = this.getViewModel();
      Stack stack = model.folderStack;
      // Checked before popping because Stack.pop throws EmptyStackException on an empty stack;
      // with nothing to pop, currentFolder is left as it is.
      File previous = stack.empty() ? null : (File) stack.pop();
      if (previous != null) {
         model.currentFolder = previous;
         if (stack.empty()) {
            model.loadFolder(previous);
         } else {
            // listFiles returns null when previous is not a readable directory, and that null is
            // passed on as it is.
            File[] children = previous.listFiles();
            ArrayList result = new ArrayList<>();
            // Launched in viewModelScope, so the scan is cancelled if the view model is cleared,
            // but it may still be running when this method returns.
            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FolderScanner(children, result, model, null));
         }
      }

      // Rechecked after the pop, so the return view disappears as soon as the last entry has been
      // used.
      if (this.getViewModel().folderStack.empty()) {
         view.setVisibility(View.GONE);
      }
   }

   @Override
   public final void onBackPressed() {
      if (!this.getViewModel().folderStack.empty()) {
         MainBinding views = this.binding;
         if (views != null) {
            ConstraintLayout returnLayout = views.returnCl;
            Intrinsics.checkNotNullExpressionValue(returnLayout, "returnCl");
            this.navigateUp(returnLayout);
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         this.refreshUi();
      } else {
         this.finish();
      }
   }
}
