package lyy.wheel.widget;

/**
 * 滚轮条目点击的监听器
 */
public interface OnWheelClickedListener {
	/** 
	* 当滚轮上具体的条目被点击时，这个接口被调用
	* callback
	* @param wheel the wheel view
	* @param itemIndex the index of clicked item
	*/
	void onItemClicked(WheelView wheel, int itemIndex);
}
