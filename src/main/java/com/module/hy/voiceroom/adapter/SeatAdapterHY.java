/*
 * Keeps its own copy of the room's seat list, which setSeats replaces in full. It binds each seat
 * to the seat item layout. A tap passes the whole SeatUser to the listener, so the caller decides
 * whether to take, leave or open a profile.
 */
package com.module.hy.voiceroom.adapter;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.SeatUser;
import com.module.hy.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

/** The voice room's seats: the user on each (avatar, name, mic state) or an empty seat to take. */
public class SeatAdapterHY extends BaseRecyclerAdapter<BaseViewHolder> {

    public interface OnSeatClickListener {
        void onSeatClick(SeatUser seat);
    }

    private final List<SeatUser> seats = new ArrayList<>();
    private final OnSeatClickListener listener;

    public SeatAdapterHY(OnSeatClickListener listener) {
        this.listener = listener;
    }

    public void setSeats(List<SeatUser> list) {
        seats.clear();
        // A null list clears every seat.
        if (list != null) {
            seats.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lantaren_seat_hy;
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final SeatUser seat = seats.get(position);
        // A user_id of 0 marks an empty seat. It shows a label built from the seat number and the
        // placeholder avatar instead of a user.
        boolean taken = seat.getUser_id() != 0;
        holder.setText(R.id.tv_seat_name, taken ? seat.getNickname() : seat.getNumber() + "号麦");
        holder.loadImageWithPlaceholder(R.id.iv_seat_avatar, taken ? seat.getAvatar_url() : "", R.mipmap.icon_mic_model_vdc);
        // The muted badge appears only on an occupied seat whose mic is closed.
        holder.setVisibility(R.id.iv_seat_mic, taken && !seat.isMic_open() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeatClick(seat);
            }
        });
    }
}
