// Stand-in for the BottomBar library (com.roughike.bottombar): one tab of a BottomBar, a vertical
// LinearLayout with an optional icon, its title and a small badge that shows a count (hidden at 0).
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {

    private final TextView badge;

    BottomBarTab(Context context, int id, CharSequence title, Drawable icon) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setAlpha(0.6f);
        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setVisibility(View.GONE);
        addView(badge);
        if (icon != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(icon);
            addView(image);
        }
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    /**
     * A selected tab is drawn fully opaque, the others faded.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.6f);
    }

    /**
     * Shows count on the badge, or hides the badge when count is 0 or less.
     */
    public void setBadgeCount(int count) {
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
