/*
 * Callback for selecting or removing an item, given its holder and position.
 */
package com.app.core;

public interface ItemEventListener {
    void onItemSelected(ItemHolder holder, int position);
    void onItemRemoved(ItemHolder holder, int position);
}
