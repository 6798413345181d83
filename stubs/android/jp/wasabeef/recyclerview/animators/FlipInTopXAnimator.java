/*
 * Stand-in for recyclerview-animators' FlipInTopXAnimator: the registry serves that library only
 * at versions without setInterpolator (1.1.0) or for AndroidX (4.x). New rows flip in around
 * their top edge, fading in as the support library's default animator does.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class FlipInTopXAnimator extends DefaultItemAnimator {

    private Interpolator interpolator;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setPivotY(0);
        holder.itemView.setRotationX(-90);
        holder.itemView.animate().rotationX(0).setInterpolator(interpolator).setDuration(getAddDuration()).start();
        return super.animateAdd(holder);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        holder.itemView.setRotationX(0);
    }
}
