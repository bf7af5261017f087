package lyy.wheel.widget;

/**
 *Wheel可改变activity界面必须执行的方法，监听滚轮的变化。
 */
public interface OnWheelChangedListener {
	/** 
     * 监听滚轮滚动后对应的数值变化的监听器.
     * @param wheel the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
