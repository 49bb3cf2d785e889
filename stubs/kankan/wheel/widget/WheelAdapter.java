// Replacement for the kankan wheel widget's adapter interface: the items a WheelView shows.
package kankan.wheel.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
