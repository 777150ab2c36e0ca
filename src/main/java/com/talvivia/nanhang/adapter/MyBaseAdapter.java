/*
 * Supplies the count and lookup half of a BaseAdapter over a list held by reference. Subclasses
 * write getView and may use inflate, bindData and startActivity as helpers. A null list counts as
 * empty in getCount, while getItem and getDataAt index it directly.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base over a list kept by reference; setDatas and addDatas do not refresh the view.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;

	public MyBaseAdapter(Context context) {
		this(context, null);
	}

	public MyBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	public void addDatas(List<T> list) {
		// Creates the list lazily, so addDatas also works after the one-argument constructor.
		if (datas == null)
			datas = new ArrayList<T>();
		datas.addAll(list);
	}

	public T getDataAt(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	public View inflate(int layoutId) {
		// Inflating with no parent means the root's XML layout params are not applied.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void bindData(View convertView, T data) {
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}
}
