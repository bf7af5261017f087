package lyy.wheel.widget;

/**
 * 最基本的adapter
 */
public interface WheelAdapter {
	        /**
	         * 获取当前Adapter表示的条目个数。
	         */
    		int getItemsCount();
    
		/**
		* 获取相对应的轮子的元素
		* @param index the item index
		* @return 条目的文本描述
		*/
		String getItem(int index);
		 /**
	     * Gets maximum item length. 用来表示所有item的长度。
	     * 这用来决定轮子的长度
	     * @return the maximum length of item texts or -1 if there is no any items
	     */            
		int getMaximumLength();
}
