/*
 * Shows product reviews in a RecyclerView, one row per Comments entry, with the comment text, its
 * star rating and the reviewer's photo loaded by Picasso.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ctrlplusz.anytextview.AnyTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;

import sa.selnodor.wifimart.Models.Comments;
import sa.selnodor.wifimart.R;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AnyTextView comment;
        MaterialRatingBar ratingBar;
        CircleImageView user_img;

        public MyViewHolder(View view) {
            super(view);
            comment = (AnyTextView) view.findViewById(R.id.comments);
            ratingBar = (MaterialRatingBar) view.findViewById(R.id.rating);
            user_img = (CircleImageView) view.findViewById(R.id.user_img);

        }
    }

    private List<Comments> productsList;

    public CommentsAdapter(Context context, List<Comments> productsList) {
        this.context = context;
        this.productsList = productsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Comments comments = productsList.get(position);
        holder.comment.setText(comments.getComment());
        // The rating arrives as a string and is parsed during bind. A value such as "4.5" sets a
        // rating of 4.5, while text that is not a number throws NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(comments.getRating()));
        // The photo link is read from the object getUser returns. If that lookup throws
        // JSONException, the stack trace is printed and no image load starts for this row.
        try {
            Picasso.with(context).load(comments.getUser().getString("photo_link")).into(holder.user_img);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
