package com.soltefen.mobile.event.process.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The canvas a screen capture is drawn on.
 */
public class CaptureCanvas extends Canvas {

    public CaptureCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
