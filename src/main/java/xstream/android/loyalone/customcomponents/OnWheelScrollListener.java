package xstream.android.loyalone.customcomponents;

/**
 * Wheel scrolled listener interface.
 * <p> The onScrollStarts() method is called when Wheel scrolling started
 * <p> The onScrollEnds() method is called when Wheel scrolling is finished
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollStarts(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollEnds(WheelView wheel);
}
