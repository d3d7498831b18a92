package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tab line of the main screen: one tab per shown panel, with the panel's name, in a
 * horizontal scroll view. Tapping a tab marks it and reports the panel ID through onTabSelected;
 * the select and display methods only mark a tab and do not call back.
 */
public class ClassSelectorMainTabLine {

    public interface CallbackInterface {
        void onTabSelected(int panelID);
    }

    CallbackInterface callBack;
    Context context;
    Resources res;
    HorizontalScrollView SV_tabLine;
    LinearLayout LL_tabs;
    LayoutInflater layoutInflater;
    // tabsList and idList run in step: the tab at index i shows the panel with idList.get(i).
    ArrayList<TextView> tabsList = new ArrayList<>();
    ArrayList<Integer> idList = new ArrayList<>();
    int selectedID = -1;

    public ClassSelectorMainTabLine(Context context_, HorizontalScrollView SV_tabLine_, CallbackInterface callback_) {
        context = context_;
        res = context_.getResources();
        callBack = callback_;
        SV_tabLine = SV_tabLine_;
        layoutInflater = LayoutInflater.from(context_);
        // A scroll view holds a single child, so anything it held before is replaced by the tab
        // row. fillViewport stretches the row to the whole line when the tabs are few.
        SV_tabLine.removeAllViews();
        SV_tabLine.setFillViewport(true);
        LL_tabs = new LinearLayout(context_);
        LL_tabs.setOrientation(LinearLayout.HORIZONTAL);
        SV_tabLine.addView(LL_tabs, new HorizontalScrollView.LayoutParams(HorizontalScrollView.LayoutParams.WRAP_CONTENT, HorizontalScrollView.LayoutParams.MATCH_PARENT));
        SV_tabLine.setVisibility(View.VISIBLE);
    }

    public void addTab(String text, final int panelID) {
        TextView TV_tab = (TextView) layoutInflater.inflate(R.layout.list_row_main_tab, LL_tabs, false);
        TV_tab.setText(text);
        // Weight 1 shares any free width of the line equally between the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        TV_tab.setLayoutParams(params);
        TV_tab.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabItem(panelID);
                if (callBack != null) callBack.onTabSelected(panelID);
            }
        });
        LL_tabs.addView(TV_tab);
        tabsList.add(TV_tab);
        idList.add(panelID);
        setTabStyle(TV_tab, panelID == selectedID);
    }

    public void removeAllTabs() {
        LL_tabs.removeAllViews();
        tabsList.clear();
        idList.clear();
    }

    /**
     * Marks the tab of this panel ID and unmarks the others. An ID with no tab, such as -1,
     * leaves no tab marked.
     */
    public void selectTabItem(int panelID) {
        selectedID = panelID;
        for (int i = 0; i < tabsList.size(); i++) {
            setTabStyle(tabsList.get(i), idList.get(i) == panelID);
        }
    }

    /**
     * Marks the tab of this panel ID and scrolls the line so that the tab can be seen.
     */
    public void displaySelectedTab(int panelID) {
        selectTabItem(panelID);
        int index = idList.indexOf(panelID);
        if (index < 0) return;
        final TextView TV_tab = tabsList.get(index);
        SV_tabLine.post(new Runnable() {
            @Override
            public void run() {
                int left = TV_tab.getLeft();
                int right = TV_tab.getRight();
                int scrollX = SV_tabLine.getScrollX();
                int width = SV_tabLine.getWidth();
                if (left < scrollX) SV_tabLine.smoothScrollTo(left, 0);
                else if (right > scrollX + width) SV_tabLine.smoothScrollTo(right - width, 0);
            }
        });
    }

    /**
     * index is the panel's position in ActivityMain.panels; the tab showing that panel gets the
     * new text. A hidden panel has no tab, and then nothing changes.
     */
    public void setTabText(int index, String text) {
        if (index < 0 || index >= ActivityMain.panels.size()) return;
        int panelID = ActivityMain.panels.get(index).ID;
        int tabIndex = idList.indexOf(panelID);
        if (tabIndex >= 0) tabsList.get(tabIndex).setText(text);
    }

    /**
     * Lays the tabs out again for the current width of the line, e.g. after the screen turned.
     */
    public void setTabItemsSize() {
        LL_tabs.setMinimumWidth(SV_tabLine.getWidth());
        LL_tabs.requestLayout();
        displaySelectedTab(selectedID);
    }

    public void gone() {
        SV_tabLine.setVisibility(View.GONE);
    }

    private void setTabStyle(TextView TV_tab, boolean active) {
        if (active) {
            TV_tab.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
            TV_tab.setTextColor(res.getColor(R.color.textcolor_tab_active));
        } else {
            TV_tab.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
            TV_tab.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
        }
    }
}
