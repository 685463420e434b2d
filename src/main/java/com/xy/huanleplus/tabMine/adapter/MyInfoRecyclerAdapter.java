/*
 * Builds a personal-information list whose first row shows a label beside a circular avatar and
 * whose other rows show label/value text pairs. All rows come from one untyped list that must hold
 * a MyFirstViewHolderModel at index 0 and a MyOtherViewHolderModel at every other index, because
 * getItemViewType picks the layout by position alone and onBindViewHolder casts to match. Every
 * row tap forwards its position to the listener with the fixed action code 1, so the caller tells
 * rows apart by position.
 */
package com.xy.huanleplus.tabMine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.utils.circleimage.CircleImageView;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.List;

/**
 * 个人信息列表adapter
 * <p/>
 */
public class MyInfoRecyclerAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {


    /**
     * View types are chosen by position alone: 1 for index 0 and 2 for every other index.
     */
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_NORMAL = 2;


    /**
     * A model of the wrong class at any index makes the cast in onBindViewHolder throw
     * ClassCastException.
     */
    private List beanList;
    private Context context;
    private LayoutInflater mlayoutInflater;
    private RecyclerViewAdapterListener recyclerViewAdapterListener;


    public MyInfoRecyclerAdapter(Context context, List beanList) {
        this.mlayoutInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
    }

    @Override
    public void setRecyclerViewAdapterListener(RecyclerViewAdapterListener recyclerViewAdapterListener) {
        this.recyclerViewAdapterListener = recyclerViewAdapterListener;
    }

    @Override
    public void setListDataChanged(List beanList) {
        // The new list must keep the same layout, with the avatar model first and text models
        // after it.
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {//返回两个布局
        if (position == 0) {
            return TYPE_FIRST;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // mine_list_item3 is used for the avatar row and mine_list_item2 for text rows; holder
        // stays null only for a view type other than the two returned by getItemViewType.
        switch (viewType) {
            case TYPE_FIRST: {
                holder = new MyFirstViewHolder(mlayoutInflater.inflate(R.layout.mine_list_item3, parent, false));
                break;
            }
            case TYPE_NORMAL: {
                holder = new MyOtherViewHolder(mlayoutInflater.inflate(R.layout.mine_list_item2, parent, false));
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof MyFirstViewHolder) {
            MyFirstViewHolder holder = (MyFirstViewHolder) holder1;
            MyFirstViewHolderModel listData = (MyFirstViewHolderModel) beanList.get(position);
            holder.left.setText(listData.getLeft());

            // The avatar value is either a String path, appended to CONNET_URL and loaded by
            // Picasso with no_net_small shown while loading or on failure, or a Bitmap set
            // directly. Any other type, including null, leaves the image view showing whatever it
            // last held.
            Object right = listData.getRight();
            if (right instanceof String) {
                Picasso.with(context).load(InterfaceConstants.CONNET_URL + right).placeholder(R.mipmap.no_net_small).error(R.mipmap.no_net_small).into(holder.right2);

            }
            if (right instanceof Bitmap) {
                Bitmap bit = (Bitmap) right;
                holder.right2.setImageBitmap(bit);
            }
            // Both row kinds report action 1, and the listener must be set before any tap.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewAdapterListener.onClick(position, 1);
                }
            });

        } else if (holder1 instanceof MyOtherViewHolder) {
            MyOtherViewHolder holder = (MyOtherViewHolder) holder1;
            MyOtherViewHolderModel listData = (MyOtherViewHolderModel) beanList.get(position);
            holder.left.setText(listData.getLeft());
            holder.right.setText(listData.getRight());

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewAdapterListener.onClick(position, 1);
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

    class MyFirstViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView left;
        CircleImageView right2;

        public MyFirstViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            left = (TextView) itemView.findViewById(R.id.item3_left);
            right2 = (CircleImageView) itemView.findViewById(R.id.item3_right2);
        }
    }

    class MyOtherViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;

        TextView left;
        TextView right;

        public MyOtherViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            left = (TextView) itemView.findViewById(R.id.item2_left);
            right = (TextView) itemView.findViewById(R.id.item2_right2);
        }
    }


    /**
     * beanList集合里面的model（除了头像之外）
     */
    public static class MyOtherViewHolderModel {
        /**
         * Text pair for a non-avatar row: left is the label and right is the value shown in
         * item2_right2.
         */
        String left;
        String right;

        public MyOtherViewHolderModel(String left, String right) {
            this.left = left;
            this.right = right;
        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }

        @Override
        public String toString() {
            return "MyOtherViewHolderModel{" +
                    "left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    '}';
        }
    }

    /**
     * beanList集合里面的model(头像)
     */
    public static class MyFirstViewHolderModel {
        String left;
        /**
         * Holds either a String image path or a Bitmap; onBindViewHolder checks for both types at
         * bind time and ignores anything else.
         */
        Object right;

        public MyFirstViewHolderModel(String left, Object right) {
            this.left = left;
            this.right = right;
        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public Object getRight() {
            return right;
        }

        public void setRight(Object right) {
            this.right = right;
        }

        @Override
        public String toString() {
            // right is printed through its own toString inside quotes, so a Bitmap appears in its
            // default object form.
            return "MyFirstViewHolderModel{" +
                    "left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    '}';
        }
    }

}
