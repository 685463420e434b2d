package com.xy.huanleplus.tabFirstpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.xy.huanleplus.tabFirstpage.model.FpOtherModel;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.List;

/**
 * 分类页与搜索页的视频列表，条目为 FpOtherModel.VideoListTypeBean
 */
public class FpOthersRecyclerViewAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private List<FpOtherModel.VideoListTypeBean> beanList;
    private Context context;
    private LayoutInflater mlayoutInflater;

    private RecyclerViewAdapterListener recyclerViewAdapterListener;

    public FpOthersRecyclerViewAdapter(Context context, List<FpOtherModel.VideoListTypeBean> beanList) {
        mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
    }

    @Override
    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener recyclerViewAdapterListener) {
        this.recyclerViewAdapterListener = recyclerViewAdapterListener;
    }

    @Override
    public void setListDataChanged(List beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mlayoutInflater.inflate(R.layout.public_video_layout5, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        FpOtherModel.VideoListTypeBean listData = beanList.get(position);
        myViewHolder.videoName.setText("" + listData.getTypeName());
        // 独播标签，条目复用时要复位
        myViewHolder.lableOnly.setVisibility("小豆派派来了".equals(listData.getType()) ? View.VISIBLE : View.GONE);
        Picasso.with(context).load(InterfaceConstants.CONNET_URL + listData.getPicURL()).placeholder(R.mipmap.no_net_small).error(R.mipmap.no_net_small).into(myViewHolder.videoPic);
        myViewHolder.videoPlayNum.setText("" + listData.getPlaytimes());
        myViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewAdapterListener != null) {
                    recyclerViewAdapterListener.onClick(position, 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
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
            // 图片区域宽为半屏，高为宽的 3/5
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
