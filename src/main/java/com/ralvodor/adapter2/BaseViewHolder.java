/*
 * Abstract base for row view holders; neither constructor stores or uses its argument.
 */
package com.ralvodor.adapter2;

import android.view.View;

public abstract class BaseViewHolder {

	// 将子视图holder的生成交给子类

	protected BaseViewHolder(){}

	public BaseViewHolder(View v){

	}
}
