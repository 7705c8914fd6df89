package com.zallevia.goldentime;

import android.view.View;

/**
 * A tap on a list item: its view, its position and the item's data.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position, Object data);
}
