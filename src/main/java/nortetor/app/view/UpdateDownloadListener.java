package nortetor.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar$c;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.o;
import com.google.android.material.snackbar.p;

/**
 * Shows an Install snackbar once a Play update download completes.
 */
public final class UpdateDownloadListener implements com.google.android.play.core.listener.a {
    public final HomeScreenActivity activity;

    public UpdateDownloadListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.google.android.play.core.install.b installState) {
        androidx.appcompat.app.f hostActivity = this.activity;
        boolean showProgress = HomeScreenActivity.showProgressOnResume;
        // 11: the update has been downloaded
        if (installState.c() == 11) {
            // Walks up from the content view to find a parent for the snackbar.
            View view = hostActivity.findViewById(android.R.id.content);
            int[] styleAttrs = Snackbar.B;
            ViewGroup viewGroup = null;
            do {
                // Stops at the first CoordinatorLayout, or at the FrameLayout with the content id.
                if (view instanceof CoordinatorLayout) {
                    viewGroup = (ViewGroup) view;
                    break;
                } else if (view instanceof FrameLayout) {
                    if (view.getId() == android.R.id.content) {
                        viewGroup = (ViewGroup) view;
                        break;
                    } else {
                        // Any other FrameLayout is kept as a fallback while the search continues
                        // upward.
                        viewGroup = (ViewGroup) view;
                    }
                }
                if (view != null) {
                    ViewParent parent = view.getParent();
                    view = parent instanceof View ? (View) parent : null;
                } else {
                    view = null;
                }
            } while (view != null);
            if (viewGroup != null) {
                Context context = viewGroup.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                // The material layout is used only when both style attributes resolve to a
                // resource id. The array is recycled right after it is read.
                TypedArray attributes = context.obtainStyledAttributes(styleAttrs);
                boolean useMaterialLayout = attributes.getResourceId(0, -1) != -1 && attributes.getResourceId(1, -1) != -1;
                attributes.recycle();
                SnackbarContentLayout contentLayout = (SnackbarContentLayout) inflater.inflate(useMaterialLayout
                        ? com.google.android.material.h.mtrl_layout_snackbar_include
                        : com.google.android.material.h.design_layout_snackbar_include, viewGroup, false);
                Snackbar make = new Snackbar(context, viewGroup, contentLayout, contentLayout);
                ((SnackbarContentLayout) make.i_2.getChildAt(0)).getMessageView().setText("An update has just been downloaded.");

                make.k_3 = -2;
                com.google.android.material.textfield.l installClick = new com.google.android.material.textfield.l(hostActivity, 1);
                Button actionView = ((SnackbarContentLayout) make.i_2.getChildAt(0)).getActionView();
                if (TextUtils.isEmpty("Install")) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    actionView.setVisibility(8);
                    actionView.setOnClickListener(null);
                    make.A = false;
                } else {
                    make.A = true;
                    actionView.setVisibility(0);
                    actionView.setText("Install");
                    actionView.setOnClickListener(new o(make, installClick));
                }
                p manager = p.b();
                int duration = make.g();
                BaseTransientBottomBar$c managerCallback = make.t;
                synchronized (manager.a) {
                    if (manager.c(managerCallback)) {
                        p.c current = manager.c;
                        current.b = duration;
                        manager.b.removeCallbacksAndMessages(current);
                        manager.f(manager.c);
                    } else {
                        p.c next = manager.d;
                        if (next == null || managerCallback == null || next.a.get() != managerCallback) {
                            manager.d = new p.c(duration, managerCallback);
                        } else {
                            manager.d.b = duration;
                        }
                        p.c shown = manager.c;
                        if (shown != null && manager.a(shown, 4)) {
                            return;
                        }
                        manager.c = null;
                        p.c queued = manager.d;
                        if (queued != null) {
                            manager.c = queued;
                            manager.d = null;
                            p.b callback = queued.a.get();
                            if (callback != null) {
                                callback.a();
                            } else {
                                manager.c = null;
                            }
                        }
                    }
                }
            } else {
                // Reached when the content view is missing or has no FrameLayout or
                // CoordinatorLayout above it.
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
        }
    }
}
