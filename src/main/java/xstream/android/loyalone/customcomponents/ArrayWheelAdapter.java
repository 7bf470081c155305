package xstream.android.loyalone.customcomponents;

/**
 * Wheel adapter over an array of items; each item is shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// Out-of-range indexes give null rather than throwing; WheelView.onDraw relies on this to
		// skip rows past either end.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	public int getMaximumLength() {
		int maxLength = 0;
		// An empty array gives 0; a null item makes toString() throw.
		for (T item : items) {
			maxLength = Math.max(maxLength, item.toString().length());
		}
		return maxLength;
	}
}
