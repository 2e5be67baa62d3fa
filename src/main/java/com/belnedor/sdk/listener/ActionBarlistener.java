/*
 * One callback carrying the index of the floating-menu entry that was tapped.
 */
package com.belnedor.sdk.listener;

//悬浮菜单按钮回调
public interface ActionBarlistener {
	void changeBar(int index);
}
