/*
 * Binds timeModel entries to item_time rows, each showing "start - end" and a price. daysAdapter
 * gives each day's holder one of these adapters over a list it owns and refills, so this adapter
 * only reads that list and redraws when notified.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sa.selnodor.wifimart.Models.timeModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.FontsSingleton;

public class TimesAdapter extends RecyclerView.Adapter<TimesAdapter.TimeHolder> {
    Context mContext;
    List<timeModel> timeList;


    public TimesAdapter(Context mContext, List<timeModel> timeList) {
        this.mContext = mContext;
        this.timeList = timeList;
    }



    /**
     * Fonts are set once, when the holder is created, since they don't change between binds.
     */
    public class TimeHolder extends RecyclerView.ViewHolder {
        TextView tvTime,tvPrice,tvCurrency;
        public TimeHolder(View itemView) {
            super(itemView);
            tvTime=(TextView)itemView.findViewById(R.id.tv_time);
            tvPrice=(TextView)itemView.findViewById(R.id.tv_price);
            tvCurrency=(TextView)itemView.findViewById(R.id.tv_currency);
            tvTime.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
            tvCurrency.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
            tvPrice.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
        }
    }
    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_time, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        timeModel time=timeList.get(position);
        String startTime=time.getStartTime();
        String endTime=time.getEndTime();
        // For a start of "08:00" and an end of "10:00", the row reads "08:00 - 10:00".
        String timeF=startTime + " - "+ endTime;
        holder.tvTime.setText(timeF);
        // The price string is shown as stored; the currency view keeps the text from the layout.
        holder.tvPrice.setText(time.getPrice());
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list, which daysAdapter clears and
        // refills.
        return timeList.size();
    }
}
