package com.soltefen.mobile.view.hybrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.event.process.handlers.CaptureCanvas;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

// This class wraps a sensitive view so that it is not drawn into a capture canvas
public class SensitiveViewWrapper extends FrameLayout {

    public static final Logger logger = LogFactory.getLogger(Glassbox.class);

    public SensitiveViewWrapper(@NonNull Context context) {
        super(context);
    }

    public SensitiveViewWrapper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SensitiveViewWrapper(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SensitiveViewWrapper(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Injecting wrapper view only if views parent is ViewGroup
    public static void wrapView(final View sensitiveView) {
        try {
            if (sensitiveView != null &&
                    !(sensitiveView instanceof SensitiveViewWrapper) &&
                    sensitiveView.getParent() != null &&
                    !(sensitiveView.getParent() instanceof SensitiveViewWrapper)) {
                // Tree changes are posted to the main looper, so this may be called from any
                // thread. The wrapping happens after this method returns.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        ViewParent parent = sensitiveView.getParent();
                        // Checked again here because the parent can change between the call and
                        // the time the posted task runs.
                        if (parent instanceof ViewGroup && !(parent instanceof SensitiveViewWrapper)) {
                            ViewGroup sensitiveViewParent = (ViewGroup) parent;
                            // The index is taken before removal so the wrapper takes the same slot
                            // and sibling order is kept.
                            int index = sensitiveViewParent.indexOfChild(sensitiveView);
                            // Detach the sensitive view from its view hierarchy
                            sensitiveViewParent.removeView(sensitiveView);

                            // Envelope the sensitive view inside a SensitiveViewWrapper
                            SensitiveViewWrapper wrapper = new SensitiveViewWrapper(sensitiveView.getContext());
                            // The wrapper takes the view's layout params so the parent sizes and
                            // places it as it did the view.
                            wrapper.setLayoutParams(sensitiveView.getLayoutParams());
                            // The view fills the wrapper, so its margins are not applied twice.
                            wrapper.addView(sensitiveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                            // Re-attach the SensitiveViewWrapper to the sensitive view's former parent at its former position
                            sensitiveViewParent.addView(wrapper, index);
                        }
                    } catch (Exception e) {
                        logger.log('e', "Failed wrapView view doesn't have parent", e);
                    }
                });
            }
        } catch (Exception e) {
            logger.log('e', "Failed wrapView view doesn't have parent or SDK not initialized", e);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // if canvas is a CaptureCanvas, the child is not drawn
        if (canvas instanceof CaptureCanvas) {
            return true;
        }

        // We run in the same Canvas, that we got
        return super.drawChild(canvas, child, drawingTime);
    }
}
