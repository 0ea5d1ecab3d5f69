/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them. Positions [0, headers) are headers, the next getItemCount() positions go to the
 * inner adapter with the header count subtracted, and the rest are footers. Header and footer view
 * types encode the view's index, which onCreateViewHolder decodes to pick the view. For grid and
 * staggered layouts, headers and footers are made to span the full width.
 */
package com.raldator.intelligentrecorder.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public class HeaderViewAdapter extends RecyclerView.Adapter {

    /**
     * The inner adapter's view types must not fall within [HEADER_VIEW_TYPE, HEADER_VIEW_TYPE +
     * headers) or the matching footer range. Otherwise onCreateViewHolder would hand back a header
     * or footer instead.
     */
    private static final int HEADER_VIEW_TYPE = 17459216;
    private static final int FOOTER_VIEW_TYPE = 6689980;

    private RecyclerView.Adapter tagAdapter;

    /**
     * The lists are kept by reference, so changing them outside changes the counts and positions
     * here at once.
     */
    private List<View> headerView, footerView;

    public HeaderViewAdapter(RecyclerView.Adapter tagAdapter, List<View> headerView, List<View> footerView) {
        this.tagAdapter = tagAdapter;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = this.headerView.size();
        // Example with 2 headers, 5 items and 1 footer: position 1 gives HEADER_VIEW_TYPE + 1,
        // position 4 gives the inner type of item 2, and position 7 gives 7 - 2 - 5 = 0, so
        // FOOTER_VIEW_TYPE + 0.
        if (headerCount > position) return HEADER_VIEW_TYPE + position;
        int dataItem = tagAdapter.getItemCount();
        position -= headerCount;
        if (position < dataItem)
            return tagAdapter.getItemViewType(position);
        else
            return FOOTER_VIEW_TYPE + position - dataItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer types carry the view's index in its list.
        if (viewType >= HEADER_VIEW_TYPE && viewType < HEADER_VIEW_TYPE + headerView.size()) {
            return new HeaderOrFooterView(headerView.get(viewType - HEADER_VIEW_TYPE));
        } else if (viewType >= FOOTER_VIEW_TYPE && viewType < FOOTER_VIEW_TYPE + footerView.size()) {
            return new HeaderOrFooterView(footerView.get(viewType - FOOTER_VIEW_TYPE));
        }
        // Every type outside both ranges is created by the inner adapter.
        return tagAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headerCount = this.headerView.size();
        // Header and footer holders are never bound. Their views are shown exactly as passed in.
        if (position >= headerCount) {
            int dataItem = tagAdapter.getItemCount();
            position = position - headerCount;
            if (position < dataItem)
                tagAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // This replaces any span lookup already set on the manager. Data items always take one
            // span, whatever the inner adapter wants.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isHeaderView(position) || isFooterView(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered layouts have no span lookup, so full span is set on each holder's layout
        // params when it is attached.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            //头部view和尾部view占用所有格子
            if (isFooterView(holder.getLayoutPosition()) || isHeaderView(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }


    /**
     * A plain holder around a view supplied in the header or footer list.
     */
    static class HeaderOrFooterView extends RecyclerView.ViewHolder {

        public HeaderOrFooterView(@NonNull View itemView) {
            super(itemView);

        }
    }

    private boolean isHeaderView(int position) {
        return position < headerView.size();
    }

    private boolean isFooterView(int position) {
        int headerCount = this.headerView.size();
        int footerCount = this.footerView.size();
        int contentCount = tagAdapter.getItemCount();
        // With 2 headers, 5 items and 1 footer, only position 7 satisfies 7 <= p < 8.
        return position >= headerCount + contentCount && position < headerCount + footerCount + contentCount;
    }

    @Override
    public int getItemCount() {
        // The total is the inner count plus both list sizes. Empty header and footer lists make
        // this adapter mirror the inner one.
        return tagAdapter.getItemCount() + headerView.size() + footerView.size();
    }

    /**
     * 注册数据观察者
     *
     * @param observer RecyclerView.AdapterDataObserver
     */
    public void registerDataSetObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        if (tagAdapter != null) {
            // The observer goes on the inner adapter, so the positions it receives have no header
            // offset added.
            tagAdapter.registerAdapterDataObserver(observer);
        }
    }

    /**
     * 反注册数据观察者
     *
     * @param observer RecyclerView.AdapterDataObserver
     */
    public void unregisterDataSetObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        if (tagAdapter != null) {
            tagAdapter.unregisterAdapterDataObserver(observer);
        }
    }

}
