/*
 * Lets code holding a message view reach its RecyclerView.
 */
package com.velreren.youxi.business.main.msg;

import androidx.recyclerview.widget.RecyclerView;

public interface IMsgView
{
	RecyclerView getRecyclerView();
}
