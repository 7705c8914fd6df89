/*
 * Shows number cells in a RecyclerView and toggles each bean's chosen flag on tap. In SINGLE mode
 * a tap clears every bean, flips the tapped one and redraws the whole list. In any other mode a
 * tap flips only that bean, unless the ClickStateListener reports the limit reached and the bean
 * is not yet chosen. Each accepted tap is passed to the OnItemClickListener with the cell view,
 * position and bean.
 */
package com.zallevia.goldentime.ui.lotto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.OnItemClickListener;
import com.zallevia.goldentime.common.bean.NumberBean;

import java.util.ArrayList;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {

    /**
     * Asked on each tap outside SINGLE mode. Returning true blocks choosing another number but
     * still allows unchoosing one.
     */
    interface ClickStateListener {
        boolean isLimitReached();
    }

    private OnItemClickListener itemClickListener;
    private ArrayList<NumberBean> numberBeanArrayList;
    private Context context;
    /**
     * Only SINGLE is tested, so NUMBERS or any other value behaves as multi-select.
     */
    private int type;
    public final static int NUMBERS = 1;
    public final static int SINGLE = 2;
    ClickStateListener onClickStateListener;

    public NumberAdapter(Context context, ArrayList<NumberBean> list, int type) {
        this.numberBeanArrayList = list;
        this.context = context;
        this.type = type;
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<NumberBean> list) {
        // The list is held by reference, so taps change the chosen flags on the caller's own
        // beans.
        this.numberBeanArrayList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NumberViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_number_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int i) {
        NumberBean numberBean = numberBeanArrayList.get(i);
        if (numberBean != null) {
            holder.tvNum.setText(String.valueOf(numberBean.getNumber()));
            // The chosen flag sets the cell's selected state and its text color: opaque white when
            // chosen, opaque black otherwise.
            holder.tvNum.setSelected(numberBean.getChoose());
            if (numberBean.getChoose()) {
                holder.tvNum.setTextColor(0xFFFFFFFF);
            } else {
                holder.tvNum.setTextColor(0xFF000000);
            }
        }
        holder.tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SINGLE) {
                    // The reset runs before the flip, so the tapped bean always ends up chosen;
                    // tapping the chosen cell keeps it selected.
                    resetListBeanStatus();
                    numberBean.setChoose(!numberBean.getChoose());
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.tvNum, i, numberBean);
                    }
                } else {
                    if (onClickStateListener != null) {
                        // For example, with the limit reached a tap on an unchosen number is
                        // ignored, while a tap on a chosen one still unchooses it.
                        if (onClickStateListener.isLimitReached() && !numberBean.getChoose()) {
                            return;
                        }
                    }
                    numberBean.setChoose(!numberBean.getChoose());
                    // Only this row is redrawn, unlike SINGLE mode, which must redraw every cell
                    // it cleared.
                    notifyItemChanged(i);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.tvNum, i, numberBean);
                    }
                }

            }
        });
    }

    public void setOnClickStateListener(ClickStateListener onClickStateListener) {
        this.onClickStateListener = onClickStateListener;
    }

    private void resetListBeanStatus() {
        for (NumberBean bean : numberBeanArrayList) {
            bean.setChoose(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so onBindViewHolder is never asked for a
        // position.
        if (numberBeanArrayList == null || numberBeanArrayList.size() == 0) {
            return 0;
        }
        return numberBeanArrayList.size();
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_num)
        TextView tvNum;

        public NumberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
