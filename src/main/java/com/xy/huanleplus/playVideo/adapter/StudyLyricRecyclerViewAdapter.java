/*
 * Lists one row per lyric line (LrcJSONBean), followed by a single compose row. The constructor
 * derives each line's start time and duration from the beans and the total length. The caller
 * pushes each line's recording progress and whether its take can be played through setProgressBar
 * and setPlayRecord. A tap highlights the row through clickPosition and reports its position with
 * one of the state codes to the listener.
 */
package com.xy.huanleplus.playVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.playVideo.model.VideoModel;

import java.util.List;

public class StudyLyricRecyclerViewAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private List beanList;
    private Context context;
    private RecyclerView recyclerView;
    private LayoutInflater mlayoutInflater;
    /**
     * Starts at 0, so the first line is highlighted before any tap.
     */
    private int clickPosition;
    private int[] startTimeArray;
    private int[] durationTimeArray;
    /**
     * Recording progress per line, in the same units as durationTimeArray, which serves as each
     * bar's maximum.
     */
    private int[] progressArray;
    /**
     * Whether line i has a take to play; every entry starts false.
     */
    private boolean[] canPlayRecord;
    private final int TYPE_Lyric = 1;
    private final int TYPE_Compose = 2;


    /**
     * Codes passed as the second listener argument to say which control of a row was tapped.
     */
    public static final int RECORDING_STATE = 1;
    public static final int PLAY_RECORD_STATE = 2;
    public static final int ITEM_STATE = 3;
    public static final int COMPOSE_STATE = 4;
    /**
     * Holder of the most recently bound lyric row.
     */
    private MyViewHolder myViewHolder;

    public StudyLyricRecyclerViewAdapter(Context context, List beanList, int totalTimeLong, RecyclerView recyclerView) {
        mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
        this.recyclerView = recyclerView;
        // Without an item animator, the frequent notifyItemChanged calls from progress updates
        // redraw rows without change animations.
        this.recyclerView.setItemAnimator(null);
        // startTimeArray has one more slot than there are lines, so startTimeArray[i + 1] is where
        // line i ends. Every array is sized here from this list, and again in setListDataChanged.
        startTimeArray = new int[beanList.size() + 1];
        durationTimeArray = new int[beanList.size()];
        progressArray = new int[beanList.size()];
        canPlayRecord = new boolean[beanList.size()];
        // Each line but the last takes its duration from the next bean's getTimeDiff.
        for (int i = 0; i < beanList.size() - 1; i++) {
            startTimeArray[i] = ((VideoModel.VideoListBean.LrcJSONBean) beanList.get(i)).getLongType();
            durationTimeArray[i] = ((VideoModel.VideoListBean.LrcJSONBean) beanList.get(i + 1)).getTimeDiff();
        }
        // The last line runs to the total length: starts 0, 5000 and 12000 with a total of 20000
        // give it a duration of 8000. An empty list fails here with an index of -1, so at least
        // one line is needed.
        startTimeArray[beanList.size() - 1] = ((VideoModel.VideoListBean.LrcJSONBean) beanList.get(beanList.size() - 1)).getLongType();
        startTimeArray[beanList.size()] = totalTimeLong;
        durationTimeArray[beanList.size() - 1] = totalTimeLong - ((VideoModel.VideoListBean.LrcJSONBean) beanList.get(beanList.size() - 1)).getLongType();
    }

    private RecyclerViewAdapterListener recyclerViewAdapterListener;

    @Override
    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener recyclerViewAdapterListener) {
        this.recyclerViewAdapterListener = recyclerViewAdapterListener;
    }

    @Override
    public void setListDataChanged(List beanList) {
        // The arrays are rebuilt from the new list, with the total length given at construction.
        StudyLyricRecyclerViewAdapter rebuilt = new StudyLyricRecyclerViewAdapter(context, beanList, startTimeArray[startTimeArray.length - 1], recyclerView);
        // Progress and playability come back as zeros and false, so every line's recording state
        // is cleared.
        startTimeArray = rebuilt.startTimeArray;
        durationTimeArray = rebuilt.durationTimeArray;
        progressArray = rebuilt.progressArray;
        canPlayRecord = rebuilt.canPlayRecord;
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows only when the selection moves, so the old highlight is cleared as well.
     */
    private void setClickItem(int clickPosition) {
        if (this.clickPosition != clickPosition) {
            this.clickPosition = clickPosition;
            notifyDataSetChanged();
        }
    }


    /**
     * Position must be a lyric line, below the list size; the compose row has no slot and would
     * throw.
     */
    public void setProgressBar(int position, int mProgress) {
        progressArray[position] = mProgress;
        notifyItemChanged(position);
    }

    public void setPlayRecord(int position, boolean canRecord) {
        canPlayRecord[position] = canRecord;
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The one position equal to the list size is the compose row.
        return position < beanList.size() ? TYPE_Lyric : TYPE_Compose;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_Lyric ? new MyViewHolder(mlayoutInflater.inflate(R.layout.study_sing_item, parent, false)) : new ComposeViewHolder(mlayoutInflater.inflate(R.layout.study_compose_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            myViewHolder = (MyViewHolder) holder;
            if (beanList.get(position) instanceof VideoModel.VideoListBean.LrcJSONBean) {
                myViewHolder.lyrics.setText(((VideoModel.VideoListBean.LrcJSONBean) beanList.get(position)).getLrc());
                // Formats the duration as mm:ss: 75000 ms gives mm = 1 and ss = 15, shown as
                // "01:15"; 5000 ms shows as "00:05".
                mm = durationTimeArray[position] / 60000;
                ss = (durationTimeArray[position] - mm * 60000) / 1000;
                myViewHolder.time_long.setText("" + (mm >= 10 ? mm : (mm < 1 ? "00" : "0" + mm)) + ":" + (ss >= 10 ? ss : "0" + ss));
                // The maximum is set before the progress so the progress is not clamped to a stale
                // maximum from a recycled row.
                myViewHolder.progressBar.setMax(durationTimeArray[position]);
                myViewHolder.progressBar.setProgress(progressArray[position]);
                if (clickPosition == position) {
                    myViewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_study_item_select));
                } else {
                    myViewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_study_item_noselect));
                }
                // Clickability follows canPlayRecord, and the click handler checks it again.
                if (canPlayRecord[position]) {
                    myViewHolder.playRecord.setImageResource(R.mipmap.playrecord_yes);
                    myViewHolder.playRecord.setClickable(true);
                } else {
                    myViewHolder.playRecord.setImageResource(R.mipmap.playrecord_no);
                    myViewHolder.playRecord.setClickable(false);
                }

                myViewHolder.recording.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The highlight is moved before the listener is told, so the UI already
                        // shows the selected row.
                        setClickItem(position);
                        recyclerViewAdapterListener.onClick(position, RECORDING_STATE);
                    }
                });

                myViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setClickItem(position);
                        recyclerViewAdapterListener.onClick(position, ITEM_STATE);
                    }
                });

                myViewHolder.playRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecked at tap time because setPlayRecord may have changed the flag
                        // after this row was bound.
                        if (canPlayRecord[position]) {
                            setClickItem(position);
                            recyclerViewAdapterListener.onClick(position, PLAY_RECORD_STATE);
                        }
                    }
                });

            }
        } else {
            ComposeViewHolder composeViewHolder = (ComposeViewHolder) holder;
            composeViewHolder.compose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The compose row's position equals the list size.
                    recyclerViewAdapterListener.onClick(position, COMPOSE_STATE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the compose row.
        return beanList.size() + 1;
    }

    /**
     * Scratch minutes and seconds reused by every bind.
     */
    int mm;
    int ss;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView lyrics;
        public ProgressBar progressBar;
        TextView time_long;
        public ImageView playRecord;
        ImageView recording;


        public MyViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.study_sing_item);
            linearLayout.setFocusable(true);
            lyrics = (TextView) itemView.findViewById(R.id.lyrics);
            progressBar = (ProgressBar) itemView.findViewById(R.id.timeProgress);
            time_long = (TextView) itemView.findViewById(R.id.time_long);
            playRecord = (ImageView) itemView.findViewById(R.id.playRecord);
            // The play button starts disabled until a bind with canPlayRecord true enables it.
            playRecord.setClickable(false);
            playRecord.setFocusable(false);
            recording = (ImageView) itemView.findViewById(R.id.recording);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            // Row height is fixed at 200 pixels, whatever the layout declares.
            layoutParams.height = 200;
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    class ComposeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        Button compose;

        public ComposeViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.study_sing_item);
            compose = (Button) itemView.findViewById(R.id.compose);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            // Compose row uses the same fixed 200-pixel height as the lyric rows.
            layoutParams.height = 200;
            linearLayout.setLayoutParams(layoutParams);
        }
    }
}
