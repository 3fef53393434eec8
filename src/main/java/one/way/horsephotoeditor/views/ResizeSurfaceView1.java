package one.way.horsephotoeditor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The player's surface. Once setSize is given a width and height, it measures at exactly that
 * size, whatever its parent offers; before that it measures as a plain SurfaceView.
 */
public class ResizeSurfaceView1 extends SurfaceView {
    private int sizeWidth;
    private int sizeHeight;

    public ResizeSurfaceView1(Context context) {
        super(context);
    }

    public ResizeSurfaceView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixels; the next layout pass measures the view at this size.
     */
    public void setSize(int width, int height) {
        this.sizeWidth = width;
        this.sizeHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.sizeWidth > 0 && this.sizeHeight > 0) {
            setMeasuredDimension(this.sizeWidth, this.sizeHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
