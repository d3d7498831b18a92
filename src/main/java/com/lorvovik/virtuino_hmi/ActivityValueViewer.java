/*
 * Shows timestamped numeric values stored in a ClassDatabaseStat file, filtered by a time window
 * and a comparison filter, and lets the user edit, delete, copy and export them. onCreate builds
 * the file path from intent extras, opens the database and calls set_items_to_list. The period
 * selector, the filter dialog, the load action and the bulk delete all call set_items_to_list
 * again to re-query and rebind the list. The fields shared by all of these are valueController,
 * the periodIndex/startDate/endDate window, filterIndex with its two bounds, and valueList. For
 * any period other than 0, setStartEndDate must fill the dates before the query runs.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ActivityValueViewer extends Activity {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
    /**
     * Maximum number of rows fetched through getStatsWithLimit when periodIndex is 0, the "latest
     * values" choice.
     */
    static final int LIMIT = 1000;
    Resources res;
    Context context;
    ListView listView;
    TextView  TV_size_intro,TV_fileValues,TV_period,TV_listValues,TV_filter_info,TV_filename;
    ImageView IV_lockStatus;
    /**
     * Stays null until a file is opened. While it is null, set_items_to_list returns right after
     * clearing the adapter, so the screen shows no rows.
     */
    ClassDatabaseStat valueController = null;
    /**
     * Path of the database behind valueController. saveChartFile uses it as the copy source
     * because the copy works on the file, not on the controller.
     */
    String valueControllerPath =null;
    /**
     * Index into the period list built in onCreate: 0 is latest values, 1 to 5 run from the start
     * of the current hour, day, week, month or year until now, and 6 is a user-chosen range.
     */
    int periodIndex=0;
    /**
     * Epoch milliseconds that bound the window query. Both are zero until a period is chosen, and
     * for index 6 a zero value is replaced by a default before the period dialog opens.
     */
    long startDate,endDate;
    ArrayList<ClassStatUnit> valueList = new ArrayList<>();
    /**
     * Row clicks open the edit dialog only while this is true. Menu item 6 toggles it and swaps
     * the lock icon.
     */
    boolean unlockValues=false;
    /**
     * Filter type: 0 off, 1 <=, 2 <, 3 >=, 4 >, 5 in range, 6 out of range. Only 5 and 6 use
     * filterValue2. The same numbering is passed to the database queries and decoded into text by
     * refreshStatusLine.
     */
    int filterIndex=0;
    double  filterValue1=0 ,filterValue2=0;
    /**
     * Taken from the ENABLE_LOAD_FILE extra. Only the value 1 adds the load entry to the menu.
     */
    int enableLoadFile=0;

    /**
     * A value of -1 keeps the adapter's own decimals. Any non-negative DECIMALS extra overrides it
     * in set_items_to_list.
     */
    int decimals = -1;
    String the_idx = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call stays above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // set full screen mode
        setContentView(R.layout.activity_value_viewer);

        res = getResources();
        context = this;

        listView = (ListView) findViewById(R.id.list);
        ImageView IV_menu = (ImageView) findViewById(R.id.IV_menu);
        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TV_filename = (TextView) findViewById(R.id.TV_filename);
        TV_size_intro = (TextView) findViewById(R.id.TV_size_intro);
        TV_fileValues = (TextView) findViewById(R.id.TV_fileValues);
        TV_listValues = (TextView) findViewById(R.id.TV_listValues);
        TextView TV_description = (TextView) findViewById(R.id.TV_description);
        IV_lockStatus =(ImageView)findViewById(R.id.IV_lockStatus);

        TV_period = (TextView) findViewById(R.id.TV_period);
        // The order of these entries fixes the meaning of periodIndex used by setStartEndDate and
        // set_items_to_list.
        ArrayList<String> period_list = new ArrayList<>();
        period_list.add(res.getString(R.string.fileViewer_latest_values));
        period_list.add(res.getString(R.string.fileViewer_last_hour));
        period_list.add(res.getString(R.string.fileViewer_last_day));
        period_list.add(res.getString(R.string.fileViewer_last_week));
        period_list.add(res.getString(R.string.fileViewer_last_month));
        period_list.add(res.getString(R.string.fileViewer_last_year));
        period_list.add(res.getString(R.string.fileViewer_select_period));
        // Indices 0 to 5 re-query at once. Index 6 only opens the period dialog, whose callback
        // re-queries after the user confirms a range. Index 0 leaves the dates untouched because
        // the latest-values query ignores them.
        new ClassSelectorText(context,periodIndex, TV_period, period_list,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                periodIndex=index;
                setStartEndDate(index);
                if(index<6)set_items_to_list();
            }
        });

        TextView TV_filter = (TextView) findViewById(R.id.TV_filter);
        TV_filter.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFilter();
            }
        });
        TV_filter_info = (TextView) findViewById(R.id.TV_filter_info);
        TextView TV_value2 = (TextView) findViewById(R.id.TV_value2);

        // Recognised extras: LABEL, SYMBOL, DECIMALS, ENABLE_LOAD_FILE, FILENAME and FOLDER. A
        // missing LABEL hides the description and a missing SYMBOL falls back to the generic value
        // caption.
        Intent objIntent = getIntent();
        String label = objIntent.getStringExtra("LABEL");
        if(label!=null)TV_description.setText(label);
        else TV_description.setVisibility(View.GONE);
        String symbol = objIntent.getStringExtra("SYMBOL");
        TV_value2.setText(symbol==null?res.getString(R.string.public_value):symbol);
        decimals =objIntent.getIntExtra("DECIMALS",-1);

        enableLoadFile=objIntent.getIntExtra("ENABLE_LOAD_FILE",0);
        String filename= objIntent.getStringExtra("FILENAME");
        if (filename!=null) {
            String folder= objIntent.getStringExtra("FOLDER");
            // Without FOLDER, the default storage location is used with one trailing slash removed
            // and charts_folder appended. For example, "/storage/x/" becomes "/storage/x" followed
            // by charts_folder.
            if(folder==null){ //if folder is null
                folder= ActivityMain.getDefaultStorageLocation();
                if(folder.endsWith( "/" )){
                    int l=folder.length()-1;
                    folder=folder.substring(0, l );
                }
                folder=folder+ActivityMain.charts_folder;
            }
            // Folder and file name are joined without adding a separator, so a FOLDER extra has to
            // end with one already.
            String path=folder+filename;
            try {
                valueController = new ClassDatabaseStat(context, path);
                valueControllerPath=path;
                TV_filename.setText(filename);
                File f = new File(path);
                // Size is shown in whole kilobytes by integer division, so 2047 bytes shows as
                // "1KB". A missing file only changes this label; the controller is still created
                // on that path.
                if (!f.exists()) TV_size_intro.setText(res.getString(R.string.public_not_exist));
                else TV_size_intro.setText(res.getString(R.string.io_settings_size) + ":" + f.length() / 1024 + "KB");
               set_items_to_list();
            }catch(Exception  e){
                PublicVoids.showToast(context,e.getMessage());
            }
        }else set_items_to_list();
    }

    /**
     * Menu entries carry fixed ids, and the click handler switches on those ids rather than on
     * positions. Hiding the load entry therefore does not shift the meaning of the others.
     */
    public void  showMenu(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> list=new ArrayList<>();
        if(enableLoadFile==1)list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_load), R.drawable.icon_load_project,1));
        list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_save_as), R.drawable.icon_save_project,2));
        list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_save_list), R.drawable.icon_save_list,3));
        list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_save_as_excel), R.drawable.excel_save,4));
        list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_delete_as), R.drawable.icon_delete,5));
        if(unlockValues)list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_lock_values), R.drawable.icon_lock_list,6));
        else list.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_unlock_values), R.drawable.icon_unlock_list,6));

        ListAdapterIconText adapter = new ListAdapterIconText(this, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ClassIconTextListItem selected_item = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(i);
                switch (selected_item.id){
                    // Loading replaces both the controller and its path before re-querying. If the
                    // constructor throws, none of the fields or labels change, and the menu still
                    // closes.
                    case 1:
                        ArrayList<String> extentionsList=new ArrayList<>();
                        extentionsList.add(ActivityMain.chart_extention);
                        new ClassSelectorLoadFile(context, ActivityMain.charts_folder, true, true,extentionsList, res.getString(R.string.fileViewer_load), new ClassSelectorLoadFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(File file) {
                                if(file!=null){
                                    try {
                                        valueController = new ClassDatabaseStat(context, file.getAbsolutePath());
                                        valueControllerPath=file.getAbsolutePath();
                                        TV_filename.setText(file.getName());
                                        TV_size_intro.setText(res.getString(R.string.io_settings_size) + ":" + file.length() / 1024 + "KB");
                                        set_items_to_list();
                                    }catch(Exception  e){ }
                                }
                                dialog.dismiss();
                            }
                        });
                        break;
                    // Copies the whole open database file, including rows outside the current
                    // period and filter. An empty database is refused with a toast.
                    case 2:
                        if(valueController==null)return;
                        if(valueController.getValuesCount()==0){
                            PublicVoids.showToast(ActivityValueViewer.this ,res.getString(R.string.fileViewer_filter_empty_file));
                            return;
                        }
                        // The menu is dismissed right after the save selector opens, and dismissed
                        // again from the callback once a path is chosen. An empty path means the
                        // selection was cancelled.
                        new ClassSelectorSaveFile(context,ActivityMain.charts_folder,"",ActivityMain.chart_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(String theSelectedSaveFilePath) {
                                if(theSelectedSaveFilePath.length()>0){
                                    PublicVoids.showToast(context,theSelectedSaveFilePath);
                                    saveChartFile(theSelectedSaveFilePath);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.dismiss();

                        break;
                    // Unlike case 2, this writes only the rows currently in valueList, so the
                    // saved file reflects the active period and filter.
                    case 3:
                        if(valueList.size()==0) {
                            PublicVoids.showToast(ActivityValueViewer.this ,res.getString(R.string.fileViewer_empty_list));
                            return;
                        }
                        new ClassSelectorSaveFile(context,ActivityMain.charts_folder,"",ActivityMain.chart_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(String theSelectedSaveFilePath) {
                                if(theSelectedSaveFilePath.length()>0){
                                    PublicVoids.showToast(context,theSelectedSaveFilePath);
                                    saveListToFile(theSelectedSaveFilePath,valueList);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.dismiss();
                        break;
                    // Excel export of valueList runs in exportToExcelAsyncTask so that writing the
                    // workbook stays off the UI thread.
                    case 4:
                        if(valueList.size()==0) {
                            PublicVoids.showToast(ActivityValueViewer.this ,res.getString(R.string.fileViewer_empty_list));
                            return;
                        }

                        new ClassSelectorSaveFile(context,ActivityMain.excel_backup_folder,"",ActivityMain.excel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(final String filename) {
                                if (filename.length() > 0) {

                                    PublicVoids.showToast (context,res.getString(R.string.public_please_wait));
                                    new exportToExcelAsyncTask(filename,valueList).execute();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.dismiss();
                        break;
                    // After confirmation, exactly the rows shown in valueList are removed from the
                    // database, and then the list is re-queried. The menu stays open until the
                    // yes/no dialog is answered.
                    case 5:
                        if (valueList.size() == 0 || valueController==null) {
                            PublicVoids.showToast(ActivityValueViewer.this ,res.getString(R.string.fileViewer_empty_list));
                            return;
                        }
                        new ClassSelectorYesNo(ActivityValueViewer.this, res.getString(R.string.fileViewer_delete_values_intro),  new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int result) {
                                if(result== ClassSelectorYesNo.ID_OK){
                                    valueController.deleteListValuesPart(valueList);
                                    set_items_to_list();
                                }
                                dialog.dismiss();
                            }
                        });
                    break;
                    case 6:
                        if(unlockValues){
                            unlockValues=false;
                            IV_lockStatus.setImageResource(R.drawable.icon_lock_list);
                        }else {
                            unlockValues=true;
                            IV_lockStatus.setImageResource(R.drawable.icon_unlock_list);
                        }
                        dialog.dismiss();
                        break;
                    case 7:
                        String path =ActivityMain.getDefaultStorageLocation()+ActivityMain.charts_folder+"demo"+ActivityMain.chart_extention;

                        try {
                            // Adds demo values to the currently open database and then re-queries.
                            // An exception is reported by its message in a toast.
                            valueController.createDemoValues(362);
                            set_items_to_list();
                        }catch(Exception  e){
                            PublicVoids.showToast(context,e.getMessage());
                        }
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();

    }
    /**
     * Dereferences valueController, so it may only run after a file is open. For example,
     * filterIndex 5 with bounds 10 and 20 shows the in-range caption followed by "(10,20)".
     */
    private void refreshStatusLine(){
        TV_fileValues.setText("" + valueController.getValuesCount());
        TV_listValues.setText("" + valueList.size());

        switch (filterIndex) {
            case 0:
                TV_filter_info.setText("");
                break;
            case 1:
                TV_filter_info.setText("<= " + ActivityMain.doubleToString( filterValue1));
                break;
            case 2:
                TV_filter_info.setText("< " + ActivityMain.doubleToString(filterValue1));
                break;
            case 3:
                TV_filter_info.setText(">= " + ActivityMain.doubleToString(filterValue1));
                break;
            case 4:
                TV_filter_info.setText("> " + ActivityMain.doubleToString(filterValue1));
                break;
            case 5:
                TV_filter_info.setText(res.getString(R.string.fileViewer_filter_in_range)+" ("+ ActivityMain.doubleToString(filterValue1) + "," + ActivityMain.doubleToString(filterValue2)+")");
                break;
            case 6:
                TV_filter_info.setText(res.getString(R.string.fileViewer_filter_out_of_range)+" ("+ ActivityMain.doubleToString(filterValue1) + "," +ActivityMain.doubleToString( filterValue2)+")");
                break;
        }
    }
    /**
     * Clearing the adapter first ensures that a missing controller or an empty result removes the
     * stale rows. With period 0, up to LIMIT latest rows are fetched; otherwise the startDate to
     * endDate window is fetched, with the filter applied in both cases.
     */
    public void set_items_to_list() {
        listView.setAdapter(null);
        if (valueController == null) return;
        TV_fileValues.setText("" + valueController.getValuesCount());
        valueList.clear();

        // valueList is replaced by the list that the query returns. The clear just above empties
        // the previous list object, which the old adapter was still showing.
        if(periodIndex!=0) valueList =valueController.getPartOfStatsWithFilter(startDate,endDate,filterIndex,filterValue1,filterValue2);
        else valueList =valueController.getStatsWithLimit(LIMIT,filterIndex,filterValue1,filterValue2);
        // An empty result leaves the list with no adapter, but the status line below is still
        // updated with the new counts.
        if(valueList.size()>0) {

            ListAdapterValueViewer myAdapter = new ListAdapterValueViewer(this, valueList);
            if(decimals>=0)myAdapter.decimals=decimals;

            if (valueList.size() == 0) return;

            listView.setAdapter(myAdapter);
            // The click listener is attached again on each query. It reads the clicked row from
            // the adapter, so the row object is the same one stored in valueList.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                    // Clicks are ignored while the values are locked.
                    if(unlockValues){
                        final ClassStatUnit selected_item = (ClassStatUnit) listView.getItemAtPosition(i);
                        showDialogValueEdit(selected_item,i);

                    }
                }
            });
        }
        refreshStatusLine();
    }

    /**
     * For indices 1 to 5, endDate is now and startDate is the start of the current unit. For
     * example, at 14:37:12 index 1 gives 14:00:00.000 today. Index 0 changes nothing. Index 6
     * returns at once and sets both dates later from the dialog callback.
     */
    private void setStartEndDate(int index){
        switch (index){
            case 1:
                endDate = Calendar.getInstance().getTimeInMillis();
                startDate = getCurrectHourStart();
                break;
            case 2:
                endDate = Calendar.getInstance().getTimeInMillis();
                startDate = getCurrectDayStart();
                break;
            case 3:
                endDate = Calendar.getInstance().getTimeInMillis();
                startDate = getCurrectWeekStart();
                break;
            case 4:
                endDate = Calendar.getInstance().getTimeInMillis();
                startDate = getCurrectMonthStart();
                break;
            case 5:
                endDate = Calendar.getInstance().getTimeInMillis();
                startDate = getCurrectYearStart();
                break;
            case 6:
                ClassPeriod period = new ClassPeriod();
                // On the first custom selection, the dialog opens on today from midnight until
                // now. Later it opens on the previously chosen range.
                if (endDate == 0) period.date2 = Calendar.getInstance().getTimeInMillis();
                else period.date2 = endDate;
                if (startDate == 0) period.date1 = getCurrectDayStart();
                else period.date1 = startDate;
                new ClassSelectorPeriod(this, period, false, new ClassSelectorPeriod.PeriodSelectorCallbackInterface() {
                    @Override
                    public void onSelect(ClassPeriod selectedPeriod) {
                        startDate = selectedPeriod.date1;
                        endDate = selectedPeriod.date2;
                        // Two-line label, "from date time" over "to date time", which replaces the
                        // period name in the selector text.
                        String tx = res.getString(R.string.public_from) + " " + ActivityMain.TheDateFormat.format(startDate) + "   " + ActivityMain.TheTimeFormat.format(startDate) + "\n";
                        tx += res.getString(R.string.public_to) + " " + ActivityMain.TheDateFormat.format(endDate) + "   " + ActivityMain.TheTimeFormat.format(endDate);

                        TV_period.setText(tx);
                        set_items_to_list();
                    }
                });
                break;
        }
    }
    /**
     * Midnight at the start of today, in the default time zone used by Calendar.getInstance.
     */
    private long getCurrectDayStart(){

        Calendar c = Calendar.getInstance(); // this takes current date
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start =c.getTimeInMillis();
        return start;
    }
    /**
     * Truncates the current time to the full hour, keeping the date and the hour of day.
     */
    private long getCurrectHourStart(){
        Calendar c = Calendar.getInstance(); // this takes current date
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long date =c.getTimeInMillis();
        return date;
    }
    /**
     * Moves to the locale's first day of the current week, which is Sunday or Monday depending on
     * locale, then truncates to midnight.
     */
    private long getCurrectWeekStart(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    /**
     * Day 1 of the current month at midnight.
     */
    private long getCurrectMonthStart(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    /**
     * January 1 of the current year at midnight, since MONTH is zero-based.
     */
    private long getCurrectYearStart(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    /**
     * The unit is the same object held in valueList, so changing unit.value also changes the shown
     * row once the adapter is notified. position indexes valueList and is used only for removing
     * the row.
     */
    public void showDialogValueEdit(final ClassStatUnit unit,  final int position) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_value);
        // Keeps the soft keyboard hidden when the dialog opens, until the user taps the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_value);
        final TextView TV_date = (TextView) dialog.findViewById(R.id.TV_date);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_value.setText( ActivityMain.doubleToString( unit.value));
        TV_date.setText( ActivityMain.TheDateFormat.format(unit.date) +"  "+ActivityMain.timeWithSecsFormat.format(unit.date) );

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current value is passed along with the edit field, and the result is written
                // back into the shared row object.
                double value  = PublicVoids.getDoubleFromEditText(ET_value,unit.value);
                unit.value=value;
                // Persists the change to the database, then redraws the list from the updated
                // in-memory object without re-querying.
                valueController.updateStatUnit( unit );

                Adapter adapter = listView.getAdapter();
                ((BaseAdapter) adapter).notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorYesNo(ActivityValueViewer.this, res.getString(R.string.fileViewer_delete_value_intro),  new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int result) {
                        if(result== ClassSelectorYesNo.ID_OK){
                            // Removes the row from both the database by ID and valueList by
                            // position, so no re-query is needed. refreshStatusLine then updates
                            // both counts.
                            valueController.deleteValue(unit.ID);
                            valueList.remove(position);

                            Adapter adapter = listView.getAdapter();
                            ((BaseAdapter) adapter).notifyDataSetChanged();
                            refreshStatusLine();
                        }
                        dialog.dismiss();
                    }
                });

            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this back path clears ActivityMain.isDialogShown; OK and delete close the
                // dialog without touching it.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On Android 6 and later, storage permission is checked first. The destination is rebuilt as a
     * new database holding the given rows, and any exception shows the save error dialog.
     */
    private void saveListToFile(String filename, ArrayList<ClassStatUnit> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //check for permission
            if(!PublicVoids.doesUserHaveStoragePermission(context)){
                PublicVoids.showToast(this,"No permission");
                return;
            }
        }
        try {

            File dst = new File(filename);
            // An existing file at the path is removed first, so the database is created afresh
            // there rather than opened on the old file.
            if(dst.exists()) dst.delete();
            ClassDatabaseStat dstDB = new ClassDatabaseStat(this, filename);
            dstDB.addListValues( list );

        } catch (Exception e) {
            PublicVoids. showInfoDialog(this,res.getString(R.string.load_save_error_save));
        }
    }

    /**
     * Copies the open database file byte for byte to the chosen path, replacing any existing file.
     * The period and filter have no effect on the copy.
     */
    public void  saveChartFile(String outputfilePath){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //check for permission
            if(!PublicVoids.doesUserHaveStoragePermission(context)){
                PublicVoids.showToast(this,"No permission");
                return;
            }
        }
        if(valueController==null)return;
        try {
            String inputFilePath=valueControllerPath;
            File src = new File(inputFilePath);
            File dst = new File(outputfilePath);
            if (dst.exists()) dst.delete();
            PublicVoids.copyFile(src, dst);
        }catch (Exception  e){
            PublicVoids. showInfoDialog(this,res.getString(R.string.load_save_error_save));
        }
    }
    /**
     * The progress dialog opens in the constructor, so the task must be created on the UI thread.
     * doInBackground writes the workbook, and onPostExecute or onCancelled closes the dialog. The
     * export itself reads the activity's valueList field, not unitsList.
     */
    class exportToExcelAsyncTask extends AsyncTask<Void,Void,Void>
    {
        ProgressDialog progressDialog;
        ArrayList<ClassStatUnit> unitsList;
        String filename;

        public exportToExcelAsyncTask(String filename_,ArrayList<ClassStatUnit> list)
        {
            progressDialog = new ProgressDialog(context);
            unitsList =list;
            progressDialog.setMessage(ActivityMain.appContext.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle(ActivityMain.appContext.getResources().getString(R.string.fileViewer_save_as ));
            progressDialog.show();
            filename = filename_;

        }
        @Override
        protected Void doInBackground(Void... voids) {


            try {
                // Workbook exceptions are only printed to the log. onPostExecute still closes the
                // progress dialog, and the user sees no error message.
                exportToExcelFormat(filename );
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if(progressDialog!=null) progressDialog.dismiss();

        }
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            if(progressDialog!=null) progressDialog.dismiss();
        }
    }

    /**
     * sheetName holds the full output path and is used both as the file to create and as the sheet
     * title. Rows are written from valueList in list order.
     */
    public void exportToExcelFormat(String sheetName) throws IOException, RowsExceededException, WriteException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //check for permission
            if(!PublicVoids.doesUserHaveStoragePermission(context)){
                // This runs on the task's background thread, which has no looper for a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PublicVoids.showToast(ActivityValueViewer.this,"No permission");
                    }
                });
                return;
            }
        }
        // With an empty list, the method returns before any existing file is deleted or a workbook
        // is created.
        if(valueList.size()==0) return;

        char separator = PublicVoids.getDecimalSeparatorChar();


        String outputPath=sheetName;

        File file = new File(outputPath );
        // Any previous file at the path is removed before jxl creates the new workbook there.
        if(file.exists())file.delete();

        // Create workbook instance from
        // file path
        WritableWorkbook workbook
                = Workbook.createWorkbook(new File(outputPath));

        // Creating sheet and
        // passing particular sheet name
        WritableSheet sheet = workbook.createSheet(sheetName, 0);

        // Adding data to Excel sheet
        SimpleDateFormat TheTimeWithSecFormat = new SimpleDateFormat("HH:mm:ss");

        //SET TABLE INTRO
        String[] labelArray = {
                "INDEX",
                "DATE & TIME",
                "VALUE",
        };

        Label label ;

        // jxl Label takes zero-based column and row, so the three headers land in row 1, columns 1
        // to 3, leaving the first row and first column empty.
        for (int i=0;i<labelArray.length;i++) {
            label = new Label(i+1, 1, labelArray[i]);
            sheet.addCell(label);
        }

        // Running row number. It is written as the INDEX cell, and index+1 gives the sheet row.
        int index=1;

        for (int i=0; i<valueList.size(); i++) {
            ClassStatUnit aStatValue = valueList.get(i);

            // Item i goes to row i+2 with index text i+1. For example, the first value sits in row
            // 2 below the header, with INDEX "1".
            label=new Label(1, index+1, ""+index );
            sheet.addCell(label);


            String value =  ActivityMain.doubleToString(aStatValue.value);
            value.replace(".",""+separator);

            // Date and time are combined into one text cell, with seconds included through the
            // local HH:mm:ss format.
            label=new Label(2, index+1, ActivityMain.TheDateFormat.format(aStatValue.date) +" "+TheTimeWithSecFormat.format(aStatValue.date) );
            sheet.addCell(label);
            // The value is stored as a text Label, not a numeric cell.
            label=new Label(3, index+1, value);
            sheet.addCell(label);

            index++;
        }

        // Closing the workbook
        workbook.write();
        // write produces the workbook data, and close releases the file. Both must run for a
        // complete file.
        workbook.close();
    }


    /**
     * The dialog opens with the current filter. The chosen type lives in the selector's index
     * until OK copies it into filterIndex, and back closes the dialog without applying anything.
     */
    public void showDialogFilter() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_value1 = (EditText) dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialog.findViewById(R.id.ET_value2);
        TextView TV_filterType = (TextView) dialog.findViewById(R.id.TV_filterType);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_value1.setText(ActivityMain.doubleToString( filterValue1));
        ET_value2.setText( ActivityMain.doubleToString(filterValue2));

        final ArrayList<String> filterTypeList = new ArrayList<>();
        filterTypeList.add(res.getString(R.string.fileViewer_filter_disable));
        filterTypeList.add("<=");
        filterTypeList.add("<");
        filterTypeList.add(">=");
        filterTypeList.add(">");
        filterTypeList.add(res.getString(R.string.fileViewer_filter_in_range));
        filterTypeList.add(res.getString(R.string.fileViewer_filter_out_of_range));

        // The second bound and its caption are shown only for the range types 5 and 6. This sets
        // the initial state, and the selector callback repeats the same rule for a new choice.
        if(filterIndex<5){
            TV_to.setVisibility(View.INVISIBLE );
            ET_value2.setVisibility(View.INVISIBLE );
            TV_state_1_intro.setText(res.getString(R.string.public_value ));
        }else{
            TV_to.setVisibility(View.VISIBLE );
            ET_value2.setVisibility(View.VISIBLE );
            TV_state_1_intro.setText(res.getString(R.string.command_action_intro2 ));
        }
        final ClassSelectorText selectorText= new ClassSelectorText(this, filterIndex,TV_filterType, filterTypeList,ClassSelectorText.MODE_CHANGE_TEXT,  new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if(index<5){
                    TV_to.setVisibility(View.INVISIBLE );
                    ET_value2.setVisibility(View.INVISIBLE );
                    TV_state_1_intro.setText(res.getString(R.string.public_value ));
                }else{
                    TV_to.setVisibility(View.VISIBLE );
                    ET_value2.setVisibility(View.VISIBLE );
                    TV_state_1_intro.setText(res.getString(R.string.command_action_intro2 ));
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bounds are read even when the second field is hidden. Each call also
                // receives the bound's previous value.
                filterValue1 = PublicVoids.getDoubleFromEditText(ET_value1,filterValue1);
                filterValue2 = PublicVoids.getDoubleFromEditText(ET_value2,filterValue2);
                // The filter type takes effect only here, then the list is re-queried with the new
                // filter.
                filterIndex = selectorText.index;
                set_items_to_list();
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity handles a configuration change itself instead of being recreated.
        // The app's language setting is applied again through ClassLocale.
        ClassLocale.initLanguage( this );
    }

}
