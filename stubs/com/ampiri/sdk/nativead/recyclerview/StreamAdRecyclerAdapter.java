// Stand-in for the Ampiri ads SDK: a native-ad adapter that loads no ad and shows the wrapped adapter's rows unchanged.
package com.ampiri.sdk.nativead.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.ampiri.sdk.nativead.NativeAdView;

public class StreamAdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class Builder {

        private RecyclerView.Adapter adapter;
        private String adUnitId;

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /** Accepted and ignored: no ad is ever laid out. */
        public Builder setViewBuilder(NativeAdView.Builder viewBuilder) {
            return this;
        }

        public StreamAdRecyclerAdapter build(Context context) {
            return new StreamAdRecyclerAdapter(adapter, adUnitId);
        }
    }

    private final RecyclerView.Adapter adapter;
    private final String adUnitId;

    private StreamAdRecyclerAdapter(RecyclerView.Adapter adapter, String adUnitId) {
        this.adapter = adapter;
        this.adUnitId = adUnitId;
        // Follow the wrapped adapter's changes, position for position.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void loadAd() {
        Log.d("Ampiri", "native ad load for ad unit " + adUnitId + ": no ad");
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityDestroyed() {
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }
}
