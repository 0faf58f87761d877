/*
 * Makes an ImageView zoomable and draggable by taking over its touch events and drawing the
 * drawable through a matrix. The base matrix fits the drawable, centered, into the view and is
 * rebuilt on update and on size changes. The supplementary matrix holds the user's zoom and pan,
 * and the draw matrix is the base followed by the supplementary. Every gesture edits the
 * supplementary matrix, then calls checkAndDisplayMatrix, which pulls the image back into place
 * and sets the combined matrix on the view.
 */
package com.alrenix.publicnumber.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * @info:给ImageView加上双指缩放、拖动和双击缩放。图片通过Matrix显示：
 * 基础矩阵把图片居中适配到控件，附加矩阵记录用户的缩放和平移。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Zoom limits for the supplementary matrix, relative to the fitted size; 1.0 means exactly
     * fitted.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private float mLastTouchX;
    private float mLastTouchY;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // 放大不超过MAX_SCALE，缩小不低于MIN_SCALE
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                        // Example: at scale 2.5, a factor of 1.5 would give 3.75, which is clamped
                        // to 3, so f is 1.2 and the result lands exactly on 3. Scaling around the
                        // focus point keeps the spot between the fingers still.
                        float f = target / getScale();
                        mSuppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mPhotoTapListener != null) {
                            RectF rect = getDisplayRect();
                            if (rect == null) {
                                // With no drawable, the whole view stands in for the image.
                                // Example: if the image is shown from left 0 with width 200, a tap
                                // at x 50 reports 0.25. Taps in the empty bands beside a fitted
                                // image give values below 0 or above 1.
                                rect = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
                            }
                            // 点击位置换算为图片上的比例坐标(0~1)
                            mPhotoTapListener.onPhotoTap(mImageView,
                                    (e.getX() - rect.left) / rect.width(),
                                    (e.getY() - rect.top) / rect.height());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // 双击依次切换 1 -> 1.75 -> 3 -> 1 倍
                        float scale = getScale();
                        float target;
                        // A scale of exactly 1.75 goes to 3, and 3 goes back to 1. From 1.2 the
                        // factor is 1.75 / 1.2. The zoom is centered on the tapped point.
                        if (scale < MID_SCALE) {
                            target = MID_SCALE;
                        } else if (scale < MAX_SCALE) {
                            target = MAX_SCALE;
                        } else {
                            target = MIN_SCALE;
                        }
                        mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        // If the view has no size yet, the base stays identity until onLayoutChange reports a
        // size.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * 图片换了之后调用，重新计算基础矩阵并清除缩放
     */
    public void update() {
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        updateBaseMatrix();
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in width or height rebuilds the base matrix; the zoom and pan in the
        // supplementary matrix are kept.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event before the drag handling. Returning true makes the view
        // take the whole gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 单指且不在缩放时拖动图片
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mSuppMatrix.postTranslate(event.getX() - mLastTouchX, event.getY() - mLastTouchY);
                    checkAndDisplayMatrix();
                }
                // The position is updated even during a pinch, so the drag resumes without a jump
                // once the pinch ends.
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后以剩下那一指为拖动起点
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastTouchX = event.getX(index);
                mLastTouchY = event.getY(index);
                break;
        }
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Only uniform scales and translations go into the supplementary matrix, so its x scale
        // entry is the user zoom factor.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        if (d == null || viewWidth <= 0 || viewHeight <= 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // 图片按比例居中放进控件
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // Example: a 400 x 200 drawable in a 200 x 200 view is scaled by 0.5 to 200 x 100 and
        // moved down 50.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the supplementary matrix after the base, so zoom and pan act in view
        // coordinates. The returned object is the shared field and is overwritten on the next
        // call.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 图片当前在控件中的显示区域，没有图片时为null
     */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * 修正平移：图片比控件小时居中，比控件大时边缘不留空
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Example with a view 200 tall: an image 100 tall at top 0 gets dy 50, which centers
            // it; one 300 tall at top 20 gets dy -20; one 300 tall with bottom 150 gets dy 50.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 单击图片的回调，x、y为点击处在图片上的比例位置
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
