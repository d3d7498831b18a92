package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This class opens a font selector and returns the fontID on a callBack when user selects the font
 * A fontID is used on HMI Items. On this class we have the font files definitions
 */

public class ClassSelectorFont
{
    public static int fontID_Default=100;
    public static int fontID_Digital=101;
    public static int fontID_Digital_RU=102;
    FontCallback callBack;
    /**
     * fontID_list and fontFileName_list are parallel arrays: entry i of one matches entry i of the
     * other. Entry 0 is the default font and has no asset file. A new font needs an entry in both
     * arrays and a name at the same position in the constructor.
     */
    static int[] fontID_list={fontID_Default,fontID_Digital,fontID_Digital_RU};
    static String [] fontFileName_list={"default","fonts/digital-7 (mono).ttf","fonts/LCDNova.ttf"};
    int fontID=fontID_Default;
    public interface FontCallback{void onSelect(int fontID);}

    /**
     *
     * @param context calling context
     * @param index the selected font ID
     * @param fontName this textView shows the selected font name
     * @param callback onSelect this callback is called when the user selects a font
     */
    public ClassSelectorFont(Context context, int index, TextView fontName, FontCallback callback)
    {callBack=callback;
        // Without a TextView no click handler is attached, so fontID stays the default and the
        // callback never fires.
        if(fontName==null) return;
        Resources res=context.getResources();
        ArrayList<String> fontNames=new ArrayList<>();
        fontNames.add(res.getString(R.string.font_name_default));
        fontNames.add(res.getString(R.string.font_name_digital));
        fontNames.add(res.getString(R.string.font_name_digital_ru));
        // An index that is not in fontID_list falls back to position 0. For example, index 7 shows
        // the default font name and sets fontID to 100.
        int selectIndex=0;
        for (int i=0;i<fontID_list.length;i++)
            if(index==fontID_list[i])
            {
                selectIndex=i;
                break;
            }
        fontID=fontID_list[selectIndex];
        fontName.setText(fontNames.get(selectIndex));

        fontName.setOnTouchListener(PublicVoids.textViewTouchListener);
        fontName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText text_adapter = new ListAdapterText(context, fontNames);
                LV_list.setAdapter(text_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The list position indexes fontID_list directly, so fontNames must be
                        // added in the same order as fontID_list.
                        fontID= fontID_list[position]   ;
                        fontName.setText(fontNames.get(position));
                        if(callBack!=null) callBack.onSelect(fontID);
                    }
                });
                dialogSelect.show();
            }
        });
    }

    /**
     *
     * @param context calling context
     * @param fontID selected font ID
     * @param textStyle Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC
     * @return a typeface for this font
     */
    public static Typeface getFontByID(Context context, int fontID,int textStyle)
    {
       int selectIndex=0;
       for(int i=0;i< fontID_list.length;i++){if(fontID==  fontID_list[i]){selectIndex=i;break;}
       }
       // Position 0 covers the default ID and any unknown ID. textStyle is applied only here;
       // asset fonts are created without it.
       if(selectIndex==0){return Typeface.create(Typeface.SANS_SERIF,textStyle);}
       else {return Typeface.createFromAsset(context.getAssets(), fontFileName_list[selectIndex]);}
    }

}
