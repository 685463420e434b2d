/*
 * Shows a list of local videos, one MyVideo per row, with a thumbnail decoded from a file path and
 * the video name. The adapter runs in one of two modes held in type. In TYPE_NORMAL the checkbox
 * is hidden and a tap reports the position with tag 5. In TYPE_SELECT each checkbox mirrors the
 * static selectMap of MyCollect_and_MyHis_Activity, keyed by list position, and a tap flips that
 * entry, redraws all rows and then reports IS_SELECT or NOT_SELECT. The activity and the adapter
 * share the selection through that map, not through the items.
 */
package com.xy.huanleplus.tabMine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.tabMine.MyCollect_and_MyHis_Activity;
import com.xy.huanleplus.tabMine.model.MyVideo;

import java.util.List;

public class LocalVideoRecyclerAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are cast to MyVideo on bind; setListDataChanged replaces it as a
     * whole.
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
     * Holds TYPE_SELECT or TYPE_NORMAL; with any other value a bind sets only the picture and
     * name, and the recycled row keeps its previous checkbox visibility and click listener.
     */
    private int type;

    public LocalVideoRecyclerAdapter(Context context, List beanList, int type) {
        this.mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context=context;
        this.type=type;
    }

    /**
     * Despite its name this stores the mode and does not notify, so rows already on screen keep
     * the old mode until they are rebound.
     */
    public void getType(int type){this.type=type;}

    /**
     * With true, writes true for keys 0 to size-1 in the shared map; false does nothing. Keys past
     * the current list size keep their values, and nothing is redrawn here.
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
     * Counterpart of getAllSelect that writes false; with three items it writes keys 0, 1 and 2
     * and leaves any key 3 untouched.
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
        // 取出当前位置的本地视频
        final MyVideo myVideo = (MyVideo) beanList.get(position);
        Log.e("myVideo", "==" + myVideo);
        // 将返回的Bitmap和视频名称放在对应的ImageView与TextView中
        Bitmap bitmap = BitmapFactory.decodeFile(myVideo.getPicPath());
        holder.videoPic.setImageBitmap(bitmap);
        holder.videoName.setText(myVideo.getVideoName());

        // The click listener is attached only if a listener was set before this bind.
        if(type== TYPE_NORMAL){
            holder.checkBox.setVisibility(View.GONE);
            if (recyclerViewAdapterListener!=null) {
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerViewAdapterListener.onClick(position, 5);
                    }
                });
            }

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
            // As in normal mode, taps are wired only if the listener is already set when the row
            // is bound.
            if (recyclerViewAdapterListener != null) {
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击条目时根据当前选中状态切换
                        if(holder.checkBox.isChecked()){
                            // 说明已经选中过此条ITEM 再次选中 表示未选中 key值为true 就改为false
                            // 将map对应的集合值改为false，更改ADAPTER并返回给MyCollect_and_MyHis_Activity;
                            MyCollect_and_MyHis_Activity.selectMap.put(tag,false);
                            // The toggle reads the checkbox rather than the map, so this full
                            // redraw re-reads every checkbox from the updated map before the
                            // listener is told.
                            notifyDataSetChanged();
                            // For example, tapping a checked row at position 2 writes false for
                            // key 2 and sends (2, 4).
                            recyclerViewAdapterListener.onClick(position, NOT_SELECT);
                            Log.e("position","not_select==="+position);
                        }else {
                            // 将map对应的集合值改为true，更改ADAPTER并返回给MyCollect_and_MyHis_Activity;
                            MyCollect_and_MyHis_Activity.selectMap.put(tag, true);
                            notifyDataSetChanged();
                            // Tapping an unchecked row at position 2 writes true for key 2 and
                            // sends (2, 3).
                            recyclerViewAdapterListener.onClick(position, IS_SELECT);
                            Log.e("position", "select===" + position);
                        }
                    }
                });
            }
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
         * As an inner class it reads the adapter's context, which the constructor set before any
         * holder can be created.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.video_layout4);
            // 按屏幕宽度设置图片区域的宽高
            frameLayout=(FrameLayout) itemView.findViewById(R.id.video_pic_box);
            ViewGroup.LayoutParams params=frameLayout.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // On a 1080-pixel-wide screen the width is (1080-50)/2 = 515 and the height is
            // 1030*3/5/2 = 309, a 5:3 box; multiplying by 3 before dividing keeps the integer
            // result exact here.
            params.width=(screenWidth-50)/2;
            // 按照视频10:6的压缩比设置item的宽高
            params.height=(screenWidth-50)*3/5/2;
            frameLayout.setLayoutParams(params);

            playToWhatTime=(LinearLayout) itemView.findViewById(R.id.playToWhatTime);
            // The progress area is hidden once, when the holder is created, and bind never shows
            // it.
            playToWhatTime.setVisibility(View.GONE);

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
