package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    ClassDatabase controller = null;
    public Context context;
    Resources res;
	public void showDialogAnalogInstrumentBasic(CustomView_base viewBase, int widgetType) {
        final CustomView_base viewBasePointer = viewBase;
        final ClassComponentAnalogInput io;
        if (viewBase == null) {
            io = new ClassComponentAnalogInput();
            io.panelID = ActivityMain.getActivePanelID();
            io.type = widgetType;
            // A new widget is placed at the current vertical scroll offset, so it appears in the
            // visible part of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_analogInstrument) viewBase).io;

        // The view order is captured when the dialog opens and reused on save.
        final int viewOrderHolder = io.viewOrder;
        final ClassIntHolder backgroundHolder = new ClassIntHolder(io.border);
        final ClassImageHolder backgroundImageHolder = new ClassImageHolder(io.backgroundImage);
        new ClassImageHolder(io.needleImage);
        final ClassIntHolder needleIdHolder = new ClassIntHolder(io.needleID);
        new ClassIntegerHolder(0);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_analog_instrument_basic);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_sizeY_intro = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        final TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final RelativeLayout RL_background = (RelativeLayout) dialog.findViewById(R.id.RL_background);

        final EditText ET_scaleStep = (EditText) dialog.findViewById(R.id.ET_scaleStep);
        final EditText ET_scaleMiddle = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
        final EditText ET_scaleSeparator = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
        final EditText ET_scaleText = (EditText) dialog.findViewById(R.id.ET_scaleText);
        final EditText ET_scaleDecimal = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);
        final RelativeLayout RL_align = (RelativeLayout) dialog.findViewById(R.id.RL_align);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_allValues = (TextView) dialog.findViewById(R.id.TV_allValues);

        // Type 4000 hides the all-values option, the height field and the alignment row. Only that
        // type gets the background picker.
        if (io.type == 4000)
            TV_allValues.setVisibility(View.GONE);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // A new item has nothing to delete, so the delete icon is hidden. An invisible view also
        // receives no clicks.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is held in milliseconds and shown in seconds. For example, 1500 shows as
        // 1.5.
        ET_refreshTime.setText("" + ActivityMain.doubleToString(io.refreshTime / 1000.0));


        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        // The pin selector is opened in read mode. Its final selection is copied into the settings
        // when OK is pressed.
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        new ClassSelectorColor(context, TV_textColor, io.color);

        TV_title.setText(res.getString(R.string.io_type_description_301));

        RL_align.setVisibility(View.GONE);
        ET_x.setText("" + ActivityMain.doubleToString(io.x));
        ET_y.setText("" + ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText("" + io.decimal);
        ET_scaleStep.setText("" + ActivityMain.doubleToString(io.minDiv));
        ET_scaleMiddle.setText("" + ActivityMain.doubleToString(io.middleDiv));
        ET_scaleSeparator.setText("" + ActivityMain.doubleToString(io.maxDiv));
        ET_scaleText.setText("" + ActivityMain.doubleToString(io.textDiv));
        ET_scaleDecimal.setText("" + io.scaleDecimal);

        if (io.type == 4000) {
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }

        ArrayList<String> align_list = new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        new ClassTextSelector(context, TV_align, io.align, align_list, res.getString(R.string.io_align));

        if (io.type == 4000) {
            if (io.backgroundImage == null)
                IV_imageBackground.setImageBitmap(BitmapFactory.decodeResource(res, ClassImages.analogInstruments[backgroundHolder.value]));
            else backgroundImageHolder.bmp = io.backgroundImage;
            if (backgroundImageHolder.bmp != null)
                IV_imageBackground.setImageBitmap(backgroundImageHolder.bmp);

            final ImageView view1 = IV_imageBackground;
            final ClassIntHolder holder1 = backgroundHolder;
            final ClassImageHolder holder = backgroundImageHolder;
            IV_imageBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialogSelect = new Dialog(context);
                    dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogSelect.setContentView(R.layout.dialog_image_list_selector);
                    TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                    final ImageView IV_loadCustom = (ImageView) dialogSelect.findViewById(R.id.IV_loadCustom);
                    final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                    TV_title.setText(res.getString(R.string.io_settings_dialog_border));
                    IV_loadCustom.setVisibility(View.GONE);
                    ArrayList<Bitmap> defaultImages = new ArrayList<>();
                    for (int i = 0; i < ClassImages.analogInstruments.length; i++) {
                        // Each thumbnail is decoded down to about 64x64 to limit memory. All
                        // thumbnails are decoded again on every click.
                        Bitmap bmp = PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.analogInstruments[i], 64, 64);
                        defaultImages.add(bmp);
                    }
                    ListAdapterBitmap defaultAdapter = new ListAdapterBitmap(context, defaultImages);
                    LV_list.setAdapter(defaultAdapter);

                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialogSelect.dismiss();
                            view1.setImageResource(ClassImages.analogInstruments[i]);
                            holder.bmp = null;
                            holder1.value = i;
                        }
                    });
                    IV_loadCustom.setVisibility(View.GONE);

                    dialogSelect.show();
                    final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSelect.dismiss();
                        }
                    });

                }
            });
        }
        // Every numeric field silently falls back to a default when it cannot be parsed, so OK
        // never fails on bad text.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentAnalogInput analog_io = new ClassComponentAnalogInput();
                // An existing widget's settings object is edited in place, so its fields change
                // even if the later store step does nothing.
                if (viewBasePointer != null) analog_io = ((CustomView_analogInstrument) viewBasePointer).io;
                else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                    analog_io.type = widgetType;
                }
                analog_io.viewOrder = viewOrderHolder;
                // Unparsable input falls back to 200, then the limits below apply.
                int sizeX = 200;
                try {
                    sizeX = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException go) {
                }
                // The minimum is applied before the screen-width cap. For example, "10" becomes
                // 20, and "5000" becomes 1080 on a screen 1080 px wide.
                if (sizeX < 20) sizeX = 20;
                int sizeY = 0;
                try {
                    sizeY = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException go) {
                }
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                if (sizeX > platos) sizeX = platos;
                int safeSpace = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                // x is capped so that at least 10 dp of the widget stays on the panel. The x < 0
                // check runs second, so a panel narrower than the margin still yields 0. y only
                // has a lower bound.
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0.0) x = 0;
                if (y < 0.0) y = 0;
                analog_io.x = x;
                analog_io.y = y;
                // Unparsable start and end values fall back to 4.0.
                double startValue = 4.0;
                try {
                    startValue = (double) Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException go) {
                }
                double endValue = 4.0;
                try {
                    endValue = (double) Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException go) {
                }

                int decimal = 0;
                try {
                    decimal = Integer.parseInt(ET_decimal.getText().toString());
                } catch (NumberFormatException go) {
                }

                double minLine = 0.0;
                try {
                    minLine = (double) Double.parseDouble(ET_scaleStep.getText().toString());
                } catch (NumberFormatException go) {
                }
                double middleLine = 0.0;
                try {
                    middleLine = (double) Double.parseDouble(ET_scaleMiddle.getText().toString());
                } catch (NumberFormatException go) {
                }
                double maxLine = 0.0;
                try {
                    maxLine = (double) Double.parseDouble(ET_scaleSeparator.getText().toString());
                } catch (NumberFormatException go) {
                }
                double textDiv = 0.0;
                try {
                    textDiv = (double) Double.parseDouble(ET_scaleText.getText().toString());
                } catch (NumberFormatException go) {
                }
                int scaleDecimal = 0;
                try {
                    scaleDecimal = Integer.parseInt(ET_scaleDecimal.getText().toString());
                } catch (NumberFormatException go) {
                }

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID = modbuspinSelector.functionID;
                // The field shows seconds, while refreshTime is kept in milliseconds. For example,
                // "0.5" becomes 500.
                analog_io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;
                analog_io.startValue = startValue;
                analog_io.endValue = endValue;
                analog_io.symbol = ET_symbol.getText().toString();
                analog_io.decimal = decimal;

                analog_io.border = backgroundHolder.value;

                analog_io.readTime = 30;
                analog_io.minDiv = minLine;
                analog_io.maxDiv = maxLine;
                analog_io.textDiv = textDiv;
                analog_io.middleDiv = middleLine;
                analog_io.scaleDecimal = scaleDecimal;
                // An empty or invalid multiplier falls back to 1.0.
                analog_io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);

                // Images are never stored from here, so the border index alone decides which
                // built-in images are used.
                analog_io.backgroundImage = null;
                analog_io.needleImage = null;
                analog_io.needleID = needleIdHolder.value;
                // Both default image IDs follow the border index.
                analog_io.imagesDefaultID = analog_io.border;
                analog_io.imagesDeedleDefaultID = analog_io.border;

                final String[] cSet_blue = ClassImages.cSet_blue;
                String[] selectedColorSet;
                // Border indexes 0, 2 and any unlisted value all map to the dark blue colour set.
                switch (analog_io.border) {
                    case 0:
                        selectedColorSet = ClassImages.cSet_darkblue;
                        break;
                    case 1:
                        selectedColorSet = ClassImages.cSet_blue;
                        break;
                    case 2:
                        selectedColorSet = ClassImages.cSet_darkblue;
                        break;
                    case 3:
                        selectedColorSet = ClassImages.cSet_black;
                        break;
                    case 4:
                        selectedColorSet = ClassImages.cSet4;
                        break;
                    case 5:
                        selectedColorSet = ClassImages.cSet_red;
                        break;
                    case 6:
                        selectedColorSet = ClassImages.cSet_green;
                        break;
                    case 7:
                        selectedColorSet = ClassImages.cSet_purple;
                        break;
                    default:
                        selectedColorSet = ClassImages.cSet_darkblue;
                        break;
                }
                // Only entries 1 to 6 of the colour set are read, so every set must hold at least
                // seven entries. Color.parseColor throws IllegalArgumentException on a malformed
                // string.
                analog_io.area0Color = Color.parseColor(selectedColorSet[1]);
                analog_io.smalllineColor = Color.parseColor(selectedColorSet[2]);
                analog_io.middlelineColor = Color.parseColor(selectedColorSet[3]);
                analog_io.biglineColor = Color.parseColor(selectedColorSet[4]);
                analog_io.textScaleColor = Color.parseColor(selectedColorSet[5]);
                analog_io.color = Color.parseColor(selectedColorSet[6]);
                analog_io.viewOrder = viewOrderHolder;

                // The availability check runs only for new widgets and only after every field is
                // filled. Because a new widget's settings object is freshly built, nothing is
                // stored or shown when the check fails.
                if (viewBasePointer == null && !ActivityMain.isWidgetAvailable(widgetType)) {
                    new ClassSelectorShowProVersionIntro(context, 0, widgetType, null);
                    return;
                }

                // An ID of -1 marks an item not yet in the database. The widget view is created
                // only when the insert returns a positive row ID. Otherwise nothing is added, but
                // the dialog still closes.
                if (analog_io.ID == -1) {
                    // New items take the panel's last view order, replacing the order captured
                    // when the dialog opened.
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insert_AI_300(analog_io);
                    if (savedID > 0) {
                        analog_io.ID = (int) savedID;
                        CustomView_analogInstrument aItem = new CustomView_analogInstrument(ActivityMain.appContext, analog_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }

                } else {
                    controller.update_AI_300(analog_io);
                    if (viewBasePointer != null) {
                        viewBasePointer.setSettings();
                    }
                }

                // The keyboard is hidden before the dialog closes.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        // Deletion asks for confirmation first. A new item has no view, so confirming only closes
        // both dialogs.
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBasePointer != null) viewBasePointer.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        //  CREATE TABS
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without saving anything.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Shows the tab at pos, hides the others and restyles their captions. The view and caption
     * lists must be parallel and of equal size. A pos outside the range hides every tab.
     */
    private void selectTab(int pos, ArrayList<View> views, ArrayList<TextView> textTabs) {
        for (int i = 0; i < views.size(); i++) {
            if (i == pos) {
                views.get(i).setVisibility(View.VISIBLE);
                textTabs.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                textTabs.get(i).setTextColor(res.getColor(R.color.textcolor_tab_active));
            } else {
                views.get(i).setVisibility(View.GONE);
                textTabs.get(i).setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                textTabs.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            }
        }
    }

    /**
     * A mutable box, so that anonymous listeners can change a value held through a final
     * reference.
     */
    private class ClassIntHolder {
        public int value;

        public ClassIntHolder(int value_) {
            value = value_;
        }
    }


}
