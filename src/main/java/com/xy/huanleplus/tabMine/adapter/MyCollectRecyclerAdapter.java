/*
 * Shows collection items, one MyCollectModel.UserCollectionListBean per row, loading each cover
 * through Picasso from InterfaceConstants.CONNET_URL followed by the item's picture path. It has
 * two modes. TYPE_NORMAL hides the checkbox and reports taps with tag 5. TYPE_SELECT sets each
 * checkbox from the static selectMap of MyCollect_and_MyHis_Activity, keyed by position. A tap in
 * select mode flips that map entry, redraws all rows and reports IS_SELECT or NOT_SELECT, and
 * click listeners are attached whether or not a listener has been set.
 */
package com.xy.huanleplus.tabMine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.tabMine.MyCollect_and_MyHis_Activity;
import com.xy.huanleplus.tabMine.model.MyCollectModel;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.List;

public class MyCollectRecyclerAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder>{
    /**
     * Raw list whose elements are cast to UserCollectionListBean on bind; setListDataChanged
     * replaces it as a whole.
     */
    private List beanList;
    private LayoutInflater mlayoutInflater;
    private Context context;

    private RecyclerViewAdapterListener recyclerViewAdapterListener;

    public static final int TYPE_SELECT=1;
    public static final int TYPE_NORMAL=2;
    // 条目由未选中变为选中
    public static final int IS_SELECT = 3;
    // 条目由选中变为未选中
    public static final int NOT_SELECT = 4;

    /**
     * Holds TYPE_SELECT or TYPE_NORMAL; with any other value a bind sets only the cover and name,
     * and the recycled row keeps its previous checkbox state and click listener.
     */
    private int type;

    public MyCollectRecyclerAdapter(Context context, List beanList, int type) {
        this.mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context=context;
        this.type=type;
    }

    /**
     * Despite its name this stores the mode and does not notify, so visible rows switch mode only
     * when they are rebound.
     */
    public void getType(int type){this.type=type;}

    /**
     * With true, writes true for keys 0 to size-1; false does nothing. Keys past the current size
     * keep their values, and the caller must trigger the redraw.
     */
    public void getAllSelect(boolean getAllSelect){
        if (getAllSelect){
            // 遍历list的长度，将selectMap中的值全部设为true
            for (Integer i = 0; i < beanList.size(); i++) {
                MyCollect_and_MyHis_Activity.selectMap.put(i, true);
            }
        }
    }

    /**
     * Writes false for every current position; with five items that is keys 0 to 4, and any key 5
     * is left as it was.
     */
    public void getAllNotSelect(boolean getAllNotSelect){
        if (getAllNotSelect){
            // 遍历list的长度，将selectMap中的值全部设为false
            for (Integer i = 0; i < beanList.size(); i++) {
                MyCollect_and_MyHis_Activity.selectMap.put(i, false);
            }
        }
    }

