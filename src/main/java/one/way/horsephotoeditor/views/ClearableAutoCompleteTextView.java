/*
 * Treats the end compound drawable as a clear button: lifting a finger over the drawable's area
 * reports onClear and consumes the event, while every other touch goes to the normal text
 * handling.
 */
package one.way.horsephotoeditor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A search box with a clear button at its end; a tap on the button calls the OnClearListener.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private OnClearListener onClearListener;

    public interface OnClearListener {
        void onClear();
    }

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClearListener(OnClearListener listener) {
        this.onClearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable; with none set, every touch is handled normally.
        Drawable clear = getCompoundDrawables()[2];
        // Only ACTION_UP counts, so the down and moves of the same tap still reach the text view.
        // The hit zone is the icon's width inside the right padding: a 500-pixel view with padding
        // 20 and a 48-pixel icon clears for x from 432 up.
        if (clear != null && this.onClearListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            this.onClearListener.onClear();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
