/*
 * Episode selector that draws one numbered button per list entry and reads nothing from the
 * entries but the list size. The entry at playNum shows a playing icon in place of its number. A
 * tap reports the entry's position with the fixed code 1 to the listener.
 */
package com.xy.huanleplus.playVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseRecyclerAdapter;

import java.util.List;

public class PlayRecyclerViewAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private List beanList;
    private Context context;
    private LayoutInflater mlayoutInflater;
    /**
     * Zero-based index of the playing entry; it stays 0 with the two-argument constructor, so the
     * first button is marked.
     */
    private int playNum;
    public PlayRecyclerViewAdapter(Context context, List beanList) {
        mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
    }
    public PlayRecyclerViewAdapter(Context context, List beanList,int playNum) {
        mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
        this.playNum=playNum;
    }

    private BaseRecyclerAdapter.RecyclerViewAdapterListener recyclerViewAdapterListener;

    @Override
    public void setRecyclerViewAdapterListener(BaseRecyclerAdapter.RecyclerViewAdapterListener recyclerViewAdapterListener) {
        this.recyclerViewAdapterListener = recyclerViewAdapterListener;
    }

    /**
     * Does not redraw; the new mark appears only when rows are bound again, e.g. after
     * setListDataChanged.
     */
    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    @Override
    public void setListDataChanged(List beanList) {
        this.beanList = beanList;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mlayoutInflater.inflate(R.layout.play_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Shows a one-based number, so position 0 reads "1".
            myViewHolder.video_num.setText((position+1)+"");
            // Both branches set both views because holders are recycled.
            if(position==playNum){
                myViewHolder.playing.setVisibility(View.VISIBLE);
                myViewHolder.video_num.setVisibility(View.GONE);
            }else{
                myViewHolder.playing.setVisibility(View.GONE);
                myViewHolder.video_num.setVisibility(View.VISIBLE);
            }
            myViewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it must be set before any
                    // button is tapped.
                    recyclerViewAdapterListener.onClick(position,1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        ImageView playing;
        TextView video_num;
        public MyViewHolder(View itemView) {
            super(itemView);
            frameLayout=(FrameLayout)itemView.findViewById(R.id.playButton);
            playing=(ImageView)itemView.findViewById(R.id.playing);
            video_num=(TextView)itemView.findViewById(R.id.video_num);
        }
    }
}
