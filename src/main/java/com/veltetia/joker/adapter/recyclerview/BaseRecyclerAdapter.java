/*
 * Keeps a RecyclerView's rows in one internal list and sends each bind to a BaseViewHolder
 * subclass. A bind arrives through the payload overload. It first runs the holder's one-time view
 * setup, then lets RecyclerView call the two-argument overload, which passes getItem(position) to
 * bindData. Each mutator changes the list and then sends the matching notification, so rows match
 * the data only when callers change it through these methods.
 */
package com.veltetia.joker.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类：持有数据集合与条目点击监听，提供增删改的便捷方法。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<T> mCollection = new ArrayList<>();
    private ViewHolder.OnRecyclerItemClickListener mListener;
    private ViewHolder.OnRecyclerItemChildClickListener mChildListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // This runs before the base class forwards to the two-argument overload, so on a holder's
        // first bind onBindView comes before bindData.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<?>) holder).bindViewOnce();
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not this library's ViewHolder are left unbound here; a subclass must
        // bind them itself.
        if (holder instanceof ViewHolder) {
            onBindViewHolder((ViewHolder) holder, position);
        }
    }

    /** Default binding: hands the item to a BaseViewHolder. */
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).bindData(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return mCollection.size();
    }

    public T getItem(int position) {
        // Positions out of range give null instead of throwing, so bindData can receive null; with
        // 3 items, getItem(3) and getItem(-1) are both null.
        return position >= 0 && position < mCollection.size() ? mCollection.get(position) : null;
    }

    public int getCount() {
        return mCollection.size();
    }

    public boolean isEmpty() {
        return mCollection.isEmpty();
    }

    public List<T> getCollection() {
        // Returns the live list, and edits made through it send no notification, so the caller
        // must notify the adapter afterwards.
        return mCollection;
    }

    public Context getContext() {
        return mContext;
    }

    protected View inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    public void update(List<T> list) {
        mCollection.clear();
        // A null list just empties the adapter.
        if (list != null) mCollection.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mCollection.clear();
        notifyDataSetChanged();
    }

    /** Rebinds every row: a subclass may put rows before the items, and a caller may reorder the collection after adding. */
    public void add(T item) {
        mCollection.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        mCollection.add(index, item);
        // Unlike add(T), this announces a single insert. The index must lie in 0..getCount(), or
        // List.add throws before any notification is sent.
        notifyItemInserted(index);
    }

    public void addFirst(T item) {
        mCollection.add(0, item);
        notifyDataSetChanged();
    }

    public void addFirst(List<T> list) {
        if (list == null || list.isEmpty()) return;
        mCollection.addAll(0, list);
        notifyDataSetChanged();
    }

    public void replace(int index, T item) {
        mCollection.set(index, item);
        notifyItemChanged(index);
    }

    public void remove(int position) {
        // List.remove(int) throws IndexOutOfBoundsException for a bad position, before any
        // notification is sent.
        mCollection.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(T item) {
        int index = mCollection.indexOf(item);
        // indexOf compares with equals and only the first match is removed; with T as Integer,
        // remove(5) resolves to remove(int), not to this method.
        if (index >= 0) remove(index);
    }

    public ViewHolder.OnRecyclerItemClickListener getListener() {
        return mListener;
    }

    public ViewHolder.OnRecyclerItemChildClickListener getChildListener() {
        return mChildListener;
    }

    public ViewHolder.OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return mListener;
    }

    public void setOnRecyclerItemClickListener(ViewHolder.OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    public ViewHolder.OnRecyclerItemChildClickListener getOnRecyclerItemChildClickListener() {
        return mChildListener;
    }

    public void setOnRecyclerItemChildClickListener(ViewHolder.OnRecyclerItemChildClickListener listener) {
        mChildListener = listener;
    }
}
