package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.ArrayList;

/**
 * Main screen activity. Each panel is a RelativeLayout child of RL_panelsContainer, and the static
 * helpers below keep every panel's children sorted by view order. A RelativeLayout draws its
 * children in index order, so a later child is painted over an earlier one and the view order
 * decides what covers what.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    static MirrorRelativeLayout RL_panelsContainer;                                       // The RelativeLayout (Screen) that includes all io of selected panel
    /**
     * Shared by all instances and static helpers; the loaders read widget lists from it and it is
     * handed to setViewOrder with each new order.
     */
    static public ClassDatabase controller;
    public static int tabPosition=0;                                                      // It refers  to the selected Tab. The tabPosition=0 is the first tab

    //---------------=======================================================-----------------------------------------------------------------------------------------------
    // Inserts the widget before the first widget with a higher view order, or at the end
    public static   void  addViewToPanel(int panelPos, CustomView_base widgetView)
    {
        // panelPos is a child index in RL_panelsContainer, and that child must be a RelativeLayout
        // for the cast. It must be in range, since an out-of-range index gives no child to work
        // on.
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
        if (RL_current.getChildCount()!=0) {
            // k ends as the insertion index. Example with existing orders 0, 2, 5: a new widget of
            // order 3 stops at the child holding 5 and is inserted at index 2, while order 7 never
            // stops and reaches index 3, the end. An equal order does not stop the scan, so a new
            // widget lands after widgets that already share its order.
            int k = 0;
            for (int p = 0; p < RL_current.getChildCount(); p++) {
                View view = RL_current.getChildAt(p);
                if (view instanceof CustomView_base) {
                    CustomView_base bView = (CustomView_base) view;
                    k = p;
                    if (widgetView.getViewOrder() < bView.getViewOrder())
                        break;
                    // Only on the last child is k moved one past it, so a widget that outranks
                    // every child is appended instead of being placed just before the last one.
                    if (p == RL_current.getChildCount() - 1) k++;
                } else if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative rView = (CustomView_baseRelative) view;
                    k = p;
                    if (widgetView.getViewOrder() < rView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                }
            }
            RL_current.addView(widgetView, k);
        }
        else  RL_current.addView(widgetView);
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------------------------------
    public static   void  addViewRelativeToPanel(int panelPos, CustomView_baseRelative widgetView)
    {
        // Same placement rule as addViewToPanel, for widgets built on CustomView_baseRelative.
        // Both widget families share one ordering, so the scan compares against children of either
        // type.
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
        if (RL_current.getChildCount()!=0) {
            int k = 0;
            for (int p = 0; p < RL_current.getChildCount(); p++) {
                View view = RL_current.getChildAt(p);
                if (view instanceof CustomView_base) {
                    CustomView_base bView = (CustomView_base) view;
                    k = p;
                    if (widgetView.getViewOrder() < bView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                } else if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative rView = (CustomView_baseRelative) view;
                    k = p;
                    if (widgetView.getViewOrder() < rView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                }
            }
            RL_current.addView(widgetView, k);
        }
        else  RL_current.addView(widgetView);
    }
    //------------------------====================

    public static   void  savePanelWidgetsViewOrder()
    {
        // Works on the selected tab, not on a panel passed in. Each child's current index becomes
        // its view order, so after this call the orders are 0..n-1 with no gaps or duplicates,
        // whatever they were before.
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        for (int i=0;i<RL_current.getChildCount();i++) {
            View view = RL_current.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base v = (CustomView_base) view;
                // The index i becomes the stored order, so the order of children in the layout
                // after any move is what gets kept.
                v.setViewOrder(i, controller);
            }
            else {
                // Every child of the panel is expected to be one of the two widget families;
                // anything that is not a CustomView_base is cast to CustomView_baseRelative.
                CustomView_baseRelative v = (CustomView_baseRelative) view;
                v.setViewOrder(i, controller);
            }
        }
    }

    //-----------------=======================================================-----------------------------------------------------------------------------------------------
    public static  int getLastViewOrder()
    {
        // Starts below zero so that an empty panel yields 0.
        int pos=-1;
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        for (int p = 0; p < RL_current.getChildCount(); p++) {
            View view = RL_current.getChildAt(p);
            if (view instanceof CustomView_base) {
                CustomView_base v = (CustomView_base) view;
                if (v.getViewOrder()>= pos) pos=v.getViewOrder();
            }
            else {
                // Same rule as in savePanelWidgetsViewOrder: a child that is not a CustomView_base
                // is taken as a CustomView_baseRelative.
                CustomView_baseRelative v = (CustomView_baseRelative) view;
                if (v.getViewOrder()>= pos) pos=v.getViewOrder();
            }
        }
        // Returns one past the highest order, raised to the child count. Example: orders 0, 1, 9
        // give 10, while three widgets all at order 0 give 1, raised to 3. The result is therefore
        // never below the number of widgets already on the panel.
        pos++;
        if (pos<RL_current.getChildCount()) pos=RL_current.getChildCount();
        return pos;
    }

    //-----------------=======================================================-----------------------------------------------------------------------------------------------
    static public int getSelectedpanelPosition() {return tabPosition;}

    /**
     * Holds the object from the latest showDialogSelectIO call.
     */
    Class_IO_settings ioSettings;
    /**
     * panelID selects the stored components, and panelPos is the index of that panel's layout in
     * RL_panelsContainer; callers pass both separately. Every loader below follows this pattern.
     * Views are added in list order, but addViewToPanel places each by its view order, so list
     * order matters only among widgets with equal order.
     */
    public void loadDigitalIOs(int panelPos, int panelID)
    {
        ArrayList<ClassComponentDigitalInput> digitalIOs=controller.getAllDigIO(panelID,false);
        for (int i=0; i<digitalIOs.size(); i++) {
            ClassComponentDigitalInput io = digitalIOs.get(i);
            CustomView_digital_input led_body =new CustomView_digital_input(ActivityMain.this,io);
            addViewToPanel(panelPos,led_body);
        }
    }
    //--------------------------------------------------------------------------------------------------------
    public void loadDigitalOutputs(int panelPos, int panelID)
    {
        ArrayList<ClassComponentDigitalOutput> digitalIOs=controller.getAllDigitalOutputs(panelID);
        for (int i=0; i<digitalIOs.size(); i++) {
            ClassComponentDigitalOutput io = digitalIOs.get(i);
            CustomView_digital_output switch_body=new CustomView_digital_output(ActivityMain.this,io);
            addViewToPanel(panelPos,switch_body);
        }
    }
    //--------Load Analog Instruments------------------------------------------------------------------------------------------------------
    public void loadAnalogInstruments(int panelPos, int panelID)
    {
        ArrayList<ClassComponentAnalogInput> analogIOs=controller.getAll_AI_300(panelID,false);
        for (int i=0; i<analogIOs.size(); i++) {
            ClassComponentAnalogInput io = analogIOs.get(i);
            CustomView_analogInstrument analogViewItem = new CustomView_analogInstrument(ActivityMain.this, io);
            addViewToPanel(panelPos,analogViewItem);
        }
    }
    //--------Load Value Displays------------------------------------------------------------------------------------------------------
    public void loadValueDisplays(int panelPos, int panelID)
    {
        ArrayList<ClassComponentValueDisplay> analogIOs=controller.getAllValueDisplays(panelID,false);
        for (int i=0; i<analogIOs.size(); i++) {
            ClassComponentValueDisplay io = analogIOs.get(i);
            CustomView_valueDisplay analogViewItem = new CustomView_valueDisplay(ActivityMain.this, io);
            addViewToPanel(panelPos,analogViewItem);
        }
    }
    //--------Load Text And Value Displays------------------------------------------------------------------------------------------------------
    public void loadTextValueDisplays(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextValueDisplay> analogIOs=controller.getAllTextValueDisplays(panelID);
        for (int i=0; i<analogIOs.size(); i++) {
            ClassComponentTextValueDisplay io = analogIOs.get(i);
            CustomView_textValueDisplay analogViewItem = new CustomView_textValueDisplay(ActivityMain.this, io);
            addViewToPanel(panelPos,analogViewItem);
        }
    }
    //--------Load Texts------------------------------------------------------------------------------------------------------
    public void loadTexts(int panelPos, int panelID)
    {
        ArrayList<ClassComponentText> textsIOs=controller.getAllTexts(panelID);
        for (int i=0; i<textsIOs.size(); i++) {
            ClassComponentText aIO = textsIOs.get(i);
            CustomView_text textItem = new CustomView_text(ActivityMain.this, aIO);
            addViewToPanel(panelPos,textItem);
        }
    }
    //--------Load Timers Advanced------------------------------------------------------------------------------------------------------
    public void loadTimersAdvanced(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTimerAdvanced> timers=controller.getAllTimersAdvanced(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentTimerAdvanced aIO = timers.get(i);
            CustomView_timerAdvanced tcItem = new CustomView_timerAdvanced(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load Timer-Counter Advanced------------------------------------------------------------------------------------------------------
    public void loadTimersCounterAdvanced(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTimerCounterAdvanced> timers=controller.getAllTimersCounterAdvanced(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentTimerCounterAdvanced aIO = timers.get(i);
            CustomView_timerCounterAdvanced tcItem = new CustomView_timerCounterAdvanced(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load Programmable Timers------------------------------------------------------------------------------------------------------
    public void loadProgTimers(int panelPos, int panelID)
    {
        ArrayList<ClassComponentProgTimer> timers=controller.getAllProgTimers(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentProgTimer aIO = timers.get(i);
            CustomView_progTimer tcItem = new CustomView_progTimer(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load Frames------------------------------------------------------------------------------------------------------
    public void loadFrames(int panelPos, int panelID)
    {
        ArrayList<ClassComponentFrame> frames=controller.getAllFrames(panelID);
        for (int i=0; i<frames.size(); i++) {
            ClassComponentFrame aIO = frames.get(i);
            CustomView_frame frameItem = new CustomView_frame(ActivityMain.this, aIO);
            addViewToPanel(panelPos,frameItem);
        }
    }
    //--------Load Images------------------------------------------------------------------------------------------------------
    public void loadImages(int panelPos, int panelID)
    {
        ArrayList<ClassComponentImage> images=controller.getAllImages(panelID,false);
        for (int i=0; i<images.size(); i++) {
            ClassComponentImage aIO = images.get(i);
            CustomView_image imageItem = new CustomView_image(ActivityMain.this, aIO);
            addViewToPanel(panelPos,imageItem);
        }
    }
    //--------Load Texts Virtual------------------------------------------------------------------------------------------------------
    public void loadTextVirtual(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextVirtual> images=controller.getAllTextsVirtual(panelID);
        for (int i=0; i<images.size(); i++) {
            ClassComponentTextVirtual aIO = images.get(i);
            CustomView_textVirtual imageItem = new CustomView_textVirtual(ActivityMain.this, aIO);
            addViewToPanel(panelPos,imageItem);
        }
    }
    //--------Load Buttons------------------------------------------------------------------------------------------------------
    public void loadButtons(int panelPos, int panelID)
    {
        ArrayList<ClassComponentButton> buttons=controller.getAllButtons(panelID,false);
        for (int i=0; i<buttons.size(); i++) {
            ClassComponentButton aButon= buttons.get(i);
            CustomView_button buttonView=new CustomView_button(ActivityMain.this,aButon);
            addViewToPanel(panelPos,buttonView);
        }
    }
    //--------Load Sliders------------------------------------------------------------------------------------------------------
    public void loadSliders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentSlider> sliders=controller.getSliders(panelID);
        for (int i=0; i<sliders.size(); i++) {
            ClassComponentSlider aSlider= sliders.get(i);
            CustomView_slider sliderView=new CustomView_slider(ActivityMain.this,aSlider);
            addViewToPanel(panelPos,sliderView);
        }
    }
    //--------Load Custom Regulators------------------------------------------------------------------------------------------------------
    public void loadCustomRegulators(int panelPos, int panelID)
    {
        ArrayList<ClassComponentCustomRegulator> customRegulatorList=controller.getAllCustomRegulator(panelID,false);
        for (int i=0; i<customRegulatorList.size(); i++) {
            ClassComponentCustomRegulator aCustomRegulator= customRegulatorList.get(i);
            CustomView_custom_regulator customRegulatorView=new CustomView_custom_regulator(ActivityMain.this,aCustomRegulator);
            addViewToPanel(panelPos,customRegulatorView);
        }
    }
    //--------Load Rotary Switches------------------------------------------------------------------------------------------------------
    public void loadRotarySwitches(int panelPos, int panelID)
    {
        ArrayList<ClassComponentRotarySwitch> rotarySwitchList=controller.getAllRotarySwitches(panelID,false);
        for (int i=0; i<rotarySwitchList.size(); i++) {
            ClassComponentRotarySwitch aRotarySwitch= rotarySwitchList.get(i);
            CustomView_rotarySwitch rotarySwitchView=new CustomView_rotarySwitch(ActivityMain.this,aRotarySwitch);
            addViewToPanel(panelPos,rotarySwitchView);
        }
    }
    //--------Load Indicators------------------------------------------------------------------------------------------------------
    public void loadIndicators(int panelPos, int panelID)
    {
        ArrayList<ClassComponentIndicator> indicators=controller.getAllIndicators(panelID);
        for (int i=0; i<indicators.size(); i++) {
            ClassComponentIndicator aIndicator= indicators.get(i);
            CustomView_indicator indicatorView=new CustomView_indicator(ActivityMain.this,aIndicator);
            addViewToPanel(panelPos,indicatorView);
        }
    }
    //--------Load Pointers------------------------------------------------------------------------------------------------------
    public void loadPointers(int panelPos, int panelID)
    {
        ArrayList<ClassComponentPointer> pointers=controller.getAllPointers(panelID);
        for (int i=0; i<pointers.size(); i++) {
            ClassComponentPointer aPointer= pointers.get(i);
            CustomView_pointer pointerView=new CustomView_pointer(ActivityMain.this,aPointer);
            addViewToPanel(panelPos,pointerView);
        }
    }
    //--------Load TalkBackButtons-------ClassComponentTalkbackButton-------------------------------------------------------------------------------
    public void loadTextButtons(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTalkbackButton> textButtons=controller.getAllTalkbackButtons(panelID,false);
        for (int i=0; i<textButtons.size(); i++) {
            ClassComponentTalkbackButton aTextButton= textButtons.get(i);
            CustomView_talkbackButton buttontextView=new CustomView_talkbackButton(ActivityMain.this,aTextButton);
            addViewToPanel(panelPos,buttontextView);
        }
    }
    //--------Load Logical Gates-------LogicalGates-------------------------------------------------------------------------------
    public void loadLogicalGates(int panelPos, int panelID)
    {
        ArrayList<ClassComponentLogicalGate> lgList=controller.getAllLogicalGates(panelID);
        for (int i=0; i<lgList.size(); i++) {
            ClassComponentLogicalGate lg= lgList.get(i);
            CustomView_logicalGate aView=new CustomView_logicalGate(ActivityMain.this,lg);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Func Gates-------ClassComponentFunction-------------------------------------------------------------------------------
    public void loadFunctions(int panelPos, int panelID)
    {
        ArrayList<ClassComponentFunction> fnList=controller.getAllFunctions(panelID);
        for (int i=0; i<fnList.size(); i++) {
            ClassComponentFunction fn= fnList.get(i);
            CustomView_function aView=new CustomView_function(ActivityMain.this,fn);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Value Table-------------------------------------------------------------------------------
    public void loadValueTables(int panelPos, int panelID)
    {
        ArrayList<ClassComponentValuesTable> vtList=controller.getAllValueTables(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentValuesTable vt= vtList.get(i);
            CustomView_valueTable aView=new CustomView_valueTable(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Record File Values Viewer-------------------------------------------------------------------------------
    public void loadRecordedValuesViewerFile(int panelPos, int panelID)
    {
        ArrayList<ClassComponentRecordedValuesViewerFile> vtList=controller.getAllRecordedValuesFileViewer(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentRecordedValuesViewerFile vt= vtList.get(i);
            CustomView_recordedValuesViewerFile aView=new CustomView_recordedValuesViewerFile(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Multichart-------------------------------------------------------------------------------
    public void loadMultipleCharts(int panelPos, int panelID)
    {
        ArrayList<ClassComponentMultipleCharts> vtList=controller.getAllMultipleCharts(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentMultipleCharts vt= vtList.get(i);
            CustomView_base aView ;
            // chartServerType 1 builds the ThingSpeak chart view, and every other value falls back
            // to the multiple-charts view. Both are held as CustomView_base, so the same ordered
            // insert applies.
            if (vt.chartServerType==1)
                aView=new CustomView_thingspeakChart(ActivityMain.this,vt);
            else  aView=new CustomView_multipleCharts(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //---------Load Thingspeak Uploaders------------------------------------------------------------------------------
    public void loadThingspeakUploaders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentThingspeakUploader> vtList=controller.getAllThingspeakUploader(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentThingspeakUploader vt= vtList.get(i);
            CustomView_thingspeakUploader aView=new CustomView_thingspeakUploader(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Mqtt Uploader-------------------------------------------------------------------------------
    public void loadMqttUploaders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentMqttUploader> vtList=controller.getAllMqttUploader(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentMqttUploader vt= vtList.get(i);
            CustomView_ubidotsUploader aView=new CustomView_ubidotsUploader(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Button Groups-------------------------------------------------------------------------------
    public void loadButtonGroups(int panelPos, int panelID)
    {
        ArrayList<ClassComponentButtonGroup> vtList=controller.getAllButtonGroups(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentButtonGroup vt= vtList.get(i);
            CustomView_buttonGroup aView=new CustomView_buttonGroup(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Alarm View ---------------------------------------------------------------------------
    public void loadAlarmViews(int panelPos, int panelID)
    {
        ArrayList<ClassComponentAlarmView> vtList=controller.getAllAlarmViews(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentAlarmView vt= vtList.get(i);
            CustomView_alarm aView=new CustomView_alarm(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //=======loadCalibrations===============================================
    public void loadCalibrations(int panelPos, int panelID)
    {
        ArrayList<ClassComponentCalibration> vtList=controller.getAllCalibrations(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentCalibration vt= vtList.get(i);
            CustomView_calibration aView=new CustomView_calibration(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //=======loadValueRecorders==============================================
    public void loadValueRecorders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentValueRecorder> vtList=controller.getAllValueRecorders(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentValueRecorder vt= vtList.get(i);
            CustomView_valueRecorder aView=new CustomView_valueRecorder(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //====== Web View===============================================
    public void loadWebViews(int panelPos, int panelID)
    {
        ArrayList<ClassComponentWebView> vtList=controller.getAllWebViews(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentWebView wb= vtList.get(i);
            CustomView_webView aView=new CustomView_webView(ActivityMain.this,wb);
            // CustomView_webView goes through addViewRelativeToPanel because that method takes
            // CustomView_baseRelative widgets. It is still ordered against every other widget on
            // the panel.
            addViewRelativeToPanel(panelPos,aView);
        }
    }
    //====== If Then Live===============================================
    public void loadIfThen(int panelPos, int panelID)
    {
        ArrayList<ClassComponentIfThen> vtList=controller.getAllIfThenWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentIfThen wb= vtList.get(i);
            CustomView_ifThen aView=new CustomView_ifThen(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //====== Load TextScript ===============================================
    public void loadTextScript(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextScript> vtList=controller.getAllTextScripts(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentTextScript wb= vtList.get(i);
            CustomView_textScript aView=new CustomView_textScript(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //===============================================
    public void loadTimeConverter(int panelPos, int panelID)
    {
        ArrayList<ClassComponentDateConverter> vtList=controller.getAllDateConverterWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentDateConverter wb= vtList.get(i);
            CustomView_dateConverter aView=new CustomView_dateConverter(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //==============================
    public void loadJsonConverter(int panelPos, int panelID)
    {
        ArrayList<ClassComponentJsonConverter> vtList=controller.getAllJsonConverterWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentJsonConverter wb= vtList.get(i);
            CustomView_jsonConverter aView=new CustomView_jsonConverter(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //==============================
    public void loadTextConverter(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextConverter> vtList=controller.getAllTextConverterWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentTextConverter wb= vtList.get(i);
            CustomView_textConverter aView=new CustomView_textConverter(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //==============================
    public void loadRgb(int panelPos, int panelID)
    {
        ArrayList<ClassComponentRGB> vtList=controller.getAllRgb(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentRGB wb= vtList.get(i);
            CustomView_RGB aView=new CustomView_RGB(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load ProgTimerButtons------------------------------------------------------------------------------------------------------
    public void loadProgTimerButtons(int panelPos, int panelID)
    {
        ArrayList<ClassComponentProgTimerButton> timers=controller.getAllProgTimerButtons(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentProgTimerButton aIO = timers.get(i);
            CustomView_progTimerButton tcItem = new CustomView_progTimerButton(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load ModbusMultiReaders------------------------------------------------------------------------------------------------------
    public void loadModbusMultiReaders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentIModbusMultiReader> timers=controller.getAllModdbusMultiReader(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentIModbusMultiReader aIO = timers.get(i);
            CustomView_modbusMultiReader tcItem = new CustomView_modbusMultiReader(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load PopUpValueEditor------------------------------------------------------------------------------------------------------
    public void loadPopUpValueEditors(int panelPos, int panelID)
    {
        ArrayList<ClassComponentPopUpValueEditor> mcList=controller.getAllPopUpValueEditors(panelID);
        for (int i=0; i<mcList.size(); i++) {
            ClassComponentPopUpValueEditor mc= mcList.get(i);
            CustomView_base aView=new CustomView_PopUpValueEditor(ActivityMain.this,mc);
            addViewToPanel(panelPos,aView);
        }
    }

    //---------Call dialog to select a  new I/O to create from the panel ---------------------------------------------
    public void showDialogSelectIO()
    {
         // A new settings object is created on every call and replaces the one held in ioSettings.
         ioSettings= new Class_IO_settings(ActivityMain.this);
         ioSettings.showDialogSelectIO_type();

    }
}
