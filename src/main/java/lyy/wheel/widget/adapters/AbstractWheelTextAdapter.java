/*
 * Supplies text rows to the wheel. Each row uses the given layout, reused from convertView when
 * one is passed and inflated otherwise, with getItemText's text put into its TextView. Subclasses
 * supply the text and the count that bounds it; out-of-range indexes get no view.
 */
package lyy.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本条目的滚轮adapter：用条目布局生成视图，把getItemText的文字放进其中的TextView。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/** 条目布局 */
	protected int itemResourceId;
	/** 条目布局里显示文字的TextView的id；0表示条目视图本身就是TextView */
	protected int itemTextResourceId;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 条目显示的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The wheel replaces a null row with a blank view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Inflated against parent without attaching, so the root's layout params apply while
		// WheelView adds the view itself.
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		TextView textView = getTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text still clears the view, so a reused row never keeps an older row's text.
			textView.setText(text == null ? "" : text);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Padding rows use the same layout as real rows, only with no text.
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText("");
		}
		return view;
	}

	private TextView getTextView(View view) {
		// Id 0 means the row itself when it is a TextView. Otherwise the id is looked up, and a
		// missing or non-TextView result leaves the row's text untouched.
		if (itemTextResourceId == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		View text = view.findViewById(itemTextResourceId);
		return text instanceof TextView ? (TextView) text : null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
