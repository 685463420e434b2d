/*
 * Two-level list: the outer adapter binds one SectionViewHolder per VideoTypeBean, and each bind
 * installs a fresh ItemAdapter on that section's inner two-column grid. The inner adapter
 * remembers its section index, so a tap on a video reports (section, position) through the outer
 * adapter's single listener, and the caller maps that back into its own list. Inner grids have
 * nested scrolling off so only the outer list scrolls.
 */
package com.xy.huanleplus.tabChoice.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xy.huanleplus.R;
import com.xy.huanleplus.tabChoice.model.ChoiceModel;
import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.List;

/**
 * 精选页：每个分区一行，标题加两列视频网格。点第 section 区第 position 个视频回调 onClick(section, position)
 */
public class CFRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed in is kept as given, and setListDataChanged replaces the reference rather
     * than copying it.
     */
    private List<ChoiceModel.VideoTypeBean> beanList;
    private LayoutInflater mlayoutInflater;
    private Context context;

    /**
     * Null until set; taps made before that are ignored.
     */
    private RecyclerViewAdapterListener recyclerViewAdapterListener;

    /**
     * onClickListener 为精选页本身，条目点击走 RecyclerViewAdapterListener
     */
    public CFRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, List<ChoiceModel.VideoTypeBean> beanList) {
        this.mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
    }

    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener listener) {
        this.recyclerViewAdapterListener = listener;
    }

    /**
     * Swaps in the new list and redraws every section, and each rebound section gets a new
     * ItemAdapter.
     */
    public void setListDataChanged(List<ChoiceModel.VideoTypeBean> list) {
        this.beanList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(mlayoutInflater.inflate(R.layout.choice_section_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        SectionViewHolder holder = (SectionViewHolder) holder1;
        ChoiceModel.VideoTypeBean bean = beanList.get(position);
        holder.sectionTitle.setText(bean.getTypeName());
        // A new ItemAdapter per bind means a recycled row never keeps the previous section's index
        // or video list.
        holder.recyclerView.setAdapter(new ItemAdapter(position, bean.getChoice()));
    }

    @Override
    public int getItemCount() {
        // beanList must be non-null; an empty list shows no sections.
        return beanList.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        RecyclerView recyclerView;

        public SectionViewHolder(View view) {
            super(view);
            sectionTitle = (TextView) view.findViewById(R.id.section_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.section_recyclerView);
            // Layout manager and spacing are set once per holder, not per bind, so decorations do
            // not pile up when rows are recycled.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
            // 由外层列表滚动
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * 一个分区内的视频
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private int section;
        private List<FpFpGuessModel.HotPlayBean> itemList;

        ItemAdapter(int section, List<FpFpGuessModel.HotPlayBean> itemList) {
            this.section = section;
            this.itemList = itemList;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(mlayoutInflater.inflate(R.layout.choice_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            FpFpGuessModel.HotPlayBean item = itemList.get(position);
            holder.videoName.setText(item.getTypeName());
            // choice_play_times is a format string, and the play count fills its placeholder.
            holder.videoPlayNum.setText(context.getString(R.string.choice_play_times, item.getPlaytimes()));
            // The picture path is relative and gets CONNET_URL in front; no_net_small shows while
            // loading and when loading fails.
            Picasso.with(context).load(InterfaceConstants.CONNET_URL + item.getPicURL()).placeholder(R.mipmap.no_net_small).error(R.mipmap.no_net_small).into(holder.videoPic);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewAdapterListener != null) {
                        // The position captured at bind time goes out with the section index, so
                        // the third video of the second section reports onClick(1, 2).
                        recyclerViewAdapterListener.onClick(section, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A section whose choice list is null shows an empty grid instead of failing.
            return itemList == null ? 0 : itemList.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView videoPic;
        TextView videoName;
        TextView videoPlayNum;

        public ItemViewHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.choice_item);
            videoPic = (ImageView) view.findViewById(R.id.choice_pic);
            videoName = (TextView) view.findViewById(R.id.choice_name);
            videoPlayNum = (TextView) view.findViewById(R.id.choice_playNum);
        }
    }

    /**
     * Separate from BaseRecyclerAdapter's listener: its two ints are section and position, not
     * position and state.
     */
    public interface RecyclerViewAdapterListener {
        void onClick(int section, int position);
    }
}
