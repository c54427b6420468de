/*
 * Base RecyclerView adapter that holds a list of items and can show one footer, stored as a null
 * element at the end of that same list. The footer is either a load-more indicator or an error
 * message, chosen by footerType and drawn by subclass hooks when the footer row is bound.
 * Subclasses supply the item and footer view holders and bindings. Because the footer is a list
 * element, getItemCount, isEmpty and isLastPosition all count it.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> Data Object
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    protected FooterType footerType;
    /**
     * True from the first addFooter until removeFooter. It decides whether addFooter inserts a new
     * null element or just redraws the one already there.
     */
    protected boolean isFooterAdded = false;

    /**
     * Message shown by the error footer. It is cleared when a load-more footer is requested.
     */
    protected String error;

    public enum FooterType {
        LOAD_MORE, ERROR
    }

    protected List<T> items;
    protected OnItemClickListener onItemClickListener;
    protected OnReloadClickListener onReloadClickListener;

    public BaseRecyclerViewAdapter(OnItemClickListener onItemClickListener, OnReloadClickListener onReloadClickListener) {
        this.items = new ArrayList<>();
        this.onItemClickListener = onItemClickListener;
        this.onReloadClickListener = onReloadClickListener;
    }

    public BaseRecyclerViewAdapter(List<T> items, OnItemClickListener onItemClickListener, OnReloadClickListener onReloadClickListener) {
        this.items = items;
        this.onItemClickListener = onItemClickListener;
        this.onReloadClickListener = onReloadClickListener;
    }

    public void addItem(T item) {
        // Duplicates are matched with equals and ignored, so at most one null footer can be added
        // this way.
        if (!items.contains(item)) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addItems(@NonNull List<T> items) {
        // Unlike addItem, this appends duplicates. An empty list triggers no notification.
        if (items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // The footer position holds null, so asking for it throws. An index out of range fails
        // inside list.get.
        if (this.items == null || this.items.get(position) == null) {
            throw new IllegalArgumentException("Item with index " + position + " doesn't exist, items is " + this.items);
        }
        return this.items.get(position);
    }

    public List<T> getItems() {
        // Returns the adapter's own list, so changes made through it bypass the notify calls.
        return this.items;
    }

    public void removeItem(T item) {
        // Removes only the first element equal to the argument. Passing null removes the footer.
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public void resetItems(@NonNull List<T> newItems) {
        this.items.clear();
        addItems(newItems);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public boolean isLastPosition(int position) {
        // While a footer is present, the last position is the footer, not the last data item.
        return position == items.size() - 1;
    }

    public void addLoadMoreFooter() {
        error = null;
        addFooter(FooterType.LOAD_MORE);
    }

    public void addErrorFooter(String error) {
        this.error = error;
        addFooter(FooterType.ERROR);
    }

    private void addFooter(FooterType footerType) {
        this.footerType = footerType;
        if (!isFooterAdded) {
            // The insertion notification leads to the footer being bound, and binding calls
            // displayFooter.
            addItem(null);// footer is a null item at the end
            isFooterAdded = true;
        } else {
            // The footer row already exists, so only its content is redrawn for the new type.
            displayFooter();
        }
    }

    private void displayFooter() {
        switch (footerType) {
            case LOAD_MORE:
                displayLoadMoreFooter();
                break;
            case ERROR:
                displayErrorFooter(error);
                break;
        }
    }

    public boolean isFooterAdded() {
        return isFooterAdded;
    }

    public void removeFooter() {
        isFooterAdded = false;
        removeItem(null);
    }

    public abstract void displayLoadMoreFooter();

    public abstract void displayErrorFooter(String error);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only the two VIEW_TYPE constants are handled. This class does not override
        // getItemViewType, whose default of 0 matches neither case, so subclasses must return
        // these constants or a null holder is returned.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                viewHolder = onCreateItemViewHolder(viewGroup, viewType);
                break;
            case VIEW_TYPE_FOOTER:
                viewHolder = onCreateFooterViewHolder(viewGroup, viewType);
                break;
        }
        return viewHolder;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                onBindItemViewHolder(viewHolder, position);
                break;
            case VIEW_TYPE_FOOTER:
                onBindFooterViewHolder(viewHolder, position);
                // Runs after the subclass binds the footer holder, so the load-more or error
                // content is applied to the freshly bound views.
                displayFooter();
                break;
        }
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
