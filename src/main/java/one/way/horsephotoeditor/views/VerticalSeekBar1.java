package one.way.horsephotoeditor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar stood on its end: it is drawn turned a quarter left, so 0 is at the bottom and max at
 * the top, and a drag up or down sets the progress from the finger's height. The bar lays itself
 * out with width and height swapped.
 */
public class VerticalSeekBar1 extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar1(Context context) {
        super(context);
    }

    public VerticalSeekBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * The bar places its thumb along its own width, which here is the view's height, so after a
     * setProgress the thumb is placed again along the height and the bar redrawn.
     */
    public void refresh() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this);
                }
                setFromY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setFromY(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                setFromY(event.getY());
                if (this.listener != null) {
                    this.listener.onStopTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (this.listener != null) {
                    this.listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The track runs between the paddings, which the turned bar keeps at its bottom (left) and
     * top (right) ends.
     */
    private void setFromY(float y) {
        int length = getHeight() - getPaddingLeft() - getPaddingRight();
        float fraction = length <= 0 ? 0 : (getHeight() - getPaddingLeft() - y) / length;
        fraction = Math.max(0, Math.min(1, fraction));
        setProgress(Math.round(fraction * getMax()));
        refresh();
    }
}
