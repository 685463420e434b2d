/*
 * Fills a menu list with one MineItemModel per row, showing its name and an icon whose drawable
 * resource id comes from getId. Each row shows either an arrow or a telephone text, depending on
 * isCall, and the last row never shows the arrow. A tap reports the row position with tag 1
 * through the nested RecyclerViewAdapterListener, which the caller installs with
 * setRecyclerViewAdapterListener.
 */
package com.xy.huanleplus.tabMine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.tabMine.model.MineItemModel;

import java.util.List;

public class MineRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List beanList;
    private LayoutInflater mlayoutInflater;
    private Context context;

    private RecyclerViewAdapterListener recyclerViewAdapterListener;

    public MineRecyclerAdapter(Context context, List beanList) {
        this.mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context=context;
    }

    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener listener) {
        this.recyclerViewAdapterListener = listener;
    }


    /**
     * Replaces the list and redraws every row, so which row counts as last is recomputed on the
     * next bind.
     */
    public void setListDataChanged(List list) {
        this.beanList=list;
        notifyDataSetChanged();
    }

    // 创建 ViewHolder 时加载布局 mine_list_item1，
    // 之后显示时便能直接复用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mlayoutInflater.inflate(R.layout.mine_list_item1, parent, false));
    }

    //将 item 的内容与 ViewHolder 上面的 view 绑定在一起，
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof MyViewHolder){
            MyViewHolder holder=(MyViewHolder)holder1;
            MineItemModel listData = (MineItemModel)beanList.get(position);
            // In the last row the arrow is always hidden and only the telephone text follows
            // isCall; with four items, position 3 takes this branch. Every branch sets both views
            // because a recycled row keeps the visibility from the row it last showed.
            if(position==beanList.size()-1){
                holder.itemGo.setVisibility(View.GONE);
                if (listData.isCall()) {
                    holder.itemTelNum.setVisibility(View.VISIBLE);
                }else {
                    holder.itemTelNum.setVisibility(View.GONE);
                }
            }else {
                // In other rows exactly one of the two shows: the telephone text if isCall,
                // otherwise the arrow.
                if (listData.isCall()) {
                    holder.itemGo.setVisibility(View.GONE);
                    holder.itemTelNum.setVisibility(View.VISIBLE);
                }else {
                    holder.itemGo.setVisibility(View.VISIBLE);
                    holder.itemTelNum.setVisibility(View.GONE);
                }
            }

            holder.itemTitle.setText(listData.getName());
            // getId serves here as a drawable resource id.
            holder.itemPic.setImageResource(listData.getId());

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it can be set after rows are bound and
                    // still get clicks.
                    if (recyclerViewAdapterListener!=null ) {
                        recyclerViewAdapterListener.onClick(position, 1);
                    }
                }
            });
    }
    }

    // RecyclerView 中的条目有多少个
    @Override
    public int getItemCount() {
        return beanList.size();
    }

    // 用于缓存 条目内容的 容器, 可以避免重复 findviewById
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up the row views once for each holder, so bind only fills them and sets their
         * visibility.
         */
        public MyViewHolder(final View view) {
            super(view);
            relativeLayout=(RelativeLayout) view.findViewById(R.id.relativeLayout);
            itemPic=(ImageView) view.findViewById(R.id.item_left);
            itemGo=(ImageView)view.findViewById(R.id.item_right1);
            itemTitle=(TextView)view.findViewById(R.id.item_title);
            itemTelNum=(TextView)view.findViewById(R.id.item_right2);
        }
        RelativeLayout relativeLayout;
        ImageView itemPic;
        ImageView itemGo;
        TextView itemTitle;
        TextView itemTelNum;
    }

    /**
     * Callback for row taps; in this adapter the tag is always 1.
     */
    public interface RecyclerViewAdapterListener {
        void onClick(int position, int tag);
    }

}
