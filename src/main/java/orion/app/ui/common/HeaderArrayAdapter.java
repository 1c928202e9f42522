/*
 * ArrayAdapter that can put one header row at list position 0 ahead of its data, so list positions
 * and data indexes differ by one when hasHeader is true. getCount reports the header as an extra
 * row and getItemViewType marks position 0 as the header. getView shifts every other position down
 * by one before calling the subclass's getItemView. Lookups over the data use the underlying
 * indexes directly.
 */
package orion.app.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.musyapp.R;

import app.player.ui.Post;

import java.util.ArrayList;

public abstract class HeaderArrayAdapter<T> extends ArrayAdapter<T> {

    public ItemListener itemListener;


    /**
     * Default constructor
     */
    public HeaderArrayAdapter(Context context) {
        super(context, 0);
    }


    /**
     * Get all items in the adapter as a collection of Post objects
     */
    public ArrayList<T> getDataItems() {
        ArrayList<T> items = new ArrayList<T>();
        int count = getCount();
        if (count > 0) {
            // The count minus the header row equals the data count, and getItem(i) indexes the
            // data directly, so no offset is added; only Post instances are collected.
            for (int i = 0; i < (count - (hasHeader() ? 1 : 0)); i++) {
                T object = getItem(i);
                if (object != null && object instanceof Post) {
                    items.add(object);
                }
            }
        }
        return items;
    }


    public T findById(String objectId) {
        int count = getCount();
        if (count > 0) {
            for (int i = 0; i < (count - (hasHeader() ? 1 : 0)); i++) {
                T object = getItem(i);
                if (object != null && object instanceof Post) {
                    Post post = (Post) object;
                    // The match ignores case. A null objectId matches nothing, and null is
                    // returned as when no post matches.
                    if (objectId != null && objectId.equalsIgnoreCase(post.id)) {
                        return object;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Get number of items in this adapter
     */
    @Override
    public int getCount() {
        return super.getCount() + (hasHeader() ? 1 : 0);
    }

    /**
     * Data rows only, never the header; use this rather than getCount to test whether there is any
     * data.
     */
    public int getDataCount() {
        return super.getCount();
    }


    /**
     * Unlike getDataItems, keeps every element, including nulls and non-Post items.
     */
    public ArrayList<T> getAllItems() {
        ArrayList<T> items = new ArrayList<T>();
        for (int i = 0; i < super.getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }


    @Override
    public boolean isEnabled(int position) {
        // The header row (type 0) cannot be clicked or selected.
        return this.getItemViewType(position) != 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasHeader()) {
            int type = getItemViewType(position);
            if (type == 0) {
                // hasEmptyHeader picks the title-less header layout instead of the titled one.
                if (hasEmptyHeader()) {
                    return createEmptyHeaderView(parent);
                } else {
                    return createHeaderView(parent);
                }
            } else {
                // Maps a list position to a data index: with a header, position 3 renders data
                // item 2.
                return getItemView(position - 1, convertView, parent);
            }
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    protected boolean hasEmptyHeader() {
        return false;
    }

    protected boolean hasHeader() {
        return true;
    }

    protected View createHeaderView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View headerView = layoutInflater.inflate(R.layout.common_header_view_item, parent, false);
        TextView textView = (TextView) headerView.findViewById(R.id.GroupItem_Title);
        textView.setText(getHeaderTitle());
        headerView.setEnabled(false);
        return headerView;
    }


    protected View createEmptyHeaderView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View headerView = layoutInflater.inflate(R.layout.common_empty_header_view_item, parent, false);
        headerView.setEnabled(false);
        return headerView;
    }


    protected abstract View getItemView(int position, View convertView, ViewGroup parent);



    protected abstract String getHeaderTitle();



    /**
     * Callback for row actions; the meaning of the action code is left to the adapter and its
     * listener.
     */
    public interface ItemListener<T> {

        void onItemAction(T item, int action);
    }

}
