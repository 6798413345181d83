/*
 * Lists the favourites stored in the local fav table in a RecyclerView with a flip-in item
 * animation. It shows a no-favourites message when the table is empty. The list view and adapter
 * are public static fields, so they point at the most recently created view.
 */
package sa.selnodor.wifimart.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import sa.selnodor.wifimart.Adapters.FavAdapter;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Models.fav;
import sa.selnodor.wifimart.R;

public class FavouriteFragment extends Fragment {
    public static RecyclerView list_products;
    TextView tvNoFav;
    public static FavAdapter favAdapter;
    Basket basket;
    List<fav> productsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_favourite, container, false);
        // A new database helper is made for each view; the data is read once, in prebare_data,
        // when the view is created.
        basket = new Basket(getContext());
        // The list is recreated for each new view, so rows from an earlier view are not appended a
        // second time.
        productsList = new ArrayList<>();
        list_products = (RecyclerView) root.findViewById(R.id.list_products);
        tvNoFav = (TextView) root.findViewById(R.id.tv_no_fav);

        favAdapter = new FavAdapter(getActivity(), productsList);
        LinearLayoutManager lay = new LinearLayoutManager(getActivity());
        list_products.setLayoutManager(lay);
        FlipInTopXAnimator itemAnimator = new FlipInTopXAnimator();
        // OvershootInterpolator makes each item flip slightly past its final position before
        // settling.
        itemAnimator.setInterpolator(new OvershootInterpolator());
        list_products.setItemAnimator(itemAnimator);
        list_products.setAdapter(favAdapter);
        prebare_data();

        return root;
    }
    /**
     * Appends every fav row to productsList and notifies the adapter; calling it again without
     * clearing the list would show each row twice. The table is queried a second time only to
     * decide whether the empty message shows.
     */
    public void prebare_data() {
        productsList.addAll(basket.getFav());
        favAdapter.notifyDataSetChanged();
        if (basket.getFav().size() == 0){
            tvNoFav.setVisibility(View.VISIBLE);
        }else {
            tvNoFav.setVisibility(View.GONE);
        }

    }
}
