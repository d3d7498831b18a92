package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

 public class Class_IO_settings
    {    
        public Context context;
        ClassDatabase controller = null;
        Resources res;
        
        
        
        /**
         * Orders items by value1, ascending. Used after every add or edit so the list always shows
         * in value1 order.
         */
        public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {

            @Override
            public int compare(ClassComponentTextVirtualItem lhs, ClassComponentTextVirtualItem rhs) {
                if (lhs.value1 > rhs.value1) return 1;
                else return -1;
            }
        };
       
       
       
        
        
     /**
     * Shows a dialog window with the settings of the 'Virtual Text' widget 
     */    
    
    public void showDialog_TextVirtual_setting(final CustomView_textVirtual viewTextComponent)
    {
        // Defaults for a new widget. ID -1 marks it as unsaved, and y is the panel's current
        // scroll position so it appears in the visible area.
        ClassComponentTextVirtual io=new ClassComponentTextVirtual(-1,0,0,ActivityMain.SV_panels.getScrollY(),200,50,ActivityMain.getActivePanelID(),1,null,1,0,100,0,0,0);
        // For an existing widget the dialog works on its live io object, not a copy.
        if (viewTextComponent!=null) io=viewTextComponent.io;
        
        // Kept so the saved widget keeps its stacking position. New widgets replace it with the
        // last view order when inserted.
        final int viewOrderHolder=io.viewOrder;
        
       final   Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_virtual_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);
        ImageView ok=(ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete=(ImageView) dialog.findViewById(R.id.IV_del);  
        ImageView IV_add=(ImageView) dialog.findViewById(R.id.IV_add);  
        final ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
        final TextView TV_pin= (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro= (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server= (TextView) dialog.findViewById(R.id.TV_server);
        
        
        
        
        // Only a widget already stored in the database can be deleted.
        if (io.ID==-1 )IV_delete.setVisibility(View.INVISIBLE);
       
        final ClassSelectorPinCloud modbuspinSelector;
        modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null); //cloud widget
        // Loads the widget's current server and pin into the selector. Its fields are read back on
        // OK.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ); // cloud widget
        
        
        LV_list.setAdapter(null);
        if (io.textListItems==null)  io.textListItems=new ArrayList<>();
       
        // Edits go to clones, so leaving with the back button leaves io.textListItems unchanged.
        // An item that fails to clone is left out of the list.
        final ArrayList<ClassComponentTextVirtualItem> tempList=  new ArrayList<ClassComponentTextVirtualItem>();
           for (int i=0; i<io.textListItems.size(); i++)
           {
               ClassComponentTextVirtualItem item1=io.textListItems.get(i);
               try {  
                   ClassComponentTextVirtualItem newItem= (ClassComponentTextVirtualItem) item1.clone(); tempList.add(newItem); 
               } catch (CloneNotSupportedException ex) {};
           }
           
       final ListAdapterTextVirtualItem myAdapter= new ListAdapterTextVirtualItem(context, tempList);
        LV_list.setAdapter(myAdapter);
        
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

               
                  new ClassSelectorVirtualTextItem(context,(ClassComponentTextVirtualItem) LV_list.getItemAtPosition(position),new  ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentTextVirtualItem item) {

                                // The edited value1 may change the item's place, so the list is
                                // re-sorted after the replacement.
                                tempList.set(position, item);
                                Collections.sort(tempList,virtualTextComparator);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                                 
            }
        });
        
       
       
        
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.width);
        ET_sizeY.setText(""+io.height);
        
        
        final EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, e.g. 1500 shows as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime/(double)1000));
        ImageView IV_refreshHelp=  (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
            IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) 
                  {
                  PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));  
                  }
            });
        
        
        
        
        ok.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 
                 // At least one text item is required before saving.
                 if (LV_list.getCount()==0) 
                 {
                     PublicVoids.showToast(context,res.getString(R.string.text_virtual_list_empty_intro));
                     return;
                 }
                                   
                 ClassComponentTextVirtual textIO=new ClassComponentTextVirtual(-1,0,0,0, 200,30,ActivityMain.getActivePanelID() ,0,null,1,0,100,0,0,0);
                 // For an existing widget the new values are written straight into its live io.
                 if (viewTextComponent!=null)  textIO=viewTextComponent.io;
                              
                              
                              
                 // Unparsable input falls back to 200 x 60, and neither size may go below 10.
                 int sizeX=200;
                 try   {   sizeX=Integer.parseInt(ET_sizeX.getText().toString()); } catch (NumberFormatException ewx) {}
                 if (sizeX<10) sizeX=10; 
                 int sizeY=60;
                 try   {   sizeY=Integer.parseInt(ET_sizeY.getText().toString()); } catch (NumberFormatException ewx) {}
                 if (sizeY<10) sizeY=10; 
                 
                 
                // Caps the size at the screen's pixel dimensions.
                DisplayMetrics metrics= new DisplayMetrics();
      
                ((Activity)  ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int ypsos=metrics.heightPixels;
                int platos=metrics.widthPixels; 
                if (sizeX>platos) sizeX=platos;
                if (sizeY>ypsos) sizeY=ypsos;

                  textIO.width=sizeX;
                  textIO.height=sizeY;

              
                 
                
                 
                 // x is capped so the widget starts at least safeSpace inside the panel width.
                 // With a panel 1000 wide and safeSpace 30, an x of 990 becomes 970. y is only
                 // kept non-negative.
                 int safeSpace=PublicVoids.dpToPx(10);
                 double x=PublicVoids.getDoubleFromEditText(ET_x, 0);
                 double y=PublicVoids.getDoubleFromEditText(ET_y, 0);
                 int panelWidth = ActivityMain.getPanelWidth();   
                 if (x>panelWidth-safeSpace) x=panelWidth-safeSpace;
                 if (x<0) x=0;
                 if (y<0) y=0;

                 
                 textIO.x=x;
                 textIO.y=y; 
                 textIO.pinMode=modbuspinSelector.pinMode;
                 textIO.pin=modbuspinSelector.pin; 
                 textIO.registerFormat=modbuspinSelector.registerFormat;
                 textIO.serverID=modbuspinSelector.serverID;
                 textIO.unitID=modbuspinSelector.unitIndex;
                 textIO.functionID=modbuspinSelector.functionID;
                
              
                  // Reads the items back through the adapter, so they are saved in the sorted
                  // order shown.
                  ArrayList<ClassComponentTextVirtualItem> multipleTexts=new ArrayList<> ();
                  for (int i=0; i<LV_list.getCount(); i++)
                  {
                      ClassComponentTextVirtualItem aItem=(ClassComponentTextVirtualItem) LV_list.getItemAtPosition(i);
                      multipleTexts.add(aItem);
                  }
                 textIO.textListItems=  multipleTexts;
                 textIO.viewOrder=viewOrderHolder;
                 // Seconds back to milliseconds, e.g. 2.5 becomes 2500. Unreadable input gives 0.
                 textIO.refreshTime=(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);
                 
                 
             // Only new widgets are gated. Returning here discards a fresh textIO that is not yet
             // on any panel.
             if (viewTextComponent==null && !ActivityMain.isWidgetAvailable(14000))//virtual text widget   
                {
                  new ClassSelectorShowProVersionIntro(context,0, 14000,null);
                  return;
                }               
                 
                 
                 
                 
           // ID -1 means the widget is not stored yet, so it is inserted. Otherwise the row is
           // updated.
           if (textIO.ID==-1)  //add new
               {
                textIO.viewOrder= ActivityMain.getLastViewOrder();  
                long savedID=controller.insertTextVirtual(textIO);
                // The view is created and added to the panel only when the insert returned a valid
                // row ID.
                if (savedID>0)
                    {
                        // The database ID replaces -1, so later saves take the update path.
                        textIO.ID=(int) savedID;
                        CustomView_textVirtual tItem= new  CustomView_textVirtual(ActivityMain.appContext, textIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
              }
          else //update existing
              {
                  controller.updateTextVirtual(textIO);
                  // Redraws the existing view from its updated io.
                  if (viewTextComponent!=null) viewTextComponent.setSettings();
              }
                 
                         
                         
                
             PublicVoids.hideKeyboard(context, ET_sizeX);         
             dialog.dismiss();            
             }  
       });//end onclick
        
       
       
       
       //DELETE BTN
          IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) 
            {   
                final Dialog dialog_yes_no=new Dialog(context); 
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body=(TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                
                
                TV_YES.setOnClickListener(new  View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v) {
                            // Closes both the confirmation and the settings dialog. onDelete runs
                            // only for an existing widget.
                            dialog_yes_no.dismiss();
                            dialog.dismiss();
                            if (viewTextComponent!=null)    viewTextComponent.onDelete();
                    }
                });
                
                TV_NO.setOnClickListener(new  View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v) { dialog_yes_no.dismiss();  }
                });
                
                
                dialog_yes_no.show();
            }
        });   
       
          
          
       
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                  // Template for a new item. The selector returns the filled-in item, which is
                  // added and re-sorted.
                  new ClassSelectorVirtualTextItem(context,new ClassComponentTextVirtualItem("",0,0,0,50,0,0,0,0),new  ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentTextVirtualItem item) {
                                  
                                tempList.add( item);
                                Collections.sort(tempList,virtualTextComparator);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
            }
        }); 
        
        
        
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        
        
        //back button 
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener()  
        {
            // Leaves without saving, so changes to the cloned list are dropped.
            @Override public void onClick(View view)  { ActivityMain.isDialogShown=false;  dialog.dismiss();   }
        });
        
        
        
        
        dialog.show();
       
    }//end showDialog_TextVirtual_setting
        
    
    
    
}
