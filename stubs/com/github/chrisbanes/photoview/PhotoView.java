// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview): the parts this app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An ImageView whose picture zooms on a pinch and moves on a drag; PhotoViewAttacher does the work. */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;
    // Set when the ImageView constructor applies android:scaleType, before the attacher exists.
    private ScaleType pendingScaleType;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
        if (pendingScaleType != null) attacher.setScaleType(pendingScaleType);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    /** The scale type decides how the picture first fits the view; the view itself always draws by matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) pendingScaleType = scaleType;
        else attacher.setScaleType(scaleType);
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? ScaleType.MATRIX : attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouch(event);
    }

    /** Copies the matrix the picture is drawn with into matrix. */
    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(attacher.getDisplayMatrix());
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        attacher.setAllowParentInterceptOnEdge(allow);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }
}
