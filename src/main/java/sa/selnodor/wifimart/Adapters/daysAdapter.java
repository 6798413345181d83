/*
 * Shows each working day as a row with the day's name and a two-column grid of its time slots.
 * Each dayModel holds its slots as a JSON array string. onBindViewHolder parses that string into
 * timeModel objects, puts them in the holder's own list and tells that holder's TimesAdapter to
 * redraw. Each DaysHolder builds its nested RecyclerView, list and TimesAdapter once, so later
 * binds only swap the list's contents.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Models.dayModel;
import sa.selnodor.wifimart.Models.timeModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.FontsSingleton;

public class daysAdapter extends RecyclerView.Adapter<daysAdapter.DaysHolder> {
    Context mContext;
    List<dayModel> dayList;
     String where;

    public daysAdapter(Context mContext, List<dayModel> dayList) {
        this.mContext = mContext;
        this.dayList = dayList;
    }

    @Override
    public DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_days_work, parent, false);
        return new DaysHolder(view);
    }

    @Override
    public void onBindViewHolder(DaysHolder holder, int position) {
        dayModel day = dayList.get(position);
        JSONArray jsonArray = null;
        // If the string isn't valid JSON, the trace is printed and jsonArray stays null, so the
        // loop below adds nothing and the day shows no slots.
        try {
            jsonArray = new JSONArray(day.getTimesJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dayName="";
        // Day codes "0" to "6" map to the sat, sun, mon, Tu, We, Th and Fr strings; any other code
        // leaves the name empty.
        switch (day.getDay()){
            case "0":
                dayName=mContext.getString(R.string.sat);
                break;
            case "1":
                dayName=mContext.getString(R.string.sun);
                break;

            case "2":
                dayName=mContext.getString(R.string.mon);
                break;

            case "3":
                dayName=mContext.getString(R.string.Tu);
                break;

            case "4":
                dayName=mContext.getString(R.string.We);
                break;

            case "5":
                dayName=mContext.getString(R.string.Th);
                break;

            case "6":
                dayName=mContext.getString(R.string.Fr);
                break;
        }
        holder.tvDayName.setText(dayName);
        // a recycled holder still carries the times of the day it showed before
        holder.TimesList.clear();
        // The null check sits in the loop condition, so an unparsed array gives zero iterations
        // instead of an exception.
        for (int i=0;jsonArray != null && i<jsonArray.length();i++){
            try {
                // A slot needs all six keys. One missing any of them is skipped after its trace is
                // printed, and the rest still load: of three slots where the second lacks
                // "orders", two are shown.
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String day_e = object.getString("day");
                String from = object.getString("from");
                String to = object.getString("to");
                String price = object.getString("price");
                String orders = object.getString("orders");
                timeModel time = new timeModel(id,day_e,from,to,price,orders);
                holder.TimesList.add(time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list was changed in place, so the nested adapter has to be told to redraw.
        holder.mTimesAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dayList.size();
    }

    public class DaysHolder extends RecyclerView.ViewHolder {
        TextView tvDayName;
        RecyclerView rvTimes;
        TimesAdapter mTimesAdapter;
        ArrayList<timeModel> TimesList;

        public DaysHolder(View itemView) {
            super(itemView);
            tvDayName=(TextView) itemView.findViewById(R.id.tv_day_name);
            rvTimes=(RecyclerView)itemView.findViewById(R.id.rv_times);
            // Span count 2 lays the slots out two per row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
            rvTimes.setLayoutManager(mLayoutManager);
            TimesList=new ArrayList<>();
            // The TimesAdapter keeps this same ArrayList, which is why onBindViewHolder fills
            // TimesList instead of making a new adapter.
            mTimesAdapter=new TimesAdapter(mContext,TimesList);
            rvTimes.setAdapter(mTimesAdapter);
            tvDayName.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansLight());

        }
    }
}
