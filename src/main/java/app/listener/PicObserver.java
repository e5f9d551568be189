package app.listener;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.bookshelf.ViewerViewModel;
import config.AppConfig;
import app.cover.KeyValueStore;
import app.cover.PagePreloader;
import app.databinding.ActivityPicBinding;
import app.util.AppCompatUtils;

import com.selretia.renvovio.MyApplication;
import com.selretia.renvovio.activity.PicActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the reader's LiveData values; kind picks the handler: 0 loading flag, 1 menu flag, 2
 * page label, and any other value a one-shot event string.
 */
public final class PicObserver implements Observer {
    public final int kind;
    public final PicActivity activity;

    public PicObserver(PicActivity picActivity, int i) {
        this.kind = i;
        this.activity = picActivity;
    }

    /**
     * obj is cast without a type check, so each kind must be registered only on LiveData of the
     * matching type: Boolean for 0 and 1, String for the rest.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        PicActivity activity = this.activity;
        switch (i) {
            // Loading flag: true shows the loading view, false removes it.
            case 0:
                boolean loading = ((Boolean) obj).booleanValue();
                int i1 = PicActivity.zeroValue;
                if (!loading) {
                    ActivityPicBinding loadingBinding = activity.binding;
                    if (loadingBinding == null) {
                        // throw null raises a NullPointerException, so a handler that runs before
                        // binding is set stops here instead of touching views.
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // 8 is View.GONE, so the hidden loading view takes no layout space.
                    loadingBinding.loadingView.setVisibility(8);
                } else {
                    ActivityPicBinding loadingBinding2 = activity.binding;
                    if (loadingBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // 0 is View.VISIBLE.
                    loadingBinding2.loadingView.setVisibility(0);
                }
                return;
            // Menu flag: true opens the menu with fresh progress, label and preview strip; false
            // hides it. Both paths then hide the tip view.
            case 1:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                int i2 = PicActivity.zeroValue;
                PicActivity activity2 = this.activity;
                if (booleanValue) {
                    ActivityPicBinding menuBinding = activity2.binding;
                    if (menuBinding != null) {
                        // The max is written only while it is still 0, so the page count is read
                        // once and later openings reuse it. A one-page book gives a max of 0, so
                        // that book rereads the count on every opening.
                        if (menuBinding.pageSeekBar.getMax() == 0) {
                            ActivityPicBinding menuBinding2 = activity2.binding;
                            if (menuBinding2 != null) {
                                ProgressBar pageProgress = menuBinding2.pageSeekBar;
                                ViewerViewModel pageCountViewModel = activity2.viewModel;
                                if (pageCountViewModel != null) {
                                    // The progress range is 0..pageCount-1 to match zero-based
                                    // page indexes. For example, 24 pages gives max 23.
                                    pageProgress.setMax(pageCountViewModel.getFileReader().getPageCount() - 1);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        }
                        activity2.updateLayoutDirection();
                        KeyValueStore important = MyApplication.recordStore;
                        // System UI flags change only when system bars are not set to always show.
                        // Opening passes (true, true) and closing passes (false, false).
                        if (AppConfig.getInstance().hideNavigationBar) {
                            activity2.applySystemUiFlags(true, true);
                        }
                        ViewerViewModel viewerViewModel = activity2.viewModel;
                        if (viewerViewModel != null) {
                            // The bar is set to the current page on every opening, not only the
                            // first, so it follows page turns made while the menu was closed.
                            int currentPage = viewerViewModel.currentPage;
                            ActivityPicBinding activityPicBinding = activity2.binding;
                            if (activityPicBinding != null) {
                                activityPicBinding.pageSeekBar.setProgress(currentPage);
                                ViewerViewModel viewerViewModel2 = activity2.viewModel;
                                if (viewerViewModel2 != null) {
                                    viewerViewModel2.updatePageLabel(viewerViewModel2.currentPage);
                                    // Build the preview strip once, ordered by the reading direction
                                    if (activity2.previewController == null) {
                                        // This branch builds the strip with createPicViews and no
                                        // PagePreloader. The other branch passes one.
                                        if (PicActivity.isNoTransition()) {
                                            ViewerViewModel viewerViewModel3 = activity2.viewModel;
                                            if (viewerViewModel3 != null) {
                                                // Left-to-right passes the slots in layout order:
                                                // ivPre0..ivPre4 with tvPre0..tvPre4.
                                                if (!viewerViewModel3.getOptions().rightToLeft) {
                                                    ActivityPicBinding activityPicBinding2 = activity2.binding;
                                                    if (activityPicBinding2 != null) {
                                                        ImageView imageView = activityPicBinding2.ivPre0;
                                                        if (activityPicBinding2 != null) {
                                                            ImageView imageView2 = activityPicBinding2.ivPre1;
                                                            if (activityPicBinding2 != null) {
                                                                ImageView imageView3 = activityPicBinding2.ivPre2;
                                                                if (activityPicBinding2 != null) {
                                                                    ImageView imageView4 = activityPicBinding2.ivPre3;
                                                                    if (activityPicBinding2 != null) {
                                                                        ImageView imageView5 = activityPicBinding2.ivPre4;
                                                                        if (activityPicBinding2 != null) {
                                                                            TextView textView = activityPicBinding2.tvPre0;
                                                                            if (activityPicBinding2 != null) {
                                                                                TextView textView2 = activityPicBinding2.tvPre1;
                                                                                if (activityPicBinding2 != null) {
                                                                                    TextView textView3 = activityPicBinding2.tvPre2;
                                                                                    if (activityPicBinding2 != null) {
                                                                                        TextView textView4 = activityPicBinding2.tvPre3;
                                                                                        if (activityPicBinding2 != null) {
                                                                                            activity2.previewController = AppCompatUtils.createPicViews(imageView, imageView2, imageView3, imageView4, imageView5, textView, textView2, textView3, textView4, activityPicBinding2.tvPre4, activity2);
                                                                                        } else {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                    } else {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                } else {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                            } else {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                        } else {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                    } else {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                } else {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                } else {
                                                    // Otherwise the same slots go in reverse,
                                                    // ivPre4..ivPre0 and tvPre4..tvPre0, so the strip
                                                    // follows the reading direction. Image and text
                                                    // lists must stay reversed together, or labels will
                                                    // sit under the wrong images.
                                                    ActivityPicBinding activityPicBinding3 = activity2.binding;
                                                    if (activityPicBinding3 != null) {
                                                        ImageView imageView6 = activityPicBinding3.ivPre4;
                                                        if (activityPicBinding3 != null) {
                                                            ImageView imageView7 = activityPicBinding3.ivPre3;
                                                            if (activityPicBinding3 != null) {
                                                                ImageView imageView8 = activityPicBinding3.ivPre2;
                                                                if (activityPicBinding3 != null) {
                                                                    ImageView imageView9 = activityPicBinding3.ivPre1;
                                                                    if (activityPicBinding3 != null) {
                                                                        ImageView imageView10 = activityPicBinding3.ivPre0;
                                                                        if (activityPicBinding3 != null) {
                                                                            TextView textView5 = activityPicBinding3.tvPre4;
                                                                            if (activityPicBinding3 != null) {
                                                                                TextView textView6 = activityPicBinding3.tvPre3;
                                                                                if (activityPicBinding3 != null) {
                                                                                    TextView textView7 = activityPicBinding3.tvPre2;
                                                                                    if (activityPicBinding3 != null) {
                                                                                        TextView textView8 = activityPicBinding3.tvPre1;
                                                                                        if (activityPicBinding3 != null) {
                                                                                            activity2.previewController = AppCompatUtils.createPicViews(imageView6, imageView7, imageView8, imageView9, imageView10, textView5, textView6, textView7, textView8, activityPicBinding3.tvPre0, activity2);
                                                                                        } else {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                    } else {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                } else {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                            } else {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                        } else {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                    } else {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                } else {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                throw null;
                                            }
                                        } else {
                                            // This branch uses createPicViewsWithPreview and hands
                                            // it the view model's PagePreloader.
                                            ViewerViewModel viewerViewModel4 = activity2.viewModel;
                                            if (viewerViewModel4 != null) {
                                                if (!viewerViewModel4.getOptions().rightToLeft) {
                                                    ActivityPicBinding activityPicBinding4 = activity2.binding;
                                                    if (activityPicBinding4 != null) {
                                                        ImageView imageView11 = activityPicBinding4.ivPre0;
                                                        if (activityPicBinding4 != null) {
                                                            ImageView imageView12 = activityPicBinding4.ivPre1;
                                                            if (activityPicBinding4 != null) {
                                                                ImageView imageView13 = activityPicBinding4.ivPre2;
                                                                if (activityPicBinding4 != null) {
                                                                    ImageView imageView14 = activityPicBinding4.ivPre3;
                                                                    if (activityPicBinding4 != null) {
                                                                        ImageView imageView15 = activityPicBinding4.ivPre4;
                                                                        if (activityPicBinding4 != null) {
                                                                            TextView textView9 = activityPicBinding4.tvPre0;
                                                                            if (activityPicBinding4 != null) {
                                                                                TextView textView10 = activityPicBinding4.tvPre1;
                                                                                if (activityPicBinding4 != null) {
                                                                                    TextView textView11 = activityPicBinding4.tvPre2;
                                                                                    if (activityPicBinding4 != null) {
                                                                                        TextView textView12 = activityPicBinding4.tvPre3;
                                                                                        if (activityPicBinding4 != null) {
                                                                                            TextView textView13 = activityPicBinding4.tvPre4;
                                                                                            ViewerViewModel viewerViewModel5 = activity2.viewModel;
                                                                                            if (viewerViewModel5 != null) {
                                                                                                // The preloader is created lazily and stored on the
                                                                                                // view model. Later builds reuse that instance
                                                                                                // rather than making a new one.
                                                                                                if (viewerViewModel5.previewManager == null) {
                                                                                                    viewerViewModel5.previewManager = new PagePreloader(viewerViewModel5);
                                                                                                }
                                                                                                PagePreloader previewManager = viewerViewModel5.previewManager;
                                                                                                if (previewManager != null) {
                                                                                                    activity2.previewController = AppCompatUtils.createPicViewsWithPreview(imageView11, imageView12, imageView13, imageView14, imageView15, textView9, textView10, textView11, textView12, textView13, previewManager, activity2);
                                                                                                } else {
                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("previewManager");
                                                                                                    throw null;
                                                                                                }
                                                                                            } else {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                                                throw null;
                                                                                            }
                                                                                        } else {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                    } else {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                } else {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                            } else {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                        } else {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                    } else {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                } else {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                } else {
                                                    // Reversed slot order for right-to-left reading, the
                                                    // same as the branch without a preloader.
                                                    ActivityPicBinding activityPicBinding5 = activity2.binding;
                                                    if (activityPicBinding5 != null) {
                                                        ImageView imageView16 = activityPicBinding5.ivPre4;
                                                        if (activityPicBinding5 != null) {
                                                            ImageView imageView17 = activityPicBinding5.ivPre3;
                                                            if (activityPicBinding5 != null) {
                                                                ImageView imageView18 = activityPicBinding5.ivPre2;
                                                                if (activityPicBinding5 != null) {
                                                                    ImageView imageView19 = activityPicBinding5.ivPre1;
                                                                    if (activityPicBinding5 != null) {
                                                                        ImageView imageView20 = activityPicBinding5.ivPre0;
                                                                        if (activityPicBinding5 != null) {
                                                                            TextView textView14 = activityPicBinding5.tvPre4;
                                                                            if (activityPicBinding5 != null) {
                                                                                TextView textView15 = activityPicBinding5.tvPre3;
                                                                                if (activityPicBinding5 != null) {
                                                                                    TextView textView16 = activityPicBinding5.tvPre2;
                                                                                    if (activityPicBinding5 != null) {
                                                                                        TextView textView17 = activityPicBinding5.tvPre1;
                                                                                        if (activityPicBinding5 != null) {
                                                                                            TextView textView18 = activityPicBinding5.tvPre0;
                                                                                            ViewerViewModel viewerViewModel6 = activity2.viewModel;
                                                                                            if (viewerViewModel6 != null) {
                                                                                                if (viewerViewModel6.previewManager == null) {
                                                                                                    viewerViewModel6.previewManager = new PagePreloader(viewerViewModel6);
                                                                                                }
                                                                                                PagePreloader previewManager2 = viewerViewModel6.previewManager;
                                                                                                if (previewManager2 != null) {
                                                                                                    activity2.previewController = AppCompatUtils.createPicViewsWithPreview(imageView16, imageView17, imageView18, imageView19, imageView20, textView14, textView15, textView16, textView17, textView18, previewManager2, activity2);
                                                                                                } else {
                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("previewManager");
                                                                                                    throw null;
                                                                                                }
                                                                                            } else {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                                                throw null;
                                                                                            }
                                                                                        } else {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                    } else {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                } else {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                            } else {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                        } else {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                    } else {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                } else {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                throw null;
                                            }
                                        }
                                    }
                                    // The menu is made visible only after the progress, label and
                                    // strip are set up. An exception from a missing binding or
                                    // view model on the way leaves it hidden.
                                    ActivityPicBinding activityPicBinding6 = activity2.binding;
                                    if (activityPicBinding6 != null) {
                                        activityPicBinding6.controlsLayout.setVisibility(0);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    // Closing does not touch the preview strip or the progress bar.
                    // previewController stays set, so reopening skips the rebuild.
                    KeyValueStore important2 = MyApplication.recordStore;
                    if (AppConfig.getInstance().hideNavigationBar) {
                        activity2.applySystemUiFlags(false, false);
                    }
                    ActivityPicBinding menuBinding3 = activity2.binding;
                    if (menuBinding3 != null) {
                        menuBinding3.controlsLayout.setVisibility(8);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                ActivityPicBinding menuBinding4 = activity2.binding;
                if (menuBinding4 != null) {
                    // 4 is View.INVISIBLE, so the zoom image keeps its layout space. It is hidden
                    // on every menu change, both open and close.
                    menuBinding4.zoomImage.setVisibility(4);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            // Page label: the observed string is shown as "pos / total".
            case 2:
                String pos = (String) obj;
                int i3 = PicActivity.zeroValue;
                Intrinsics.checkNotNull(pos);
                ActivityPicBinding pageBinding = activity.binding;
                if (pageBinding != null) {
                    TextView tvPage = pageBinding.tvPage;
                    StringBuilder builder = new StringBuilder().append(pos).append(" / ");
                    ActivityPicBinding pageBinding2 = activity.binding;
                    if (pageBinding2 != null) {
                        // The total is derived from the progress bar max, so it is only right once
                        // case 1 has set that max. For example, pos "5" with max 23 shows "5 /
                        // 24".
                        tvPage.setText(builder.append(String.valueOf(pageBinding2.pageSeekBar.getMax() + 1)).toString());
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            // Event channel: "FIRST" and "LAST" trigger the edge-of-book handlers, "" means no
            // event, and anything else is shown as an error.
            default:
                String event = (String) obj;
                int i4 = PicActivity.zeroValue;
                // A null event skips every match and falls through to the toast, which then reads
                // "Error:null".
                if (event != null) {
                    if (event.equals("FIRST")) {
                        activity.onFirstPage();
                        ViewerViewModel firstViewModel = activity.viewModel;
                        if (firstViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        // The message is reset to "", which this handler ignores, so the same
                        // event is not handled a second time.
                        firstViewModel.pageEvent.setValue("");
                        return;
                    } else if (event.equals("LAST")) {
                        activity.onLastPage();
                        ViewerViewModel lastViewModel = activity.viewModel;
                        if (lastViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        lastViewModel.pageEvent.setValue("");
                        return;
                    } else if (event.equals("")) {
                        // "" is the idle value that this handler writes back after each event.
                        // Acting on it would repeat work on every reset.
                        return;
                    }
                }
                // Unknown events are shown once as a toast and then cleared like the known ones.
                AppCompatUtils.showToast(activity, "Error:" + event);
                ViewerViewModel errorViewModel = activity.viewModel;
                if (errorViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                errorViewModel.pageEvent.setValue("");
                return;
        }
    }
}
