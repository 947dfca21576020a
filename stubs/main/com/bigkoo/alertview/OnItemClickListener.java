/*
 * Stand-in for the alertview library's item callback (the library is not served).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