    @Override
    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener listener) {
        this.recyclerViewAdapterListener = listener;
    }


    @Override
    public void setListDataChanged(List list) {
        // Map keys are positions, so selections made against the old list now apply to the items
        // at the same positions in the new one.
        this.beanList=list;
        notifyDataSetChanged();
    }

    // 创建 ViewHolder 时加载布局 public_video_layout4，
    // 之后显示时便能直接复用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mlayoutInflater.inflate(R.layout.public_video_layout4, parent, false));
    }

    //将 item 的内容与 ViewHolder 上面的 view 绑定在一起，
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // The cast holds because onCreateViewHolder only builds MyViewHolder.
        final MyViewHolder holder=(MyViewHolder)holder1;
        // 取出当前位置的收藏条目
        final MyCollectModel.UserCollectionListBean collectBean = (MyCollectModel.UserCollectionListBean) beanList.get(position);
        Log.e("collection", "==" + collectBean);
        // 将返回的视频图片和视频名称放在对应的ImageView与TextView中
        Picasso.with(context)
                .load(InterfaceConstants.CONNET_URL + collectBean.getPicUrl())
                .placeholder(R.mipmap.no_net_small)
                .error(R.mipmap.no_net_small)
                .into(holder.videoPic);
        // The cover request above loads asynchronously and shows no_net_small while loading and on
        // error; Picasso cancels any earlier request for this recycled ImageView.
        holder.videoName.setText(collectBean.getVideoName());

        // In normal mode the listener is called without a null check, so
        // setRecyclerViewAdapterListener must run before any row is tapped.
        if(type== TYPE_NORMAL){
            holder.checkBox.setVisibility(View.GONE);
                    holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerViewAdapterListener.onClick(position, 5);
                        }
                    });

        }else if (type==TYPE_SELECT){
            holder.checkBox.setVisibility(View.VISIBLE);
            // The boxed position matches the Integer keys written by getAllSelect and
            // getAllNotSelect, and the containsKey check before get stops a missing entry from
            // unboxing a null Boolean.
            final Integer tag = new Integer(position);
            Log.e("tag", "==" + tag);
            // 根据当前position来判断一下map中是否存在
            // 如果包含就说明已经选中，直接设置为选中状态，否则设置为未选中状态
            if (MyCollect_and_MyHis_Activity.selectMap.containsKey(tag)
                    && MyCollect_and_MyHis_Activity.selectMap.get(tag)) {
                // 设置CheckBox选中状态
                holder.checkBox.setChecked(true);
            } else {
                // 否则设置CheckBox选中状态为false
                holder.checkBox.setChecked(false);
            }
            // The handler reads the checkbox, which shows the map as of the last bind, to decide
            // which way to flip the entry.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击条目时根据当前选中状态切换
                    if(holder.checkBox.isChecked()){
                        // 说明已经选中过此条ITEM 再次选中 表示未选中 key值为true 就改为false
                        // 将map对应的集合值改为false，更改ADAPTER并返回给MyCollect_and_MyHis_Activity;
                        MyCollect_and_MyHis_Activity.selectMap.put(tag,false);
                        // Redraws every row so that each checkbox, this one included, is re-read
                        // from the updated map before the listener is told.
                        notifyDataSetChanged();
                        // For example, tapping a checked row at position 1 writes false for key 1
                        // and sends (1, 4).
                        recyclerViewAdapterListener.onClick(position, NOT_SELECT);
                        Log.e("position","not_select==="+position);
                    }else {
                        // 将map对应的集合值改为true，更改ADAPTER并返回给MyCollect_and_MyHis_Activity;
                        MyCollect_and_MyHis_Activity.selectMap.put(tag, true);
                        notifyDataSetChanged();
                        // Tapping an unchecked row at position 1 writes true for key 1 and sends
                        // (1, 3).
                        recyclerViewAdapterListener.onClick(position, IS_SELECT);
                        Log.e("position", "select===" + position);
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
        LinearLayout linearLayout;
        FrameLayout frameLayout;
        // 播放进度区域，默认隐藏
        LinearLayout playToWhatTime;
        CheckBox checkBox;
        ImageView videoPic;
        TextView videoName;

        // 选课标签
        ImageView lableChoice;

        // 最新标签
        ImageView lableNew;

        // 独播标签
        ImageView lableOnly;

        TextView videoPlayTime;

        /**
         * As an inner class it reads the adapter's context to size the cover box from the screen
         * width.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            // 绑定View的Id
            linearLayout=(LinearLayout)itemView.findViewById(R.id.video_layout4);
            frameLayout=(FrameLayout) itemView.findViewById(R.id.video_pic_box);

            // 按屏幕宽度设置图片区域的宽高
            ViewGroup.LayoutParams params=frameLayout.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // On a 720-pixel-wide screen the width is (720-50)/2 = 335 and the height is 670*3/5/2
            // = 201, which keeps the 5:3 shape.
            params.width = (screenWidth-50) / 2;
            // 按照视频10:6的压缩比设置item的宽高
            params.height = (screenWidth-50)*3/5/2;
            frameLayout.setLayoutParams(params);

            playToWhatTime=(LinearLayout) itemView.findViewById(R.id.playToWhatTime);
            // Hidden once, when the holder is created; bind never shows it.
            playToWhatTime.setVisibility(View.GONE);
            // 绑定View的Id
            checkBox=(CheckBox)itemView.findViewById(R.id.checkbox);
            videoPic = (ImageView) itemView.findViewById(R.id.video_pic);
            videoName=(TextView) itemView.findViewById(R.id.video_name);
            lableChoice=(ImageView)itemView.findViewById(R.id.lable_choice);
            lableNew=(ImageView)itemView.findViewById(R.id.lable_new);
            lableOnly=(ImageView)itemView.findViewById(R.id.lable_only);
            videoPlayTime=(TextView)itemView.findViewById(R.id.video_playTime);
        }
    }
}
