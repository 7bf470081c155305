/*
 * A vertical picker view. It sizes itself as visibleItems rows of a density-scaled height, paints
 * a highlight band across the middle row, and draws the adapter's labels for currentItem and the
 * rows around it. Vertical drags become whole-row steps passed to setCurrentItem. Apart from
 * setAdapter's silent reset to 0, setCurrentItem is the only path that changes the selection, so
 * changing listeners hear of both programmatic and drag changes. Scrolling listeners hear only
 * touch down and up or cancel. With no adapter the view draws just the band and ignores drags.
 */
package xstream.android.loyalone.customcomponents;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of items: it draws the visible items around the current one, the current one
 * highlighted, and a vertical drag moves the current item by one per item height dragged.
 */
public class WheelView extends View {

	/**
	 * Row height in dp; getItemHeight multiplies by the screen density, so at density 2.0 a row is
	 * 72 px.
	 */
	private static final int ITEM_HEIGHT_DP = 36;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	/**
	 * onDraw draws visibleItems / 2 rows on each side of the current one, so 5 gives two above and
	 * two below; onMeasure asks for this many rows of height.
	 */
	private int visibleItems = 5;
	/**
	 * Y of the last point counted as whole steps; ACTION_MOVE measures from here and moves it only
	 * by the rows consumed, so a drag shorter than one row carries over to later moves.
	 */
	private float lastTouchY;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * getResources().getDisplayMetrics().density);
		valuePaint.setColor(Color.rgb(0xC8, 0xE6, 0xC9));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The index is reset directly, without notifying changing listeners, so an old index never
		// points past a shorter new adapter.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		// An unchanged index is also rejected, so listeners are called only for a real change;
		// with no adapter every call is ignored.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	/**
	 * The label of the current item, or null when there is none.
	 */
	public String GetValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	private int getItemHeight() {
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width takes whatever the parent offers; the height asks for one row per visible item,
		// and resolveSize lets an EXACTLY or AT_MOST spec override or cap it.
		setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		// The band is painted before the adapter check, so an empty wheel still shows where the
		// selection sits.
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, valuePaint);
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		// Indices before 0 or past the end are requested too; an adapter returning null for them,
		// as ArrayWheelAdapter does, leaves those rows blank near either end.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
				// y is the text baseline: the row centre shifted by whole rows, minus half of
				// ascent plus descent to centre the glyphs; with ascent -15 and descent 5 the
				// baseline sits 5 px below the row centre.
				float y = center + (i - currentItem) * itemHeight - (textPaint.ascent() + textPaint.descent()) / 2;
				canvas.drawText(text, getWidth() / 2, y, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollStarts(this);
			}
			// Claiming ACTION_DOWN is what makes the view receive the gesture's later MOVE and UP
			// events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// An upward drag gives positive steps toward later items; the cast truncates, so with
			// 72 px rows a 150 px upward drag gives 2 steps and leaves 6 px pending.
			int steps = (int) ((lastTouchY - event.getY()) / getItemHeight());
			if (steps != 0 && adapter != null) {
				lastTouchY -= steps * getItemHeight();
				// Clamping keeps a long drag at either end on the first or last item instead of
				// having setCurrentItem reject the out-of-range index.
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture also ends the scroll for listeners, the same as a lift.
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollEnds(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
