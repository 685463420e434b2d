/*
 * Shows recommended videos, one cell per FpFpGuessModel.HotPlayBean, with its name, play count and
 * a Picasso-loaded picture from InterfaceConstants.CONNET_URL plus the bean's picture path. Each
 * cell is sized from the screen width. A tap on a cell is passed to the listener as its position
 * with the fixed code 1. setListDataChanged swaps in a new list and redraws every cell.
 */
package com.xy.huanleplus.playVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.List;

public class GuessRecyclerViewAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Raw list; onBindViewHolder casts every element to FpFpGuessModel.HotPlayBean, so any other
     * element type throws ClassCastException on bind.
     */
    private List beanList;
    private Context context;
    private LayoutInflater mlayoutInflater;

    public GuessRecyclerViewAdapter(Context context, List beanList) {
        mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
    }

    private RecyclerViewAdapterListener recyclerViewAdapterListener;

    @Override
    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener recyclerViewAdapterListener) {
        this.recyclerViewAdapterListener = recyclerViewAdapterListener;
    }

    @Override
    public void setListDataChanged(List beanList) {
        // Only the reference is replaced, so later changes made to the caller's list show up on
        // the next redraw.
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mlayoutInflater.inflate(R.layout.public_video_layout5, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            FpFpGuessModel.HotPlayBean listData = (FpFpGuessModel.HotPlayBean) beanList.get(position);
            myViewHolder.videoName.setText("" + listData.getTypeName());
            // The label is set in both branches because holders are recycled, and a shown label
            // would otherwise stay on reused cells.
            if("小豆派派来了".equals(listData.getType())){
                myViewHolder.lableOnly.setVisibility(View.VISIBLE);
            }else{
                myViewHolder.lableOnly.setVisibility(View.GONE);
            }
            // The same small no-network image serves as both the placeholder and the error image.
            Picasso.with(context).load(InterfaceConstants.CONNET_URL + listData.getPicURL()).placeholder(R.mipmap.no_net_small).error(R.mipmap.no_net_small).into(myViewHolder.videoPic);
            myViewHolder.videoPlayNum.setText("" + listData.getPlaytimes());
            myViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (recyclerViewAdapterListener != null) {
                        // Reports the position captured at bind time; the second argument is
                        // always 1.
                        recyclerViewAdapterListener.onClick(position, 1);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often.
        Log.e("getGuess", "====" + beanList.size());
        return beanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        FrameLayout frameLayout;
        ImageView videoPic;
        TextView videoName;
        ImageView lableChoice;
        ImageView lableNew;
        ImageView lableOnly;
        TextView videoPlayNum;

        public MyViewHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.video_layout5);
            frameLayout = (FrameLayout) view.findViewById(R.id.video_layout5_frame);
            // Frame width is half the screen width and height is three tenths of it: 1080 px gives
            // 540 × 324.
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            layoutParams.width = w_screen / 2;
            layoutParams.height = (w_screen * 3 / 5) / 2;

            frameLayout.setLayoutParams(layoutParams);

            videoPic = (ImageView) view.findViewById(R.id.video_pic);
            videoName = (TextView) view.findViewById(R.id.video_name);
            lableChoice = (ImageView) view.findViewById(R.id.lable_choice);
            lableNew = (ImageView) view.findViewById(R.id.lable_new);
            lableOnly = (ImageView) view.findViewById(R.id.lable_only);
            videoPlayNum = (TextView) view.findViewById(R.id.videoPlayNumber);
        }
    }
}
