/*
 * Callback an adapter invokes when scrolling gets close to its last loaded item.
 */
package com.rentevan.ssbmantra.lists;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
