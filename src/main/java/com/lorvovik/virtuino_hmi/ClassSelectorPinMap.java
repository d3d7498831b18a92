/*
 * Shows dialogs for picking, viewing, editing, saving and deleting board pin maps, each a named
 * list of numbered pins flagged as digital, analog or PWM. selectorBoard lists default boards
 * together with those read from a boards database on external storage, and each row's edit icon or
 * the add icon opens the pin-map dialog built by the constructor. That dialog edits a copy of the
 * pin list, opens showPinMapItemWindow for single pins, and on OK writes the board to the database
 * before reporting it through CallbackInterfaceBoard. The calling list then replaces, appends or
 * drops its row. getBoardsDatabaseFilename is called before every database use, and an empty
 * result skips that use.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class   ClassSelectorPinMap {

    /**
     * Receives the pin built by the single-pin dialog when its OK is pressed.
     */
    interface CallbackInterface {
        void onSave(ClassPinItem item);
    }
    /**
     * Reports the outcome of the pin-map dialog: onSelect with the saved or picked board, and
     * onDelete after the board's row was removed from the database.
     */
    interface CallbackInterfaceBoard {
        void onDelete();
        void onSelect(ClassPinMapOfBoard item);
    }

    CallbackInterface callBack;



    /**
     * Returns the full path of the boards database, or an empty string when storage permission is
     * missing on Android 6 and later or external storage is not writable; callers treat an empty
     * string as skip the database.
     */
    public static String getBoardsDatabaseFilename(Context context_)
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                PublicVoids.showToast ( context_,"No permission" );
                // Returning an empty string right after the request means the current action goes
                // on without the database, and the user has to repeat it once permission is
                // granted.
                PublicVoids.makePermitionRequest (context_); //method should ask the permission
                //permission is asked. We have to get out of the method
                return "";
            }
        }

        String filename="";
        File sd = Environment.getExternalStorageDirectory(); //default path
        if (sd.canWrite()) {
            // The boards folder is not among the app folders made at start, so it is made here
            // before the database in it is opened.
            File boardsFolder = new File(sd.getPath() + ActivityMain.boards_folder);
            if (!boardsFolder.exists()) boardsFolder.mkdirs();
            // The path is the external storage root plus the boards folder plus the database file
            // name, inside the same folder made just above.
            filename= Environment.getExternalStorageDirectory().getPath()+ ActivityMain.boards_folder+ ClassDatabaseBoards.databaseFilename;
        }
        return filename;
    }

    public static void selectorBoard(Context context_, CallbackInterfaceBoard callback_) {
        // Default boards are loaded first so the list has entries even when the database path is
        // empty; getAllBoards receives that list and its result replaces it.
        ArrayList<ClassPinMapOfBoard> boardList = ClassArduinoBoardSettings.getDefaultBoards();
        String dbFilename= getBoardsDatabaseFilename(context_);
        if (dbFilename.length()>0) {
            ClassDatabaseBoards db = new ClassDatabaseBoards(context_, dbFilename);
            boardList=db.getAllBoards(boardList);
        }

        Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_board_list);

        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.list);

        ListAdapterBoard text_adapter = new ListAdapterBoard(context_,boardList);
        text_adapter.dialog=dialogSelect;
        LV_list.setAdapter(text_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list dialog is closed before onSelect runs, so a selection both ends this
                // dialog and hands the board to the caller.
                ClassPinMapOfBoard item = (ClassPinMapOfBoard) text_adapter.getItem(position);
                dialogSelect.dismiss();
                if(callback_!=null)callback_.onSelect(item);
            }
        });

        ImageView IV_add = (ImageView) dialogSelect.findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an editable pin-map dialog with no board, so it starts from the default
                // pin list, and a saved board is appended to this list without reloading the
                // database. onDelete stays empty because the delete icon is only wired when a
                // board is given.
                new ClassSelectorPinMap(context_,true,null,new CallbackInterfaceBoard() {
                    @Override
                    public void onDelete() {

                    }

                    @Override
                    public void onSelect(ClassPinMapOfBoard item) {
                        text_adapter.listData.add(item);
                        text_adapter.notifyDataSetChanged();
                    }
                });

            }
        });


        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener (PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });



        dialogSelect.show();






    }




    /**
     * Builds and shows the pin-map dialog at once; the object is kept only as the owner of
     * showPinMapItemWindow. With hasEdit false, pins cannot be changed and no OK or delete action
     * is wired; a null board means a new board built from default pins.
     */
    public ClassSelectorPinMap(Context context_,boolean hasEdit,ClassPinMapOfBoard pinMapOfBoard, CallbackInterfaceBoard callback_)
    {

        ArrayList<ClassPinItem> pinMapList=new ArrayList<ClassPinItem>();
        if(pinMapOfBoard==null){ //no board given: build a default pin list
            // Pins are numbered from 0 and named by their number, so with a count of 4 this gives
            // pins 0 to 3 named "0" to "3".
            for(int i=0;i<ClassArduinoBoardSettings.BOARD_PINS_COUNT;i++) {
                ClassPinItem item=new ClassPinItem();
                item.pin = i;
                item.pinName="" + i;
                pinMapList.add(item);
            }
        }else pinMapList=pinMapOfBoard.pinsOfMapList;

        // Edits go into this copy, so leaving with Back keeps the board's own list as it was; only
        // OK passes the copy on as the saved board's pin list.
        ArrayList<ClassPinItem> pinMapListTemp= new ArrayList<ClassPinItem>(pinMapList);

        Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_pin_map_list_window);

        EditText ET_boardName = (EditText) dialogSelect.findViewById(R.id.ET_boardName);

        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.list);

        if(pinMapOfBoard!=null)ET_boardName.setText(pinMapOfBoard.boardName);

        ListAdapterPinMap text_adapter = new ListAdapterPinMap(context_,pinMapListTemp);
        text_adapter.dialog=dialogSelect;
        LV_list.setAdapter(text_adapter);
        if(hasEdit) {
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassPinItem item = (ClassPinItem) text_adapter.getItem(position);
                    showPinMapItemWindow(context_, item, new CallbackInterface() {
                        @Override
                        public void onSave(ClassPinItem item) {
                            // The item dialog returns a new pin object, so the entry at the
                            // clicked position is replaced in the copy rather than changed in
                            // place.
                            text_adapter.listData.set(position, item);
                            text_adapter.notifyDataSetChanged();
                        }
                    });
                }
            });

        }

        ImageView IV_OK  = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        if(hasEdit) {
            IV_OK.setVisibility(View.VISIBLE);
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // save to database
                    String dbFilename= ClassSelectorPinMap.getBoardsDatabaseFilename(context_);
                    // With no usable database path nothing is saved and the dialog stays open.
                    if (dbFilename.length()>0) {
                        ClassDatabaseBoards db = new ClassDatabaseBoards(context_, dbFilename);
                        ClassPinMapOfBoard board = new ClassPinMapOfBoard();
                        board.boardName=ET_boardName.getText().toString();
                        if(board.boardName.length()==0)board.boardName="noname";
                        board.pinsOfMapList=pinMapListTemp;
                        // Copying the ID is what makes a save of an existing board update its row
                        // instead of adding another.
                        if(pinMapOfBoard!=null)board.ID=pinMapOfBoard.ID;
                        // ID above 0 marks a board already stored in the database. A default pin
                        // list or a new board is inserted and takes the ID the database gives it.
                        if (board.ID>0) db.updateBoard(board);
                        else board.ID = (int) db.insertBoard(board);
                        dialogSelect.dismiss();
                        // Callers use this board to replace or append their list row, so after an
                        // insert it carries the ID the database returned.
                        if(callback_!=null)callback_.onSelect(board);
                    }



                }
            });


        }else{
            // In read-only mode the name field is disabled too, so nothing in the dialog can
            // change the board.
            ET_boardName.setEnabled(false);
        }



        ImageView IV_del  = (ImageView) dialogSelect.findViewById(R.id.IV_del);
        // Delete is offered only in edit mode for a given board, because it works on that board's
        // ID.
        if(hasEdit&pinMapOfBoard!=null) {
            IV_del.setVisibility(View.VISIBLE);
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String boardName=ET_boardName.getText().toString();
                    new ClassSelectorYesNo(context_, context_.getResources().getString(R.string.delete_board_question)+ "\n" +boardName ,new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int id) {
                            if(id==ClassSelectorYesNo.ID_OK){
                                //delete board
                                dialogSelect.dismiss();
                                String dbFilename= ClassSelectorPinMap.getBoardsDatabaseFilename(context_);
                                if (dbFilename.length()>0) {
                                    ClassDatabaseBoards db = new ClassDatabaseBoards(context_, dbFilename);
                                    // Once the row is deleted, onDelete lets the board list drop
                                    // its entry.
                                    db.deleteBoard(pinMapOfBoard.ID);
                                    if(callback_!=null)callback_.onDelete();
                                }
                            }

                        }
                    });
                }
            });
        }


        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener (PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });



        dialogSelect.show();



    }





    /**
     * Shows a dialog for one pin: its number as plain text, its name editable, and three check
     * boxes for digital, analog and PWM. On OK a new ClassPinItem goes to callback_, and the
     * passed item is left unchanged.
     */
    void showPinMapItemWindow(Context context, ClassPinItem item, CallbackInterface callback_)
    {

        context.getResources();

        Dialog dialog= new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pin_map_item);

        EditText ET_title=(EditText) dialog.findViewById(R.id.ET_title);
        TextView TV_index=(TextView) dialog.findViewById(R.id.TV_index);
        CheckBox CB_digital =(CheckBox)dialog.findViewById(R.id.CB_digital);
        CheckBox CB_analog =(CheckBox)dialog.findViewById(R.id.CB_analog);
        CheckBox CB_pwm =(CheckBox)dialog.findViewById(R.id.CB_pwm);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_title.setText(item.pinName);
        TV_index.setText("" + item.pin);
        // Only the value 1 checks a box; any other value leaves it unchecked.
        if(item.isPWM==1)CB_pwm.setChecked(true);else CB_pwm.setChecked(false);
        if(item.isDigital==1)CB_digital.setChecked(true);else CB_digital.setChecked(false);
        if(item.isAnalog==1)CB_analog.setChecked(true);else CB_analog.setChecked(false);


        IV_OK.setOnTouchListener (PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh item starts with all flags 0, so each flag ends as 1 only if its box is
                // checked; for example, unchecking PWM on a pin with isPWM 1 gives isPWM 0.
                ClassPinItem newItem = new ClassPinItem();
                newItem.pin=item.pin;
                newItem.pinName=ET_title.getText().toString();
                if(CB_analog.isChecked()) newItem.isAnalog=1;
                if(CB_digital.isChecked()) newItem.isDigital=1;
                if(CB_pwm.isChecked()) newItem.isPWM=1;
                if(callback_!=null) callback_.onSave(newItem);
                dialog.dismiss();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener (PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });





        dialog.show();

    }


    /**
     * One pin of a board map; the three type flags use 1 for set and 0 for clear, and the dialogs
     * and rows test them only against 1.
     */
    public static class ClassPinItem {
       public  int pin=0;
       public  String pinName="";
       public  String pinInfo="";
       public int isPWM=0;
       public int isAnalog=0;
       public int isDigital=0;

        public ClassPinItem(){

        }

        public ClassPinItem(int pin_,String name_,int isDigital_,int isAnalog_,int isPWM_){
            pin=pin_;
            pinName =name_;
            isDigital = isDigital_;
            isAnalog = isAnalog_;
            isPWM = isPWM_;

        }


    }



    /**
     * A board with its pin list; an ID above 0 marks a board stored in the database, and the
     * default 0 makes a save insert a new row.
     */
    static class ClassPinMapOfBoard {
        public  int ID=0;
        public  String boardName;
        public  int boardCode=0;
        public  int boardCategory=0;
        public  String boardInfo;
        ArrayList<ClassPinItem> pinsOfMapList =new ArrayList<ClassPinItem>();


        public  ClassPinMapOfBoard(){

        }



    }


    /**
     * Adapter for pin rows; listData is the same list object the pin-map dialog passes in, so
     * replacements made through listData.set show after notifyDataSetChanged.
     */
    class ListAdapterPinMap extends BaseAdapter {
        private LayoutInflater layoutInflater;
        public ArrayList<ClassPinItem> listData;
        CallbackInterface callBack = null;
        Dialog dialog = null;

        public ListAdapterPinMap(Context context, ArrayList<ClassPinItem> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ClassPinItem item = listData.get(position);
            ViewHolder holder;
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse the holder and are only rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_layout_pin_map_item, null);
                holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);
                holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
                holder.TV_typeDigital = (TextView) convertView.findViewById(R.id.TV_typeDigital);
                holder.TV_typeAnalog = (TextView) convertView.findViewById(R.id.TV_typeAnalog);
                holder.TV_pwm = (TextView) convertView.findViewById(R.id.TV_pwm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {

                holder.TV_name.setText(item.pinName);
                holder.TV_index.setText("" + item.pin);
                // INVISIBLE keeps each marker's space in the row, and every flag is set both ways
                // so a recycled row never keeps the previous pin's markers.
                if(item.isAnalog==1)holder.TV_typeAnalog.setVisibility(View.VISIBLE);else holder.TV_typeAnalog.setVisibility(View.INVISIBLE);
                if(item.isDigital==1)holder.TV_typeDigital.setVisibility(View.VISIBLE);else holder.TV_typeDigital.setVisibility(View.INVISIBLE);
                if(item.isPWM==1)holder.TV_pwm.setVisibility(View.VISIBLE);else holder.TV_pwm.setVisibility(View.INVISIBLE);


            }
            return convertView;
        }

    }


    /**
     * Caches a pin row's text views so recycled rows skip the view lookups.
     */
    static class ViewHolder {

        TextView TV_index;
        TextView TV_name;
        TextView TV_typeDigital;
        TextView TV_typeAnalog;
        TextView TV_pwm;

    }



    /**
     * Adapter for the board list in selectorBoard; each row's edit icon opens the pin-map dialog
     * for that row's board.
     */
    static class ListAdapterBoard extends BaseAdapter {
        private LayoutInflater layoutInflater;
        public ArrayList<ClassPinMapOfBoard> listData;
        CallbackInterface callBack = null;
        Context context;
        Dialog dialog = null;

        public ListAdapterBoard(Context context_, ArrayList<ClassPinMapOfBoard> listData) {
            this.listData = listData;
            this.context=context_;
            layoutInflater = LayoutInflater.from(context_);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int position_=position;
            final ClassPinMapOfBoard item = listData.get(position);
            ViewHolderBoard holder;
            if (convertView == null) {
                holder = new ViewHolderBoard();
                convertView = layoutInflater.inflate(R.layout.list_row_layout_board, null);
                holder.TV_boardName = (TextView) convertView.findViewById(R.id.TV_boardName);
                holder.IV_edit = (ImageView) convertView.findViewById(R.id.IV_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderBoard) convertView.getTag();
            }
            if (item != null) {

                holder.TV_boardName.setText(item.boardName);
                // The click listener is set again on every bind, so a recycled row opens the board
                // now at this position rather than the one it showed before.
                holder.IV_edit.setOnTouchListener (PublicVoids.imageViewTouchListener);
                holder.IV_edit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        boolean hasEdit=false;
                        // Only boards with an ID above 0, meaning rows in the database, open
                        // editable; all others open read-only with no OK or delete action.
                        if(item.ID>0) hasEdit=true;

                        new ClassSelectorPinMap(context,hasEdit,item,new CallbackInterfaceBoard(){
                            @Override
                            public void onSelect(ClassPinMapOfBoard item) {
                                // The saved board replaces this row and onDelete removes it, both
                                // using the position captured when the row was bound.
                                listData.set(position_,item);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onDelete() {
                                listData.remove(position_);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

            }
            return convertView;
        }

    }


    /**
     * Caches a board row's name text and edit icon for recycled rows.
     */
    static class ViewHolderBoard {

        TextView TV_boardName;
        ImageView IV_edit;
    }


}
