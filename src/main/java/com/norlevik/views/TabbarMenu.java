/*
 * Builds a vertical bar with a 1 dp divider line over a horizontal row of four TabbarCustomItem
 * tabs, and after a click keeps one of them highlighted. Each tab has its own click listener that
 * goes through handleItemClick, which clears every tab and marks the clicked one, then tells the
 * registered OnTabbarItemSelectedListener which tab was chosen. setItemSelected does the same
 * highlighting without calling the listener. The four tab fields are created once in initViews and
 * are the shared state the other methods act on.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import unnamed.R;


public class TabbarMenu extends LinearLayout {

    /*CONSTANTS*/

    public static final int HOME_ITEM = 1;
    public static final int SERVICE_ITEM = 2;
    public static final int HELP_ITEM = 3;
    public static final int SETTINGS_ITEM = 4;
    public static final int LABEL_FONT_SIZE= 22;
    public static final int ICON_FONT_SIZE = 36;
    public static final int ICON_SIZE = 36;
    private static final int DEFAULT_SELECTED_ITEM = HOME_ITEM;


    /*END CONSTANTS*/

    /*VIEWS*/
    private View divider;
    private LinearLayout itemsContainer;
    private TabbarCustomItem homeItem;
    private TabbarCustomItem serviceItem;
    private TabbarCustomItem helpItem;
    private TabbarCustomItem settingsItem;

    /*END VIEWS*/


    /*INTERFACES*/
    public static interface OnTabbarItemSelectedListener{

        void onHomeItemSelected();
        void onServiceItemSelected();
        void onHelpItemSelected();
        void onConfigItemSelected();
    }
    /*END INTERFACES*/


    private OnTabbarItemSelectedListener itemSelectedListener;




    public TabbarMenu(Context context) {
        super(context);
        initViews();
    }

    public TabbarMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Called from both constructors, so every tab exists before any other method runs; no tab is
     * selected yet, and all keep their unselected look until setItemSelected or a click.
     */
    private void initViews(){
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.tabbar_background_color));

        // Converts 1 dp to pixels for the divider height; the int cast drops the fraction, so
        // density 1.5 gives 1.5f and a 1 px line, while density 3 gives 3 px.
        float dividerHeightInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)dividerHeightInPixel);

        divider = new View(getContext());
        divider.setLayoutParams(dividerLP);
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.cinzac8));


        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);


        itemsContainer = new LinearLayout(getContext());
        itemsContainer.setOrientation(HORIZONTAL);
        itemsContainer.setLayoutParams(contentLP);

        /*HOME ITEM*/
        LinearLayout.LayoutParams homeLP = new LinearLayout.LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);


        // Each tab gets a base width of 72 px and weight 1, so the row's leftover width is split
        // equally among the four tabs on top of that base.
        homeItem = new TabbarCustomItem(getContext());
        // Arguments are outline glyph, filled glyph and label text; the order matters because
        // setup shows the first at once and setStatus switches to the second on selection.
        homeItem.setup(R.string.icon_ico_outline_cartao, R.string.icon_ico_full_cartao, getContext().getResources().getString(R.string.menu_tabbar_label_home));
        homeItem.setOnClickListener(homeClickListener);
        homeItem.setLayoutParams(homeLP);



        itemsContainer.addView(homeItem);

        /*END HOME ITEM*/

        /*SERVICE ITEM*/
        LinearLayout.LayoutParams serviceLP = new LinearLayout.LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);


        serviceItem = new TabbarCustomItem(getContext());
        serviceItem.setup(R.string.icon_ico_outline_produtos_servicos, R.string.icon_ico_full_produtos_servicos, getContext().getResources().getString(R.string.menu_tabbar_label_service));
        serviceItem.setOnClickListener(serviceClickListener);
        serviceItem.setLayoutParams(serviceLP);

        itemsContainer.addView(serviceItem);

        /*END SERVICE ITEM*/

        /*HELP ITEM*/
        LinearLayout.LayoutParams helpLP = new LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);

        helpItem = new TabbarCustomItem(getContext());

        helpItem.setup(R.string.icon_itaufonts_atendimento_2, R.string.icon_itaufonts_full_atendimento, getContext().getResources().getString(R.string.menu_tabbar_label_help));
        helpItem.setOnClickListener(helpClickListener);
        helpItem.setLayoutParams(helpLP);

        itemsContainer.addView(helpItem);

        /*END HELP ITEM*/

        /*SETTINGS ITEM*/
        LinearLayout.LayoutParams settingsLP = new LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);

        settingsItem = new TabbarCustomItem(getContext());
        settingsItem.setup(R.string.icon_ico_outline_configuracoes, R.string.icon_ico_full_configuracoes, getContext().getResources().getString(R.string.menu_tabbar_label_settings));
        settingsItem.setOnClickListener(settingsClickListener);
        settingsItem.setLayoutParams(settingsLP);

        itemsContainer.addView(settingsItem);

        /*END SETTINGS ITEM*/

        itemsContainer.setGravity(Gravity.CENTER_VERTICAL);

        // Adding order sets the vertical order: divider on top, then the tab row.
        addView(divider);
        addView(itemsContainer);

        // These padding values are raw pixels, not converted like the divider height.
        itemsContainer.setPadding(16, 0, 16, 0);



    }


    /**
     * Scales dp by the screen's horizontal dots per inch over the 160 baseline and rounds; e.g.
     * xdpi 320 and 10 dp give 20 px.
     */
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    public void setOnClickTabbarItem(OnTabbarItemSelectedListener f){

        this.itemSelectedListener = f;
    }


    /**
     * Puts all four tabs back to STATUS_NORMAL so that a following single setStatus leaves only
     * one highlighted.
     */
    private void resetStatuses(){

        homeItem.setStatus(TabbarCustomItem.STATUS_NORMAL);
        serviceItem.setStatus(TabbarCustomItem.STATUS_NORMAL);
        helpItem.setStatus(TabbarCustomItem.STATUS_NORMAL);
        settingsItem.setStatus(TabbarCustomItem.STATUS_NORMAL);
    }

    /**
     * Only the four tabs carry listeners that call this, so the cast holds. Because resetStatuses
     * runs first, getOppositeStatus always sees STATUS_NORMAL and returns STATUS_SELECTED, so
     * clicking the already selected tab keeps it selected rather than toggling it off.
     */
    private void handleItemClick(View v) {

        resetStatuses();

        TabbarCustomItem item = (TabbarCustomItem) v;

        item.setStatus(item.getOppositeStatus());
    }


    private View.OnClickListener homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The highlight is updated before the callback, so the listener sees the new state;
            // with no listener the click only changes the look.
            handleItemClick(v);
            if(itemSelectedListener != null)
                itemSelectedListener.onHomeItemSelected();
        }
    };

    private View.OnClickListener serviceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleItemClick(v);
            if(itemSelectedListener != null)
                itemSelectedListener.onServiceItemSelected();
        }
    };

    private View.OnClickListener helpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleItemClick(v);
            if(itemSelectedListener != null)
                itemSelectedListener.onHelpItemSelected();
        }
    };

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleItemClick(v);
            if(itemSelectedListener != null)
                itemSelectedListener.onConfigItemSelected();
        }
    };


    /**
     * Highlights a tab from code using the HOME_ITEM to SETTINGS_ITEM constants and never calls
     * the listener; any other value leaves every tab unselected.
     */
    public void setItemSelected(int item){
        resetStatuses();

        switch (item){
            case HOME_ITEM:
                homeItem.setStatus(TabbarCustomItem.STATUS_SELECTED);
                break;
            case SERVICE_ITEM:
                serviceItem.setStatus(TabbarCustomItem.STATUS_SELECTED);
                break;
            case HELP_ITEM:
                helpItem.setStatus(TabbarCustomItem.STATUS_SELECTED);
                break;
            case SETTINGS_ITEM:
                settingsItem.setStatus(TabbarCustomItem.STATUS_SELECTED);
                break;
        }
    }

}
