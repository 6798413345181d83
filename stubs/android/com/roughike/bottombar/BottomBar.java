// Stand-in for the BottomBar library (com.roughike.bottombar): a horizontal bar of tabs read from an
// XML resource (<tabs><tab id="@+id/.." title="@string/.." icon="@drawable/.."/></tabs>); tapping a
// tab selects it and tells the OnTabSelectListener.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

public class BottomBar extends android.widget.LinearLayout {

    private OnTabSelectListener listener;
    private BottomBarTab current;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds one tab per <tab> entry of the XML resource; the first tab starts selected.
     */
    public void setItems(int xmlRes) {
        Resources res = getResources();
        XmlResourceParser parser = res.getXml(xmlRes);
        try {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG || !parser.getName().equals("tab")) {
                    continue;
                }
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                int iconRes = parser.getAttributeResourceValue(null, "icon", 0);
                final BottomBarTab tab = new BottomBarTab(getContext(),
                        parser.getAttributeResourceValue(null, "id", View.NO_ID),
                        titleRes != 0 ? res.getText(titleRes) : parser.getAttributeValue(null, "title"),
                        iconRes != 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        select(tab);
                    }
                });
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                if (current == null) {
                    current = tab;
                    tab.setSelected(true);
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException("bad tabs resource", ex);
        } finally {
            parser.close();
        }
    }

    /**
     * Sets the listener and tells it the currently selected tab once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && current != null) {
            listener.onTabSelected(current.getId());
        }
    }

    public void selectTabWithId(int tabId) {
        select(getTabWithId(tabId));
    }

    public BottomBarTab getTabWithId(int tabId) {
        return (BottomBarTab) findViewById(tabId);
    }

    /**
     * Marks tab as selected; the listener hears only of a change, not of a tap on the current tab.
     */
    private void select(BottomBarTab tab) {
        if (tab == null || tab == current) {
            return;
        }
        if (current != null) {
            current.setSelected(false);
        }
        current = tab;
        tab.setSelected(true);
        if (listener != null) {
            listener.onTabSelected(tab.getId());
        }
    }
}
