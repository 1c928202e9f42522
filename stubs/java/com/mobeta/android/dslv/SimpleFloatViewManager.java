package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort float view maker: a snapshot of the dragged row on a background
 * colour.
 */
public class SimpleFloatViewManager implements DragSortListView.FloatViewManager {
    private final ListView listView;
    private int backgroundColor = Color.BLACK;

    public SimpleFloatViewManager(ListView listView) {
        this.listView = listView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return null;
        }
        Bitmap snapshot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(snapshot));
        ImageView floatView = new ImageView(listView.getContext());
        floatView.setBackgroundColor(backgroundColor);
        floatView.setImageBitmap(snapshot);
        return floatView;
    }

    /**
     * Only clears the image in this stub, unlike the library's SimpleFloatViewManager, which also
     * recycles the snapshot bitmap it kept.
     */
    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
    }
}
