package lyy.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The simple View adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * 获取轮子的条目个数。  
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 页面上每一项显示view
     * @param index the item index
     * @param cachedView the old view for reusage. May be NULL if the is no old view to reuse.
     * @param parent the parent ViewGroup 填充view
     * @return the wheel item View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Gets view for empty wheel items.
     * @param cachedView the old view for reusage. May be NULL if the is no old view to reuse.
     * @param parent the parent ViewGroup
     * @return the empty item View
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Dataset观察者接口
     * @param observer the observer to register
     */
	public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Dataset观察者取消
     * @param observer the observer to unregister
     */
	public void unregisterDataSetObserver(DataSetObserver observer);	
}
