/*
 * Applies the viewer's LiveData changes to the picture activity's views, with one class serving
 * several observers chosen by kind. Kind 0 shows or hides the loading view, kind 1 opens or closes
 * the control menu, kind 2 rewrites the page label, and every other kind handles page events sent
 * as strings. Opening the menu sizes the page seek bar from the reader's page count while its max
 * is still 0, and it builds the preview strip once, keeping it in the activity for later openings.
 * Kind 2 reads its total from that same seek bar, so the two branches share state through the
 * binding.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.bookshelf.ViewerViewModel;
import config.AppConfig;
import app.cover.PagePreloader;
import app.databinding.ActivityPicBinding;
import app.util.AppCompatUtils;

import com.selretia.renvovio.activity.PicActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PicObserver implements Observer {
    /**
     * Fixed at construction. It picks the branch of onChanged and so decides which value type this
     * observer expects.
     */
    public final int kind;
    /**
     * Its binding and view model are read afresh on every change rather than captured, so any
     * later replacement of those fields is seen here.
     */
    public final PicActivity activity;

    public PicObserver(PicActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * value is cast without a type check, so each kind must be registered only on LiveData of the
     * matching type: Boolean for 0 and 1, String for the rest.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        PicActivity activity = this.activity;
        switch (this.kind) {
            // Kind 0: true shows the loading view and false hides it. A null value throws on
            // unboxing before either arm runs.
            case 0:
                boolean loading = ((Boolean) value).booleanValue();
                if (!loading) {
                    ActivityPicBinding loadingBinding = activity.binding;
                    // The binding is checked inside each arm, so an unset binding throws
                    // UninitializedPropertyAccessException whichever flag arrives.
                    if (loadingBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // GONE, so the hidden loading view takes no layout space.
                    loadingBinding.loadingView.setVisibility(View.GONE);
                } else {
                    ActivityPicBinding loadingBinding2 = activity.binding;
                    if (loadingBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    loadingBinding2.loadingView.setVisibility(View.VISIBLE);
                }
                return;
            // Kind 1: true opens the control menu and false closes it. Both arms end at the shared
            // step below that hides the zoom image.
            case 1:
                boolean menuVisible = ((Boolean) value).booleanValue();
                if (menuVisible) {
                    ActivityPicBinding menuBinding = activity.binding;
                    if (menuBinding != null) {
                        // A max of 0 is taken to mean the bar is not yet sized, so the reader's
                        // page count is fetched only then. Once a book of two or more pages has
                        // set a larger max, this block is skipped on later openings. A one-page
                        // book sets 0 again and so repeats the lookup on each opening.
                        if (menuBinding.pageSeekBar.getMax() == 0) {
                            ActivityPicBinding menuBinding2 = activity.binding;
                            if (menuBinding2 != null) {
                                // pageProgress is the same seek bar, reached through a second
                                // binding lookup. The max set here is the value kind 2 later uses
                                // for its total.
                                ProgressBar pageProgress = menuBinding2.pageSeekBar;
                                ViewerViewModel pageCountViewModel = activity.viewModel;
                                if (pageCountViewModel != null) {
                                    // Seek bar positions are zero-based page indices. A book of 12
                                    // pages gives max 11, so positions run from 0 to 11.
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
                        // The layout direction is updated before the seek bar is moved and before
                        // the preview strip is built below.
                        activity.updateLayoutDirection();
                        // With hideNavigationBar set in the shared AppConfig, opening applies the
                        // system UI flags with (true, true) and closing applies them with (false,
                        // false). Without it, the menu leaves the system UI alone in both
                        // directions.
                        if (AppConfig.getInstance().hideNavigationBar) {
                            activity.applySystemUiFlags(true, true);
                        }
                        ViewerViewModel viewerViewModel = activity.viewModel;
                        if (viewerViewModel != null) {
                            // The thumb is moved to the view model's current page on every
                            // opening, so it follows page turns made while the menu was closed.
                            // For example, current page 7 puts the thumb on index 7 of a 0 to 11
                            // bar.
                            int currentPage = viewerViewModel.currentPage;
                            ActivityPicBinding activityPicBinding = activity.binding;
                            if (activityPicBinding != null) {
                                activityPicBinding.pageSeekBar.setProgress(currentPage);
                                ViewerViewModel viewerViewModel2 = activity.viewModel;
                                if (viewerViewModel2 != null) {
                                    // The label is refreshed from the same currentPage value that
                                    // positioned the seek bar, so the two agree when the menu
                                    // appears.
                                    viewerViewModel2.updatePageLabel(viewerViewModel2.currentPage);
                                    // Build the preview strip once, ordered by the reading direction
                                    if (activity.previewController == null) {
                                        // Two choices pick the builder. isNoTransition selects
                                        // createPicViews without a preloader, otherwise
                                        // createPicViewsWithPreview is used with a PagePreloader.
                                        // rightToLeft in the view model's options decides whether
                                        // the five image views and five labels go in index order 0
                                        // to 4 or 4 to 0. This gives four branches of the same
                                        // shape.
                                        if (PicActivity.isNoTransition()) {
                                            // In this branch the view model is needed only for its
                                            // options; no preloader is involved.
                                            ViewerViewModel viewerViewModel3 = activity.viewModel;
                                            if (viewerViewModel3 != null) {
                                                // The reading direction is read once, when the strip
                                                // is built. While previewController stays set, this
                                                // block does not run again, so a later change of
                                                // rightToLeft does not reorder an existing strip.
                                                if (!viewerViewModel3.getOptions().rightToLeft) {
                                                    ActivityPicBinding activityPicBinding2 = activity.binding;
                                                    if (activityPicBinding2 != null) {
                                                        // Left to right: the image views are gathered as
                                                        // ivPre0 to ivPre4 and paired position by position
                                                        // with labels tvPre0 to tvPre4.
                                                        ImageView ivPre0 = activityPicBinding2.ivPre0;
                                                        if (activityPicBinding2 != null) {
                                                            ImageView ivPre1 = activityPicBinding2.ivPre1;
                                                            if (activityPicBinding2 != null) {
                                                                ImageView ivPre2 = activityPicBinding2.ivPre2;
                                                                if (activityPicBinding2 != null) {
                                                                    ImageView ivPre3 = activityPicBinding2.ivPre3;
                                                                    if (activityPicBinding2 != null) {
                                                                        ImageView ivPre4 = activityPicBinding2.ivPre4;
                                                                        if (activityPicBinding2 != null) {
                                                                            TextView tvPre0 = activityPicBinding2.tvPre0;
                                                                            if (activityPicBinding2 != null) {
                                                                                TextView tvPre1 = activityPicBinding2.tvPre1;
                                                                                if (activityPicBinding2 != null) {
                                                                                    TextView tvPre2 = activityPicBinding2.tvPre2;
                                                                                    if (activityPicBinding2 != null) {
                                                                                        TextView tvPre3 = activityPicBinding2.tvPre3;
                                                                                        if (activityPicBinding2 != null) {
                                                                                            // The activity is passed last, after the ten views.
                                                                                            // The result is stored in previewController, and
                                                                                            // that non-null value is what stops this whole block
                                                                                            // from running on later openings.
                                                                                            activity.previewController = AppCompatUtils.createPicViews(ivPre0, ivPre1, ivPre2, ivPre3, ivPre4, tvPre0, tvPre1, tvPre2, tvPre3, activityPicBinding2.tvPre4, activity);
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
                                                    // Right to left: the same views are gathered in
                                                    // reverse, ivPre4 down to ivPre0 with labels tvPre4
                                                    // down to tvPre0. The first slot the builder
                                                    // receives is therefore ivPre4 paired with tvPre4.
                                                    ActivityPicBinding activityPicBinding3 = activity.binding;
                                                    if (activityPicBinding3 != null) {
                                                        ImageView ivPre4 = activityPicBinding3.ivPre4;
                                                        if (activityPicBinding3 != null) {
                                                            ImageView ivPre3 = activityPicBinding3.ivPre3;
                                                            if (activityPicBinding3 != null) {
                                                                ImageView ivPre2 = activityPicBinding3.ivPre2;
                                                                if (activityPicBinding3 != null) {
                                                                    ImageView ivPre1 = activityPicBinding3.ivPre1;
                                                                    if (activityPicBinding3 != null) {
                                                                        ImageView ivPre0 = activityPicBinding3.ivPre0;
                                                                        if (activityPicBinding3 != null) {
                                                                            TextView tvPre4 = activityPicBinding3.tvPre4;
                                                                            if (activityPicBinding3 != null) {
                                                                                TextView tvPre3 = activityPicBinding3.tvPre3;
                                                                                if (activityPicBinding3 != null) {
                                                                                    TextView tvPre2 = activityPicBinding3.tvPre2;
                                                                                    if (activityPicBinding3 != null) {
                                                                                        TextView tvPre1 = activityPicBinding3.tvPre1;
                                                                                        if (activityPicBinding3 != null) {
                                                                                            // Each image view still goes with the label of the
                                                                                            // same index; only the sequence handed to the
                                                                                            // builder is reversed.
                                                                                            activity.previewController = AppCompatUtils.createPicViews(ivPre4, ivPre3, ivPre2, ivPre1, ivPre0, tvPre4, tvPre3, tvPre2, tvPre1, activityPicBinding3.tvPre0, activity);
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
                                                // An unset view model here throws before any
                                                // assignment. previewController stays null and the
                                                // controls are not made visible, so the next opening
                                                // tries to build the strip again.
                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                throw null;
                                            }
                                        } else {
                                            // With transitions enabled, the strip is built with a
                                            // preloader, in the same two orders as the branch
                                            // above.
                                            ViewerViewModel viewerViewModel4 = activity.viewModel;
                                            if (viewerViewModel4 != null) {
                                                if (!viewerViewModel4.getOptions().rightToLeft) {
                                                    ActivityPicBinding activityPicBinding4 = activity.binding;
                                                    if (activityPicBinding4 != null) {
                                                        ImageView ivPre0 = activityPicBinding4.ivPre0;
                                                        if (activityPicBinding4 != null) {
                                                            ImageView ivPre1 = activityPicBinding4.ivPre1;
                                                            if (activityPicBinding4 != null) {
                                                                ImageView ivPre2 = activityPicBinding4.ivPre2;
                                                                if (activityPicBinding4 != null) {
                                                                    ImageView ivPre3 = activityPicBinding4.ivPre3;
                                                                    if (activityPicBinding4 != null) {
                                                                        ImageView ivPre4 = activityPicBinding4.ivPre4;
                                                                        if (activityPicBinding4 != null) {
                                                                            TextView tvPre0 = activityPicBinding4.tvPre0;
                                                                            if (activityPicBinding4 != null) {
                                                                                TextView tvPre1 = activityPicBinding4.tvPre1;
                                                                                if (activityPicBinding4 != null) {
                                                                                    TextView tvPre2 = activityPicBinding4.tvPre2;
                                                                                    if (activityPicBinding4 != null) {
                                                                                        TextView tvPre3 = activityPicBinding4.tvPre3;
                                                                                        if (activityPicBinding4 != null) {
                                                                                            TextView tvPre4 = activityPicBinding4.tvPre4;
                                                                                            ViewerViewModel viewerViewModel5 = activity.viewModel;
                                                                                            if (viewerViewModel5 != null) {
                                                                                                // The PagePreloader is created lazily from the view
                                                                                                // model itself and stored on it. It is made once per
                                                                                                // view model and reused by whichever direction
                                                                                                // branch runs.
                                                                                                if (viewerViewModel5.previewManager == null) {
                                                                                                    viewerViewModel5.previewManager = new PagePreloader(viewerViewModel5);
                                                                                                }
                                                                                                // Read back from the field after the lazy
                                                                                                // assignment, so the instance handed to the builder
                                                                                                // is the one the view model keeps.
                                                                                                PagePreloader previewManager = viewerViewModel5.previewManager;
                                                                                                if (previewManager != null) {
                                                                                                    // Same view order as the plain left-to-right call,
                                                                                                    // with the preloader placed between the last label
                                                                                                    // and the activity.
                                                                                                    activity.previewController = AppCompatUtils.createPicViewsWithPreview(ivPre0, ivPre1, ivPre2, ivPre3, ivPre4, tvPre0, tvPre1, tvPre2, tvPre3, tvPre4, previewManager, activity);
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
                                                    // Right to left with a preloader: image views and
                                                    // labels again run from index 4 down to 0.
                                                    ActivityPicBinding activityPicBinding5 = activity.binding;
                                                    if (activityPicBinding5 != null) {
                                                        ImageView ivPre4 = activityPicBinding5.ivPre4;
                                                        if (activityPicBinding5 != null) {
                                                            ImageView ivPre3 = activityPicBinding5.ivPre3;
                                                            if (activityPicBinding5 != null) {
                                                                ImageView ivPre2 = activityPicBinding5.ivPre2;
                                                                if (activityPicBinding5 != null) {
                                                                    ImageView ivPre1 = activityPicBinding5.ivPre1;
                                                                    if (activityPicBinding5 != null) {
                                                                        ImageView ivPre0 = activityPicBinding5.ivPre0;
                                                                        if (activityPicBinding5 != null) {
                                                                            TextView tvPre4 = activityPicBinding5.tvPre4;
                                                                            if (activityPicBinding5 != null) {
                                                                                TextView tvPre3 = activityPicBinding5.tvPre3;
                                                                                if (activityPicBinding5 != null) {
                                                                                    TextView tvPre2 = activityPicBinding5.tvPre2;
                                                                                    if (activityPicBinding5 != null) {
                                                                                        TextView tvPre1 = activityPicBinding5.tvPre1;
                                                                                        if (activityPicBinding5 != null) {
                                                                                            TextView tvPre0 = activityPicBinding5.tvPre0;
                                                                                            ViewerViewModel viewerViewModel6 = activity.viewModel;
                                                                                            if (viewerViewModel6 != null) {
                                                                                                // Same lazy creation as the left-to-right branch;
                                                                                                // whichever of the two runs first creates the
                                                                                                // preloader.
                                                                                                if (viewerViewModel6.previewManager == null) {
                                                                                                    viewerViewModel6.previewManager = new PagePreloader(viewerViewModel6);
                                                                                                }
                                                                                                PagePreloader previewManager2 = viewerViewModel6.previewManager;
                                                                                                if (previewManager2 != null) {
                                                                                                    // Reversed order as in the plain right-to-left
                                                                                                    // branch, with the same shared preloader.
                                                                                                    activity.previewController = AppCompatUtils.createPicViewsWithPreview(ivPre4, ivPre3, ivPre2, ivPre1, ivPre0, tvPre4, tvPre3, tvPre2, tvPre1, tvPre0, previewManager2, activity);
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
                                    // The controls are made visible only after the seek bar, page
                                    // label and preview strip are ready, and this happens on every
                                    // opening.
                                    ActivityPicBinding activityPicBinding6 = activity.binding;
                                    if (activityPicBinding6 != null) {
                                        activityPicBinding6.controlsLayout.setVisibility(View.VISIBLE);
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
                    // Closing restores the system UI flags when hideNavigationBar is set, then
                    // hides the controls. The seek bar, label and preview strip are left as they
                    // are for the next opening.
                    if (AppConfig.getInstance().hideNavigationBar) {
                        activity.applySystemUiFlags(false, false);
                    }
                    ActivityPicBinding menuBinding3 = activity.binding;
                    if (menuBinding3 != null) {
                        // GONE, so the closed controls take no layout space.
                        menuBinding3.controlsLayout.setVisibility(View.GONE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                ActivityPicBinding menuBinding4 = activity.binding;
                if (menuBinding4 != null) {
                    // INVISIBLE, so the zoom image keeps its layout space. It is hidden on every
                    // menu change, both open and close.
                    menuBinding4.zoomImage.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            // Kind 2: the value is the current page text, shown followed by the total. A null
            // value throws at checkNotNull before the label is touched.
            case 2:
                String pos = (String) value;
                Intrinsics.checkNotNull(pos);
                ActivityPicBinding pageBinding = activity.binding;
                if (pageBinding != null) {
                    TextView tvPage = pageBinding.tvPage;
                    StringBuilder builder = new StringBuilder().append(pos).append(" / ");
                    ActivityPicBinding pageBinding2 = activity.binding;
                    if (pageBinding2 != null) {
                        // The total is the seek bar max plus one, so it equals the page count once
                        // the bar has been sized as in kind 1. With max 11 and value "8", the
                        // label reads "8 / 12".
                        tvPage.setText(builder.append(String.valueOf(pageBinding2.pageSeekBar.getMax() + 1)).toString());
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            // Other kinds handle page events sent as strings. "FIRST" and "LAST" call onFirstPage
            // and onLastPage, "" is ignored, and null or any other text is shown in an error
            // toast.
            default:
                String event = (String) value;
                if (event != null) {
                    // equals on the non-null event makes the match exact and case-sensitive, so
                    // "first" falls through to the error toast.
                    if (event.equals("FIRST")) {
                        // onFirstPage runs before the reset below, so while it runs the view
                        // model's pageEvent still holds "FIRST".
                        activity.onFirstPage();
                        ViewerViewModel firstViewModel = activity.viewModel;
                        if (firstViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        // Setting pageEvent to "" marks the event as handled. This observer then
                        // receives "" and returns, and an observer that becomes active later
                        // receives "" rather than the old event, because LiveData hands its latest
                        // value to newly active observers.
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
                        // The empty string is the handled marker that the other arms set, so
                        // ignoring it keeps each reset from being reported as an error.
                        return;
                    }
                }
                // String concatenation turns a null event into "Error:null". Any other text is
                // shown after the prefix, so an event "X" gives "Error:X".
                AppCompatUtils.showToast(activity, "Error:" + event);
                ViewerViewModel errorViewModel = activity.viewModel;
                if (errorViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The reset after an error keeps the same message from being shown again when an
                // observer becomes active once more.
                errorViewModel.pageEvent.setValue("");
                return;
        }
    }
}
