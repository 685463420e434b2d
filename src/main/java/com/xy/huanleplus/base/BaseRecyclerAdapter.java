/*
 * Adapter base that fixes two contracts for subclasses: swapping in a new data list, and reporting
 * a click as a position plus an int state whose meaning each adapter defines.
 */
package com.xy.huanleplus.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void setRecyclerViewAdapterListener(RecyclerViewAdapterListener recyclerViewAdapterListener);

    public abstract void setListDataChanged(List list);

    public interface RecyclerViewAdapterListener {
        void onClick(int position, int state);
    }
}
