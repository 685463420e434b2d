/*
 * Shows the viewing-history list of video entries, each a MyHisModel.HistoryBean with a thumbnail,
 * a title plus part, and a duration, in either a plain mode or a selection mode chosen by the type
 * field. In plain mode a row tap reports JUMP_PLAYVIDEO to the listener. In selection mode a tap
 * flips that row's entry in the static selectMap of MyCollect_and_MyHis_Activity, rebinds every
 * row, and then reports IS_SELECT or NOT_SELECT. selectMap is keyed by adapter position and is the
 * shared record of which rows are checked: it is read at bind time and written by taps and by the
 * bulk select helpers.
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
import com.xy.huanleplus.tabMine.model.MyHisModel;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.List;

/**
 * 我的历史adapter
 * <p/>
 */
public class MyHisRecyclerAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_SELECT and TYPE_NORMAL are the view types returned by getItemViewType.
     */
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_NORMAL = 2;
    /**
     * Action codes passed as the second argument of the listener's onClick: 3 after a row is
     * checked, 4 after it is unchecked, and 5 for a tap in plain mode.
     */
    public static final int IS_SELECT = 3;
    public static final int NOT_SELECT = 4;
    public static final int JUMP_PLAYVIDEO = 5;


    /**
     * Display mode, compared only against TYPE_NORMAL, so any other value selects the checkbox
     * layout.
     */
    private int type;


    /**
     * Elements are cast to MyHisModel.HistoryBean when bound; its size is the item count and
     * bounds the keys the bulk select helpers write.
     */
    private List beanList;
    private Context context;
    private LayoutInflater mlayoutInflater;
    private RecyclerViewAdapterListener recyclerViewAdapterListener;


    public MyHisRecyclerAdapter(Context context, List beanList, int type) {
        this.mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
        this.type = type;
    }

    /**
     * Sets the display mode but triggers no refresh, so the caller must refresh the list before
     * existing rows switch layout.
     */
    public void getType(int type) {
        this.type = type;
    }

    /**
     * When the flag is true, writes true for every index 0 to size-1 (three items give keys 0, 1
     * and 2); false leaves the map untouched. No refresh is triggered, so checkboxes change only
     * on the next bind.
     */
    public void getAllSelect(boolean isAllSelect) {
        if (isAllSelect) {
            for (Integer i = 0; i < beanList.size(); i++) {
                MyCollect_and_MyHis_Activity.selectMap.put(i, true);
            }
        }
    }

    /**
     * When the flag is true, writes false for each current index; entries at indices beyond the
     * current list size keep their values.
     */
    public void getAllNotSelect(boolean isAllNotSelect) {
        if (isAllNotSelect) {
            for (Integer i = 0; i < beanList.size(); i++) {
                MyCollect_and_MyHis_Activity.selectMap.put(i, false);
            }
        }
    }

    @Override
    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener recyclerViewAdapterListener) {
        this.recyclerViewAdapterListener = recyclerViewAdapterListener;
    }

    /**
     * Replaces the list reference and rebinds all rows; selectMap is left alone, so its position
     * keys now apply to whatever items sit at those positions.
     */
    @Override
    public void setListDataChanged(List beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    /**
     * The result is the same for every position, so all rows share one mode at a time.
     */
    @Override
    public int getItemViewType(int position) {//返回两个布局
        if (type != TYPE_NORMAL) {//编辑选择状态
            return TYPE_SELECT;
        } else {//默认无选择状态的布局
            return TYPE_NORMAL;
        }
    }

    /**
     * Both view types inflate public_video_layout4; only the holder class differs, and it decides
     * checkbox visibility.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_NORMAL) {
            holder = new MyViewHolder(mlayoutInflater.inflate(R.layout.public_video_layout4, parent, false));
        } else if (viewType == TYPE_SELECT) {
            holder = new MySelectViewHolder(mlayoutInflater.inflate(R.layout.public_video_layout4, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {


        if (holder1 instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) holder1;
            MyHisModel.HistoryBean bean = (MyHisModel.HistoryBean) beanList.get(position);
            Picasso.with(context).load(InterfaceConstants.CONNET_URL + bean.getPicUrl()).placeholder(R.mipmap.no_net_small).error(R.mipmap.no_net_small).into(holder.videoPic);
            holder.videoName.setText(bean.getVideoName() + " " + bean.getParts());

            // The duration is seconds held as a string, and a non-numeric value throws
            // NumberFormatException. The cast applies before the division, so "125.7" gives min =
            // 125 / 60 = 2 and miao = (int) 5.7 = 5, shown as "2:5" without zero padding; under a
            // minute, for example "45.3", the raw string is shown as "45.3s".
            double timeNum = Double.parseDouble(bean.getVideoTime());
            int min = (int) timeNum / 60;
            int miao = (int) (timeNum % 60.0);
            if (min <= 0) {
                holder.videoPlayTime.setText(bean.getVideoTime() + "s");
            } else {
                holder.videoPlayTime.setText(min + ":" + miao);
            }

            // The position is captured at bind time, and the listener must be set before any row
            // is tapped.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    recyclerViewAdapterListener.onClick(position, JUMP_PLAYVIDEO);
                }
            });

        } else if (holder1 instanceof MySelectViewHolder) {
            final MySelectViewHolder holder = (MySelectViewHolder) holder1;
            MyHisModel.HistoryBean bean = (MyHisModel.HistoryBean) beanList.get(position);
            Picasso.with(context).load(InterfaceConstants.CONNET_URL + bean.getPicUrl()).placeholder(R.mipmap.no_net_small).error(R.mipmap.no_net_small).into(holder.videoPic);
            holder.videoName.setText(bean.getVideoName() + " " + bean.getParts());

            double timeNum = Double.parseDouble(bean.getVideoTime());
            int min = (int) timeNum / 60;
            int miao = (int) (timeNum % 60.0);
            if (min <= 0) {
                holder.videoPlayTime.setText(bean.getVideoTime() + "s");
            } else {
                holder.videoPlayTime.setText(min + ":" + miao);
            }

            /**
             * 记下当前item的选择状态
             */
            final Integer tag = new Integer(position);
            // tag boxes the position as the selectMap key; the containsKey test runs first so a
            // position with no entry counts as unchecked instead of a null being unboxed.
            Log.e("tag", "==" + tag);
            //判断当前的item选择状态
            if (MyCollect_and_MyHis_Activity.selectMap.containsKey(tag) && MyCollect_and_MyHis_Activity.selectMap.get(tag)) {
                holder.checkBox.setChecked(true);
            } else {
                //初始化每个item不选
                holder.checkBox.setChecked(false);
            }
            // The checkbox shows selectMap as of the last bind, so a tap flips that state. The map
            // entry is written first, notifyDataSetChanged then rebinds every row so the checkbox
            // shows the new value, and only after that is the listener told IS_SELECT or
            // NOT_SELECT for this position.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {//已经被选中的就取消并选择不选
                        MyCollect_and_MyHis_Activity.selectMap.put(tag, false);
                        notifyDataSetChanged();
                        recyclerViewAdapterListener.onClick(position, NOT_SELECT);
                        Log.e("position", "not_select===" + position);
                    } else {//没选中就被选中
                        MyCollect_and_MyHis_Activity.selectMap.put(tag, true);
                        notifyDataSetChanged();
                        recyclerViewAdapterListener.onClick(position, IS_SELECT);
                        Log.e("position", "select===" + position);
                    }

                }
            });


        } else {
            Log.e("beanlist=====", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        CheckBox checkBox;
        FrameLayout frameLayout;
        ImageView videoPic;
        ImageView lableNew;
        ImageView lableChoice;
        ImageView lableOnly;
        TextView videoName;
        TextView videoPlayTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.video_layout4);
            frameLayout = itemView.findViewById(R.id.video_pic_box);
            // Sizes the thumbnail frame in pixels for two columns, after 50 px is taken off the
            // screen width, with height at 3/5 of width. On a 1080 px screen, width = 1030 / 2 =
            // 515 and height = 1030 * 3 / 5 / 2 = 309. It reads the adapter's context, which is
            // why the holder is an inner class.
            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
            DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
            int screenWidth1 = dm1.widthPixels;
            //按两列的宽度设置图片的大小
            frameLayoutParams.width = (screenWidth1 - 50) / 2;
            frameLayoutParams.height = (screenWidth1 - 50) * 3 / 5 / 2;
            frameLayout.setLayoutParams(frameLayoutParams);
            checkBox = itemView.findViewById(R.id.checkbox);
            videoPic = (ImageView) itemView.findViewById(R.id.video_pic);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            lableChoice = (ImageView) itemView.findViewById(R.id.lable_choice);
            lableNew = (ImageView) itemView.findViewById(R.id.lable_new);

            lableOnly = itemView.findViewById(R.id.lable_only);
            videoPlayTime = itemView.findViewById(R.id.video_playTime);
            // Plain mode hides the checkbox.
            checkBox.setVisibility(View.GONE);

        }
    }

    /**
     * Same lookups and thumbnail sizing as MyViewHolder, except that the checkbox is made visible
     * so bind can show the selectMap state.
     */
    class MySelectViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        CheckBox checkBox;
        FrameLayout frameLayout;
        ImageView videoPic;
        ImageView lableNew;
        ImageView lableChoice;
        ImageView lableOnly;
        TextView videoName;
        TextView videoPlayTime;

        public MySelectViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.video_layout4);
            frameLayout = itemView.findViewById(R.id.video_pic_box);
            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
            DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
            int screenWidth1 = dm1.widthPixels;
            //按两列的宽度设置图片的大小
            frameLayoutParams.width = (screenWidth1 - 50) / 2;
            frameLayoutParams.height = (screenWidth1 - 50) * 3 / 5 / 2;
            frameLayout.setLayoutParams(frameLayoutParams);
            checkBox = itemView.findViewById(R.id.checkbox);
            videoPic = (ImageView) itemView.findViewById(R.id.video_pic);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            lableChoice = (ImageView) itemView.findViewById(R.id.lable_choice);
            lableNew = (ImageView) itemView.findViewById(R.id.lable_new);

            lableOnly = itemView.findViewById(R.id.lable_only);
            videoPlayTime = itemView.findViewById(R.id.video_playTime);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

}
