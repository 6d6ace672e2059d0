// A small stand-in for the outside library com.weigan.loopview (LoopView wheel picker),
// written for this app. Only what the app uses is here.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the items are drawn as a list with the selected one highlighted in the
 * middle. Dragging or flinging vertically, or tapping a row, changes the selection, which is
 * always kept inside the item range (the list does not loop).
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5; // odd, so one row sits in the middle

    private final List<String> items = new ArrayList<>();
    private int selected;
    private OnItemSelectedListener listener;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float defaultItemHeight;
    private float itemHeight;

    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocity;
    private float downY;
    private float offset; // current drag distance in pixels, positive = finger moved down
    private boolean dragging;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize * 1.1f);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        defaultItemHeight = textSize * 2.2f;
        itemHeight = defaultItemHeight;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        setClickable(true);
    }

    /** Replaces the items; the current selection is kept, clamped to the new range. */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (!items.isEmpty()) {
            selected = clamp(selected);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** Selects the given index (clamped to the items) without notifying the listener. */
    public void setInitPosition(int position) {
        selected = items.isEmpty() ? Math.max(0, position) : clamp(position);
        offset = 0;
        invalidate();
    }

    /** Index of the selected item (0 when there are no items). */
    public int getSelectedItem() {
        return items.isEmpty() ? 0 : clamp(selected);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the selection stops at the first and last item; the published LoopView wraps
     * from end to start by default unless its setNotLoop is called.
     */
    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String s : items) {
            maxText = Math.max(maxText, centerPaint.measureText(s == null ? "" : s));
        }
        int w = (int) (maxText + defaultItemHeight) + getPaddingLeft() + getPaddingRight();
        int h = (int) (defaultItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a short view (e.g. a fixed 150dp height) gets tighter rows, so all rows still fit
        int usable = h - getPaddingTop() - getPaddingBottom();
        itemHeight = usable > 0 ? Math.min(defaultItemHeight, usable / (float) VISIBLE_ITEMS)
                : defaultItemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, linePaint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        int sel = getSelectedItem();
        int shift = Math.round(offset / itemHeight);
        int middle = clamp(sel - shift); // row nearest the centre
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half - shift; i <= half - shift; i++) {
            int index = sel + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > half) {
                continue;
            }
            TextPaint p = index == middle ? centerPaint : textPaint;
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (half + 0.5f)));
            p.setAlpha(alpha);
            String text = items.get(index) == null ? "" : items.get(index);
            CharSequence shown = TextUtils.ellipsize(text, p, Math.max(1, right - left),
                    TextUtils.TruncateAt.END);
            float baseline = y - (p.ascent() + p.descent()) / 2f;
            canvas.drawText(shown, 0, shown.length(), centerX, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clampOffset(dy);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int sel = getSelectedItem();
                int target;
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    float vy = velocity.getYVelocity();
                    float travel = offset + (Math.abs(vy) > minFling ? vy * 0.15f : 0f);
                    target = clamp(sel - Math.round(travel / itemHeight));
                } else {
                    // a tap on a row above or below the middle selects that row
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    target = clamp(sel + Math.round((event.getY() - centerY) / itemHeight));
                }
                finishTouch();
                select(target);
                if (!dragging) {
                    performClick();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                finishTouch();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float clampOffset(float dy) {
        int sel = getSelectedItem();
        float max = sel * itemHeight;
        float min = -(items.size() - 1 - sel) * itemHeight;
        return Math.max(min, Math.min(max, dy));
    }

    private void finishTouch() {
        offset = 0;
        if (velocity != null) {
            velocity.recycle();
            velocity = null;
        }
    }

    private void select(int index) {
        boolean changed = index != getSelectedItem();
        selected = index;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(index);
        }
    }
}
