package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import java.util.ArrayList;

/**
 * Holds app-wide static state (databases, context, panel list, Twitter recipients) and the
 * routines that load panel components or copy them between databases.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    public static ClassDatabase controller;
    public static ClassDatabaseTwitter controllerTwitter;
    public static Context appContext;


    /**
     * Starts null. reLoadComponents and addPanelComponents index into it, so it must be filled
     * before either runs.
     */
    static ArrayList<ClassPanel> panels = null;
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");
    /**
     * Only entries whose receive field is 1 are sent messages by sendTwitterMessage.
     */
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();


    /**
     * Sends msg to every user with receive == 1, one call per user. Each result is logged as its
     * own row in controllerTwitter. With no users, nothing is sent or logged.
     */
    public static void sendTwitterMessage(String subject, String msg) {
        if (twitterUsers.size() == 0) return;
        for (int i = 0; i < twitterUsers.size(); i++) {
            // Declared final so the callback can capture it. The logged names come from this user,
            // not from the settings.
            final ClassTwitterUser tUser = twitterUsers.get(i);
            if (tUser.receive == 1) {
                ClassTwiter.sendTweetMessageThread(ActivityMain.appContext, twitterUserSettings, msg, tUser.twitterName, new ClassTwiter.CallbackInterface() {
                    @Override
                    public void onSend(String receiveMessage, int errorCode) {
                        // A non-empty reply counts as status 1 even when errorCode is set. Only an
                        // empty reply stores errorCode as the status. For example, reply "" with
                        // errorCode 3 gives status 3, and reply "ok" with errorCode 3 gives status
                        // 1.
                        int status = receiveMessage.length() > 0 ? 1 : errorCode;
                        // The timestamp is taken when onSend runs, not when the send was started.
                        controllerTwitter.insertTwitterMessage(new ClassTwitterInfo(-1, msg, System.currentTimeMillis(), status, tUser.twitterName, tUser.friendlyName, receiveMessage));
                    }
                });
            }
        }
    }

    //*******************Panels***************************

    public void reLoadComponents() {
        // Each panel position j is paired with that panel's ID, and every loader gets both. The
        // sequence matches loadOnePanelComponents. When a component type is added, add it to both
        // methods and to addPanelComponents.
        for (int j = 0; j < panels.size(); j++) {
            final int panelID = panels.get(j).ID;
            loadFrames(j, panelID);
            loadImages(j, panelID);
            loadIndicators(j, panelID);
            loadProgTimers(j, panelID);
            loadTimersAdvanced(j, panelID);
            loadTimersCounterAdvanced(j, panelID);
            loadDigitalOutputs(j, panelID);
            loadButtons(j, panelID);
            loadSliders(j, panelID);
            loadCustomRegulators(j, panelID);
            loadRotarySwitches(j, panelID);
            loadAnalogInstruments(j, panelID);
            loadValueDisplays(j, panelID);
            loadTextValueDisplays(j, panelID);
            loadTextButtons(j, panelID);
            loadDigitalIOs(j, panelID);
            loadPointers(j, panelID);
            loadTexts(j, panelID);
            loadTextVirtual(j, panelID);
            loadLogicalGates(j, panelID);
            loadFunctions(j, panelID);
            loadValueTables(j, panelID);
            loadRecordedValuesViewerFile(j, panelID);
            loadMultipleCharts(j, panelID);
            loadThingspeakUploaders(j, panelID);
            loadMqttUploaders(j, panelID);
            loadButtonGroups(j, panelID);
            loadAlarmViews(j, panelID);
            loadCalibrations(j, panelID);
            loadValueRecorders(j, panelID);
            loadWebViews(j, panelID);
            loadIfThen(j, panelID);
            loadTextScript(j, panelID);
            loadTimeConverter(j, panelID);
            loadJsonConverter(j, panelID);
            loadTextConverter(j, panelID);
            loadRgb(j, panelID);
            loadProgTimerButtons(j, panelID);
            loadModbusMultiReaders(j, panelID);
            loadPopUpValueEditors(j, panelID);
        }
        // Called once, after every panel has been loaded, not once per panel.
        lifePaulseToViews();
    }

    /**
     * Runs the same loader sequence as reLoadComponents, but for a single panel. Keep the two
     * lists in the same order.
     */
    public void loadOnePanelComponents(int panelPos, int panelID) {
        loadFrames(panelPos, panelID);
        loadImages(panelPos, panelID);
        loadIndicators(panelPos, panelID);
        loadProgTimers(panelPos, panelID);
        loadTimersAdvanced(panelPos, panelID);
        loadTimersCounterAdvanced(panelPos, panelID);
        loadDigitalOutputs(panelPos, panelID);
        loadButtons(panelPos, panelID);
        loadSliders(panelPos, panelID);
        loadCustomRegulators(panelPos, panelID);
        loadRotarySwitches(panelPos, panelID);
        loadAnalogInstruments(panelPos, panelID);
        loadValueDisplays(panelPos, panelID);
        loadTextValueDisplays(panelPos, panelID);
        loadTextButtons(panelPos, panelID);
        loadDigitalIOs(panelPos, panelID);
        loadPointers(panelPos, panelID);
        loadTexts(panelPos, panelID);
        loadTextVirtual(panelPos, panelID);
        loadLogicalGates(panelPos, panelID);
        loadFunctions(panelPos, panelID);
        loadValueTables(panelPos, panelID);
        loadRecordedValuesViewerFile(panelPos, panelID);
        loadMultipleCharts(panelPos, panelID);
        loadThingspeakUploaders(panelPos, panelID);
        loadMqttUploaders(panelPos, panelID);
        loadButtonGroups(panelPos, panelID);
        loadAlarmViews(panelPos, panelID);
        loadCalibrations(panelPos, panelID);
        loadValueRecorders(panelPos, panelID);
        loadWebViews(panelPos, panelID);
        loadIfThen(panelPos, panelID);
        loadTextScript(panelPos, panelID);
        loadTimeConverter(panelPos, panelID);
        loadJsonConverter(panelPos, panelID);
        loadTextConverter(panelPos, panelID);
        loadRgb(panelPos, panelID);
        loadProgTimerButtons(panelPos, panelID);
        loadModbusMultiReaders(panelPos, panelID);
        loadPopUpValueEditors(panelPos, panelID);
        // Called once for this panel after all of its component types are loaded.
        lifePaulseToViews();
    }

    /**
     * Copies every component that db returns for argument 0 into controller, as new rows attached
     * to the panel at panelPos. Many types are rebound to server 1 and have their input pins
     * cleared, so bindings from db do not carry over.
     */
    public void addPanelComponents(ClassDatabase db, int panelPos) {
        //transfer all componets from db to the controller
        int panelID = panels.get(panelPos).ID;
        // panelPos must be a valid index into panels. This ID replaces the source panelID on every
        // copied component.
        ArrayList<ClassComponentFrame> framesList = db.getAllFrames(0);
        for (int i = 0; i < framesList.size(); i++) {
            ClassComponentFrame io = framesList.get(i);
            io.panelID = panelID;
            controller.insertFrame(io);
        }
        ArrayList<ClassComponentImage> imagesList = db.getAllImages(0, true);
        for (int i = 0; i < imagesList.size(); i++) {
            ClassComponentImage io = imagesList.get(i);
            io.panelID = panelID;
            // Both bitmaps are inserted into controller first, so the image stores IDs that exist
            // in controller rather than in db. The returned long IDs are narrowed to int.
            Bitmap bmp1 = db.getBitmap(io.defaultImageID);
            Bitmap bmp2 = db.getBitmap(io.userImageID);
            long imgID1 = controller.insertBitmap(bmp1);
            long imgID2 = controller.insertBitmap(bmp2);
            io.defaultImageID = (int) imgID1;
            io.userImageID = (int) imgID2;
            controller.insertImage(io);
        }
        ArrayList<ClassComponentIndicator> indicatorssList = db.getAllIndicators(0);
        for (int i = 0; i < indicatorssList.size(); i++) {
            ClassComponentIndicator io = indicatorssList.get(i);
            io.panelID = panelID;
            controller.insert_Indicator(io);
        }
        ArrayList<ClassComponentProgTimer> progTimersList = db.getAllProgTimers(0);
        for (int i = 0; i < progTimersList.size(); i++) {
            ClassComponentProgTimer io = progTimersList.get(i);
            io.panelID = panelID;
            controller.insertProgTimerComponent(io);
        }
        ArrayList<ClassComponentTimerAdvanced> timersAdvancedList = db.getAllTimersAdvanced(0);
        for (int i = 0; i < timersAdvancedList.size(); i++) {
            ClassComponentTimerAdvanced io = timersAdvancedList.get(i);
            io.panelID = panelID;
            controller.insertTimerAdvanced(io);
        }
        ArrayList<ClassComponentTimerCounterAdvanced> timersCounterAdvancedList = db.getAllTimersCounterAdvanced(0);
        for (int i = 0; i < timersCounterAdvancedList.size(); i++) {
            ClassComponentTimerCounterAdvanced io = timersCounterAdvancedList.get(i);
            io.panelID = panelID;
            // The counter's input is rebound to server 1, and its command list is emptied, so no
            // commands are copied.
            io.inputPinServerID = 1;
            io.commandsList = new ArrayList<>();
            controller.insertTimerCounterAdvanced(io);
        }
        ArrayList<ClassComponentDigitalOutput> digitalOutputList = db.getAllDigitalOutputs(0);
        for (int i = 0; i < digitalOutputList.size(); i++) {
            ClassComponentDigitalOutput io = digitalOutputList.get(i);
            io.panelID = panelID;
            controller.insertDigitalOutputComponent(io);
        }
        ArrayList<ClassComponentButton> buttonsList = db.getAllButtons(0, true);
        for (int i = 0; i < buttonsList.size(); i++) {
            ClassComponentButton io = buttonsList.get(i);
            io.panelID = panelID;
            controller.insertButton(io, null);
        }
        ArrayList<ClassComponentSlider> slidersList = db.getSliders(0);
        for (int i = 0; i < slidersList.size(); i++) {
            ClassComponentSlider io = slidersList.get(i);
            io.panelID = panelID;
            controller.insertSlider(io);
        }
        ArrayList<ClassComponentCustomRegulator> customRegulatorsList = db.getAllCustomRegulator(0, true);
        for (int i = 0; i < customRegulatorsList.size(); i++) {
            ClassComponentCustomRegulator io = customRegulatorsList.get(i);
            io.panelID = panelID;
            controller.insertCustomRegulator(io);
        }
        ArrayList<ClassComponentRotarySwitch> rotarySwitchList = db.getAllRotarySwitches(0, true);
        for (int i = 0; i < rotarySwitchList.size(); i++) {
            ClassComponentRotarySwitch io = rotarySwitchList.get(i);
            io.panelID = panelID;
            controller.insertRotarySwitch(io);
        }
        ArrayList<ClassComponentAnalogInput> analogInputsList = db.getAll_AI_300(0, true);
        for (int i = 0; i < analogInputsList.size(); i++) {
            ClassComponentAnalogInput io = analogInputsList.get(i);
            io.panelID = panelID;
            controller.insert_AI_300(io);
        }
        ArrayList<ClassComponentValueDisplay> valueDisplayList = db.getAllValueDisplays(0, true);
        for (int i = 0; i < valueDisplayList.size(); i++) {
            ClassComponentValueDisplay io = valueDisplayList.get(i);
            io.panelID = panelID;
            controller.insertValueDisplay(io);
        }
        ArrayList<ClassComponentTextValueDisplay> textValueDisplayList = db.getAllTextValueDisplays(0);
        for (int i = 0; i < textValueDisplayList.size(); i++) {
            ClassComponentTextValueDisplay io = textValueDisplayList.get(i);
            io.panelID = panelID;
            controller.insertTextValueDisplay(io);
        }
        ArrayList<ClassComponentTalkbackButton> buttonterminalList = db.getAllTalkbackButtons(0, true);
        for (int i = 0; i < buttonterminalList.size(); i++) {
            ClassComponentTalkbackButton io = buttonterminalList.get(i);
            io.panelID = panelID;
            controller.insertTalkBackButton(io, null);
        }
        ArrayList<ClassComponentDigitalInput> digitalIOsList = db.getAllDigIO(0, true);
        for (int i = 0; i < digitalIOsList.size(); i++) {
            ClassComponentDigitalInput io = digitalIOsList.get(i);
            io.panelID = panelID;
            controller.insertDigIO(io);
        }

        ArrayList<ClassComponentPointer> pointerssList = db.getAllPointers(0);
        for (int i = 0; i < pointerssList.size(); i++) {
            ClassComponentPointer io = pointerssList.get(i);
            io.panelID = panelID;
            controller.insertPointer(io);
        }

        ArrayList<ClassComponentText> textList = db.getAllTexts(0);
        for (int i = 0; i < textList.size(); i++) {
            ClassComponentText io = textList.get(i);
            io.panelID = panelID;
            controller.insertText(io);
        }

        ArrayList<ClassComponentTextVirtual> textVirtualList = db.getAllTextsVirtual(0);
        for (int i = 0; i < textVirtualList.size(); i++) {
            ClassComponentTextVirtual io = textVirtualList.get(i);
            io.panelID = panelID;
            controller.insertTextVirtual(io);
        }

        ArrayList<ClassComponentLogicalGate> lgList = db.getAllLogicalGates(0);
        for (int i = 0; i < lgList.size(); i++) {
            ClassComponentLogicalGate io = lgList.get(i);
            io.panelID = panelID;
            // The gate output is rebound to server 1 and its disable input is cleared (mode -1,
            // pin 0). Input states are emptied, so the gate starts with no inputs.
            io.serverID = 1;
            io.disableServerID = 1;
            io.disablePinMode = -1;
            io.disablePin = 0;
            io.inputStatesList = new ArrayList<>();

            controller.insertLogicalGate(io);
        }

        ArrayList<ClassComponentFunction> fnList = db.getAllFunctions(0);
        for (int i = 0; i < fnList.size(); i++) {
            ClassComponentFunction io = fnList.get(i);
            io.panelID = panelID;
            // All three function inputs are reset the same way: server 1, pin mode -1, pin 0.
            io.serverID = 1;
            io.input1ServerID = 1;
            io.input1PinMode = -1;
            io.input1Pin = 0;
            io.input2ServerID = 1;
            io.input2PinMode = -1;
            io.input2Pin = 0;
            io.input3ServerID = 1;
            io.input3PinMode = -1;
            io.input3Pin = 0;
            controller.insertFunction(io);
        }
        ArrayList<ClassComponentValuesTable> vtList = db.getAllValueTables(0);
        for (int i = 0; i < vtList.size(); i++) {
            ClassComponentValuesTable io = vtList.get(i);
            io.panelID = panelID;
            // Both the input and output sides of the table are rebound to server 1.
            io.inputServerID = 1;
            io.outputServerID = 1;
            controller.insertValueTable(io);
        }
        ArrayList<ClassComponentRecordedValuesViewerFile> rvList = db.getAllRecordedValuesFileViewer(0, true);
        for (int i = 0; i < rvList.size(); i++) {
            ClassComponentRecordedValuesViewerFile io = rvList.get(i);
            io.panelID = panelID;
            // Only the disable binding is rebound here. Other fields keep their values from db.
            io.disabledServerID = 1;
            controller.insertRecordedValuesFileViewer(io);
        }
        ArrayList<ClassComponentMultipleCharts> mcList = db.getAllMultipleCharts(0);
        for (int i = 0; i < mcList.size(); i++) {
            ClassComponentMultipleCharts io = mcList.get(i);
            io.panelID = panelID;
            controller.insertMultipleChart(io);
        }
        ArrayList<ClassComponentThingspeakUploader> tsList = db.getAllThingspeakUploader(0, true);
        for (int i = 0; i < tsList.size(); i++) {
            ClassComponentThingspeakUploader io = tsList.get(i);
            io.panelID = panelID;
            io.disabledServerID = 1;
            controller.insertThingspeakUploader(io);
        }
        ArrayList<ClassComponentMqttUploader> mqttList = db.getAllMqttUploader(0, true);
        for (int i = 0; i < mqttList.size(); i++) {
            ClassComponentMqttUploader io = mqttList.get(i);
            io.panelID = panelID;
            io.disabledServerID = 1;
            controller.insertMqttUploader(io, null);
        }
        ArrayList<ClassComponentButtonGroup> bgroupList = db.getAllButtonGroups(0);
        for (int i = 0; i < bgroupList.size(); i++) {
            ClassComponentButtonGroup io = bgroupList.get(i);
            // Group items are inserted before the group, so the group can store their new
            // controller IDs. The IDs already in buttonsIDList serve only to look the items up in
            // db.
            ArrayList<Integer> newButtonsIDList = new ArrayList<>();
            ArrayList<ClassButtonGroupActionItem> tempList = db.getAllButtonGroupItems(io.buttonsIDList);
            for (int j = 0; j < tempList.size(); j++) {
                ClassButtonGroupActionItem item = tempList.get(j);
                int k = (int) controller.insertButtonGroupItem(item);
                // IDs of 0 or less are dropped, so the group lists only items that were given a
                // positive ID. The new list can therefore be shorter than the source list.
                if (k > 0) newButtonsIDList.add(k);
            }
            // This replaces the source IDs, which point into db and would not match the rows in
            // controller.
            io.buttonsIDList = newButtonsIDList;
            io.panelID = panelID;
            // Both the group's output binding and its disable binding are rebound to server 1.
            io.disableServerID = 1;
            io.serverID = 1;
            controller.insertButtonGroup(io);
        }
        ArrayList<ClassComponentAlarmView> avList = db.getAllAlarmViews(0);
        for (int i = 0; i < avList.size(); i++) {
            ClassComponentAlarmView io = avList.get(i);
            io.panelID = panelID;
            // The alarm view is rebound to server 1 for both its disable binding and its main
            // binding.
            io.disableServerID = 1;
            io.serverID = 1;
            controller.insertAlarmView(io);
        }
        ArrayList<ClassComponentCalibration> clList = db.getAllCalibrations(0);
        for (int i = 0; i < clList.size(); i++) {
            ClassComponentCalibration io = clList.get(i);
            io.panelID = panelID;
            // Only the calibration's output and its first input are rebound. Any other input
            // bindings keep their values from db.
            io.serverID = 1;
            io.input1ServerID = 1;
            controller.insertCalibration(io);
        }
        ArrayList<ClassComponentValueRecorder> vrlList = db.getAllValueRecorders(0, true);
        for (int i = 0; i < vrlList.size(); i++) {
            ClassComponentValueRecorder io = vrlList.get(i);
            io.panelID = panelID;
            // Both the recorder's main binding and its disable binding are rebound to server 1.
            io.serverID = 1;
            io.disabledServerID = 1;
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                io.bmpList = controller.getButtonImages(io.imagesID);
            controller.insertValueRecorder(io);
        }
        ArrayList<ClassComponentWebView> webViewlList = db.getAllWebViews(0);
        for (int i = 0; i < webViewlList.size(); i++) {
            ClassComponentWebView io = webViewlList.get(i);
            io.panelID = panelID;
            // Only the hide binding is rebound. The rest of the web view is copied as read.
            io.hideServerID = 1;
            controller.insertWebView(io);
        }
        ArrayList<ClassComponentIfThen> ifThenList = db.getAllIfThenWidgets(0);
        for (int i = 0; i < ifThenList.size(); i++) {
            ClassComponentIfThen io = ifThenList.get(i);
            io.panelID = panelID;
            controller.insertIfThen(io);
        }
        ArrayList<ClassComponentTextScript> textScriptList = db.getAllTextScripts(0);
        for (int i = 0; i < textScriptList.size(); i++) {
            ClassComponentTextScript io = textScriptList.get(i);
            io.panelID = panelID;
            controller.insertTextScript(io);
        }
        ArrayList<ClassComponentDateConverter> timeConverterList = db.getAllDateConverterWidgets(0);
        for (int i = 0; i < timeConverterList.size(); i++) {
            ClassComponentDateConverter io = timeConverterList.get(i);
            io.panelID = panelID;
            controller.insertDateConverter(io);
        }
        ArrayList<ClassComponentJsonConverter> jsonConverterList = db.getAllJsonConverterWidgets(0);
        for (int i = 0; i < jsonConverterList.size(); i++) {
            ClassComponentJsonConverter io = jsonConverterList.get(i);
            io.panelID = panelID;
            controller.insertJsonConverter(io);
        }
        ArrayList<ClassComponentTextConverter> textConverterList = db.getAllTextConverterWidgets(0);
        for (int i = 0; i < textConverterList.size(); i++) {
            ClassComponentTextConverter io = textConverterList.get(i);
            io.panelID = panelID;
            controller.insertTextConverter(io);
        }
        ArrayList<ClassComponentRGB> rgbList = db.getAllRgb(0);
        for (int i = 0; i < rgbList.size(); i++) {
            ClassComponentRGB io = rgbList.get(i);
            io.panelID = panelID;
            controller.insertRgb(io);
        }
        ArrayList<ClassComponentProgTimerButton> ptbList = db.getAllProgTimerButtons(0);
        for (int i = 0; i < ptbList.size(); i++) {
            ClassComponentProgTimerButton io = ptbList.get(i);
            io.panelID = panelID;
            controller.insertProgTimerButtonComponent(io);
        }
        ArrayList<ClassComponentIModbusMultiReader> modbusMultiReaderList = db.getAllModdbusMultiReader(0);
        for (int i = 0; i < modbusMultiReaderList.size(); i++) {
            ClassComponentIModbusMultiReader io = modbusMultiReaderList.get(i);
            io.panelID = panelID;
            controller.insertModdbusMultiReader(io);
        }
        ArrayList<ClassComponentPopUpValueEditor> veList = db.getAllPopUpValueEditors(0);
        for (int i = 0; i < veList.size(); i++) {
            ClassComponentPopUpValueEditor io = veList.get(i);
            io.panelID = panelID;
            // The editor is rebound to server 1 with pin mode -1, clearing the pin binding it had
            // in db.
            io.serverID = 1;
            io.pinMode = -1;
            controller.insertPopUpValueEditorValueDisplay(io);
        }
    }

}
