/*
 * Binds each DataModel in the caller's list to a row inflated from the given layout, showing its
 * name, date and duration. Every row's select icon and more button are shown or hidden from the
 * two public flags at bind time. Row taps, long presses and more-button taps all go to one
 * listener, with the position read when the tap happens. Changing a flag takes effect only when
 * rows are bound again.
 */
package com.eltavik.voicememo.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavik.voicememo.R;

import java.util.List;

/**
 * The memo list's rows. The activity refills the list it hands in and calls notifyDataSetChanged.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    /**
     * Read only in onBindViewHolder, so rows already on screen keep their old visibility until
     * they are rebound.
     */
    public boolean isHideImg = true;    //隐藏选择图标
    public boolean moreBtnHide = false; //隐藏更多按钮

    private final LayoutInflater inflater;
    /**
     * The caller's list is kept as given, not copied: getItemCount and onBindViewHolder read it
     * live, so every change to it must be followed by a notify call before the next layout.
     */
    private final List<DataModel> data;
    private final int layoutId;
    /**
     * Stays null until setOnItemClickListener; each click handler checks it, so taps before then
     * are dropped.
     */
    private OnItemClickListener listener;

    public GridAdapter(Context context, List<DataModel> data, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder view, int position);

        void onMoreButtonClick(int position, View view);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView attaches the view
        // itself.
        final ViewHolder holder = new ViewHolder(inflater.inflate(layoutId, parent, false));
        // Handlers are set once per holder here, not on each bind; getAdapterPosition is read at
        // tap time so a recycled holder reports the row it now shows, or NO_POSITION (-1) while a
        // removal is still pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the normal click handler does not
                // also fire for the same touch.
                return true;
            }
        });
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position comes first here, the reverse of onItemLongClick's argument order.
                    listener.onMoreButtonClick(holder.getAdapterPosition(), v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataModel model = data.get(position);
        holder.name.setText(model.VoiceName);
        holder.time.setText(model.VoiceTime);
        holder.duration.setText(model.RecordTime);
        // Both visibilities are set on every bind, hidden or shown, because a recycled holder
        // keeps whatever the previous row left.
        holder.selectImg.setVisibility(isHideImg ? View.GONE : View.VISIBLE);
        holder.moreBtn.setVisibility(moreBtnHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Views are looked up once in the constructor, not on each bind; selectImg is public so
     * callers can change it on a holder they receive.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectImg;
        TextView name;
        TextView time;
        TextView duration;
        View moreBtn;

        ViewHolder(View itemView) {
            super(itemView);
            selectImg = (ImageView) itemView.findViewById(R.id.item_select);
            name = (TextView) itemView.findViewById(R.id.item_name);
            time = (TextView) itemView.findViewById(R.id.item_time);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            moreBtn = itemView.findViewById(R.id.item_more);
        }
    }
}
