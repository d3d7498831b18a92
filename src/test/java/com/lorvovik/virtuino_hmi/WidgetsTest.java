package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.JobUi.panel;
import static com.lorvovik.virtuino_hmi.JobUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** The view that each chooser entry must put on the panel. */
    static final Map<Integer, String> VIEW_OF_TYPE = new LinkedHashMap<>();
    static {
        Object[] pairs = {1000, "digital_input", 2000, "digital_output", 3000, "valueDisplay", 4000, "analogInstrument",
                20000, "slider", 37000, "custom_regulator", 60000, "modbusMultiReader", 7000, "text", 11000, "frame",
                12000, "image", 15000, "button", 5000, "valueDisplay", 42000, "textValueDisplay", 6000, "analogInstrument",
                9001, "rotarySwitch", 38000, "buttonGroup", 21000, "custom_regulator", 16000, "indicator", 17000, "pointer",
                49000, "RGB", 14000, "textVirtual", 44000, "ifThen", 19000, "talkbackButton", 70000, "PopUpValueEditor",
                700001, "PopUpValueEditor", 700002, "PopUpValueEditor", 24000, "timerAdvanced", 25000, "timerCounterAdvanced",
                10000, "progTimer", 50000, "progTimerButton", 41000, "valueRecorder", 31000, "recordedValuesViewerFile",
                32000, "multipleCharts", 32001, "thingspeakChart", 39000, "alarm", 40000, "calibration", 27000, "logicalGate",
                28000, "function", 45000, "textScript", 46000, "dateConverter", 47000, "jsonConverter", 48000, "textConverter",
                29000, "valueTable", 33000, "thingspeakUploader", 43000, "webView"};
        for (int i = 0; i < pairs.length; i += 2) VIEW_OF_TYPE.put((Integer) pairs[i], "CustomView_" + pairs[i + 1]);
    }

    static List<String> viewNames(RelativeLayout panel) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) names.add(panel.getChildAt(i).getClass().getSimpleName());
        return names;
    }

    /** Taps the view, then the first entry of the list dialog that it opens. */
    static void pickFirst(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        list.performItemClick(null, 0, 0);
    }

    /** Starts the app with a ThingSpeak and a Modbus server in the project; the expired notice is dismissed. */
    static ActivityMain startWithServers() {
        JobUi.grantStorage();
        ActivityMain activity = JobUi.startPastNotice();
        int[] types = {ActivityServers.SERVER_THINGSPEAK, ActivityServers.SERVER_MODBUS};
        for (int type : types) {
            ClassServer server = new ClassServer();
            server.type = type;
            server.name = "S" + type;
            server.ipAddress = "127.0.0.1";
            ActivityMain.controller.insertServer(server, null);
        }
        return activity;
    }

    /** Opens the chooser, picks the entry at position of the tab, and returns the settings dialog (null past the end). */
    static Dialog choose(ActivityMain activity, int tab, int position, int[] typeOut) {
        int[] tabs = {R.id.TV_tab1, R.id.TV_tab2, R.id.TV_tab3, R.id.TV_tab4};
        activity.findViewById(R.id.IV_add).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(tabs[tab]).performClick();
        ListView list = (ListView) chooser.findViewById(R.id.LV_list);
        if (position >= list.getAdapter().getCount()) {
            chooser.findViewById(R.id.IV_back).performClick();
            return null;
        }
        typeOut[0] = ((Class_lO_type) list.getAdapter().getItem(position)).type;
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        assertFalse(chooser.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chooserOkPutsEveryWidgetTypeOnThePanelAndARestartBringsThemBack() {
        ActivityMain activity = startWithServers();
        Map<Integer, Consumer<Dialog>> fill = new HashMap<>();
        fill.put(7000, d -> type(d, R.id.ET_description, "Tank"));
        fill.put(14000, d -> {
            d.findViewById(R.id.IV_add).performClick();
            Dialog item = ShadowDialog.getLatestDialog();
            type(item, R.id.ET_description, "On");
            item.findViewById(R.id.IV_OK).performClick();
        });
        fill.put(19000, d -> { pickFirst(d, R.id.TV_server); type(d, R.id.ET_defaultText, "hello"); });
        fill.put(32001, d -> pickFirst(d, R.id.TV_server1));
        fill.put(60000, d -> pickFirst(d, R.id.TV_server));
        fill.put(41000, d -> type(d, R.id.ET_filename1, "rec1"));
        fill.put(31000, d -> type(d, R.id.ET_filename, "rec1"));
        fill.put(28000, d -> { type(d, R.id.ET_function, "x*2"); pickFirst(d, R.id.TV_input1Pin); });
        fill.put(43000, d -> type(d, R.id.ET_url, "http://127.0.0.1/"));

        List<String> faults = new ArrayList<>();
        Map<Integer, String> added = new LinkedHashMap<>();
        for (int tab = 0; tab < 4; tab++) {
            for (int position = 0; ; position++) {
                RelativeLayout panel = panel(activity);
                List<View> before = new ArrayList<>();
                for (int i = 0; i < panel.getChildCount(); i++) before.add(panel.getChildAt(i));
                int[] type = {0};
                Dialog settings = choose(activity, tab, position, type);
                if (settings == null) break;
                try {
                    if (fill.containsKey(type[0])) fill.get(type[0]).accept(settings);
                    settings.findViewById(R.id.IV_OK).performClick();
                    ShadowLooper.idleMainLooper();
                    List<String> newViews = new ArrayList<>();
                    for (int i = 0; i < panel.getChildCount(); i++)
                        if (!before.contains(panel.getChildAt(i))) newViews.add(panel.getChildAt(i).getClass().getSimpleName());
                    if (settings.isShowing() || newViews.size() != 1) faults.add(type[0] + ": dialog open " + settings.isShowing() + ", new views " + newViews);
                    else added.put(type[0], newViews.get(0));
                } catch (Throwable e) {
                    faults.add(type[0] + ": " + e);
                    e.printStackTrace();
                }
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
                ActivityMain.isDialogShown = false;
            }
        }
        assertEquals(new ArrayList<String>(), faults);
        assertEquals(VIEW_OF_TYPE, added);

        // The uploader over MQTT has no chooser entry: it comes only from a stored record.
        List<String> beforeRestart = viewNames(panel(activity));
        ClassComponentMqttUploader uploader = new ClassComponentMqttUploader();
        uploader.panelID = ActivityMain.getActivePanelID();
        uploader.viewOrder = ActivityMain.getLastViewOrder();
        ActivityMain.controller.insertMqttUploader(uploader, null);
        beforeRestart.add("CustomView_ubidotsUploader");
        ActivityMain again = ActivityMainTest.start();
        assertEquals(beforeRestart, viewNames(panel(again)));

        // each stored widget opens its settings again, and OK keeps it (the MQTT uploader has no
        // settings dialog in the code)
        ShadowDialog.getLatestDialog().dismiss();
        RelativeLayout panel = panel(again);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View widget = panel.getChildAt(i);
            String name = widget.getClass().getSimpleName();
            if (widget instanceof CustomView_ubidotsUploader) continue;
            try {
                Dialog settings = tap(widget);
                if (!settings.isShowing() || settings.findViewById(R.id.IV_OK) == null) { faults.add(name + ": no settings dialog"); continue; }
                settings.findViewById(R.id.IV_OK).performClick();
                ShadowLooper.idleMainLooper();
                if (settings.isShowing() || panel.getChildAt(i) != widget) faults.add(name + ": OK left dialog " + settings.isShowing());
            } catch (Throwable e) {
                faults.add(name + ": " + e);
                e.printStackTrace();
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
            ActivityMain.isDialogShown = false;
        }
        assertEquals(new ArrayList<String>(), faults);
        assertEquals(beforeRestart, viewNames(panel));
    }

    static void dispatch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void touch(View view, int action, float x, float y) {
        dispatch(view, action, x, y);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A short tap on the widget in edit mode: selects it and opens its settings dialog. The widgets
     * time the press on the wall clock (a tap is shorter than 300 ms), so the finger is lifted at once.
     */
    static Dialog tap(View view) {
        dispatch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        return ShadowDialog.getLatestDialog();
    }

    static void widgetMenu(ActivityMain activity, int item) {
        activity.findViewById(R.id.IV_widgetSettings).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        list.performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    static List<String> layout(RelativeLayout panel) {
        List<String> views = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            views.add(v.getClass().getSimpleName() + " " + Math.round(v.getX()) + "," + Math.round(v.getY()) + " w" + v.getLayoutParams().width);
        }
        return views;
    }

    @Test
    public void widgetsMoveResizeCopyAndChangeOrderAndARestartKeepsTheResult() throws Exception {
        ActivityMain activity = startWithServers();
        RelativeLayout panel = panel(activity);
        // a LED put low on the panel shows at once: the panel fills the screen
        Dialog ledSettings = choose(activity, 0, 0, new int[1]);
        type(ledSettings, R.id.ET_y, "200");
        ledSettings.findViewById(R.id.IV_OK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panel.getHeight() >= 200 + panel.getChildAt(0).getHeight());
        // an image (tab 1; the Modbus server adds an entry before the image), a custom button
        // (tab 2) and a web view (tab 4)
        int[][] entries = {{0, 9}, {1, 0}, {3, 9}};
        for (int[] entry : entries) {
            Dialog settings = choose(activity, entry[0], entry[1], new int[1]);
            if (entry[0] == 3) type(settings, R.id.ET_url, "http://127.0.0.1/");
            settings.findViewById(R.id.IV_OK).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, panel.getChildCount());

        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            String name = view.getClass().getSimpleName();
            // drag: the widget follows once the press has lasted longer than the move delay
            touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            Thread.sleep(CustomView_base.startMoveDelay + 50);
            touch(view, MotionEvent.ACTION_MOVE, 5 + 40 + 30 * i, 5 + 100 + 50 * i);
            touch(view, MotionEvent.ACTION_UP, 5 + 40 + 30 * i, 5 + 100 + 50 * i);
            assertTrue(name, view.getY() >= 100 + 50 * i - ActivityMain.gridSize);
            // resize: a tap opens the settings, a new width and OK
            Dialog settings = tap(view);
            assertTrue(name, settings.isShowing());
            int size = settings.findViewById(R.id.ET_sizeX) != null ? R.id.ET_sizeX : R.id.ET_size;
            type(settings, size, String.valueOf(90 + 10 * i));
            settings.findViewById(R.id.IV_OK).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(name, settings.isShowing());
            assertEquals(name, 90 + 10 * i, view.getLayoutParams().width);
        }

        // copy the LED, paste it; send the copy to the back, the web view to the front
        View led = panel.getChildAt(0);
        tap(led).findViewById(R.id.IV_back).performClick();
        widgetMenu(activity, 2);
        widgetMenu(activity, 3);
        assertEquals(5, panel.getChildCount());
        View copy = panel.getChildAt(4);
        assertEquals("CustomView_digital_input", copy.getClass().getSimpleName());
        assertTrue(copy != led);
        widgetMenu(activity, 1);
        assertEquals(copy, panel.getChildAt(0));
        View web = panel.getChildAt(4);
        tap(web).findViewById(R.id.IV_back).performClick();
        widgetMenu(activity, 0);
        assertEquals(web, panel.getChildAt(4));

        List<String> before = layout(panel);
        ActivityMain again = ActivityMainTest.start();
        assertEquals(before, layout(panel(again)));
    }

    /**
     * A program timer, an indicator and a pointer added through the chooser with their dialog's
     * defaults draw visible pixels (the indicator once its pin has a value), in the host's native
     * graphics and out of edit mode, so no edit frame is drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progTimerIndicatorAndPointerDrawWithTheirDefaults() {
        ActivityMain activity = JobUi.startPastNotice();
        int[][] entries = {{2, 2}, {1, 7}, {1, 8}};   // program timer, indicator, pointer
        for (int[] entry : entries) {
            choose(activity, entry[0], entry[1], new int[1]).findViewById(R.id.IV_OK).performClick();
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.IV_save).performClick();   // leaves the edit mode
        // the indicator fills its bar up to the value of its pin: V pin 5 of an emulator, at 50
        CustomView_indicator indicator = JobUi.onPanel(activity, CustomView_indicator.class);
        indicator.io.serverID = AlarmsTest.SERVER_ID;
        indicator.io.pinMode = 1001;
        indicator.io.pin = 5;
        AlarmsTest.connect(activity);
        AlarmsTest.setPin(50);
        indicator.lifePulse();

        for (View widget : new View[]{JobUi.onPanel(activity, CustomView_progTimer.class), indicator, JobUi.onPanel(activity, CustomView_pointer.class)}) {
            Bitmap drawn = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
            widget.draw(new Canvas(drawn));
            int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
            drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
            assertTrue(widget.getClass().getSimpleName(), Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) > 0));
        }
    }

    /** OK in the ThingSpeak uploader's field dialog keeps the item's register format. */
    @Test
    public void uploaderFieldDialogKeepsTheRegisterFormat() {
        ActivityMain activity = startWithServers();
        ClassComponentThingspeakUploaderItem item = new ClassComponentThingspeakUploaderItem();
        for (ClassServer server : ActivityMain.controller.getAllServers(0))
            if (server.type == ActivityServers.SERVER_MODBUS) item.serverID = server.ID;
        item.pinMode = 400;
        item.pin = 7;
        item.registerFormat = 300;
        ClassComponentThingspeakUploaderItem[] saved = new ClassComponentThingspeakUploaderItem[1];
        new ClassThingspeakFieldDialog(activity, ActivityMain.controller, 4, item, i -> saved[0] = i);
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_OK).performClick();
        assertEquals(7, saved[0].pin);
        assertEquals(300, saved[0].registerFormat);
    }

    /** A gate of eleven inputs (the dialog adds any number) takes its pins on each pulse. */
    @Test
    public void logicalGateWithElevenInputsRunsItsPulse() {
        ActivityMain activity = JobUi.startPastNotice();
        ClassComponentLogicalGate gate = new ClassComponentLogicalGate();
        gate.panelID = ActivityMain.getActivePanelID();
        for (int i = 0; i < 11; i++) gate.inputStatesList.add(new ClassInputPinState());
        ActivityMain.controller.insertLogicalGate(gate);
        activity.loadLogicalGates(0, gate.panelID);
        JobUi.onPanel(activity, CustomView_logicalGate.class).lifePulse();
    }

    static CustomView_progTimerButton timerButton(ActivityMain activity) {
        CustomView_progTimerButton button = new CustomView_progTimerButton(activity, new ClassComponentProgTimerButton());
        JobUi.panel(activity).addView(button);
        return button;
    }

    /** Send in a timer button's program while no server is connected keeps the program and the dialog. */
    @Test
    public void progTimerButtonSendWithoutServerKeepsTheProgram() {
        CustomView_progTimerButton button = timerButton(JobUi.startPastNotice());
        button.io.program.add(new ClassProgTimerProgramItem(7, 30, 0, 1, new int[]{1, 1, 1, 1, 1, 0, 0}));
        button.showProgramDialog();
        Dialog program = ShadowDialog.getLatestDialog();
        program.findViewById(R.id.TV_send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(program.isShowing());
        assertEquals(1, button.io.program.size());
    }

    /** With a day filter, deleting the first item shown deletes that item, not the first of all days. */
    @Test
    public void progTimerButtonDeletesTheItemTappedInADayFilter() {
        ActivityMain activity = AlarmsTest.startConnected();
        CustomView_progTimerButton button = timerButton(activity);
        button.io.serverID = AlarmsTest.SERVER_ID;
        button.showProgramDialog();
        Dialog program = ShadowDialog.getLatestDialog();
        button.programTemp.add(new ClassProgTimerProgramItem(7, 0, 0, 1, new int[]{1, 0, 0, 0, 0, 0, 0}));
        button.programTemp.add(new ClassProgTimerProgramItem(8, 0, 0, 1, new int[]{0, 1, 0, 0, 0, 0, 0}));
        program.findViewById(R.id.IV_unlock).performClick();
        button.selectorDays.select(2);   // the second day: only the 08:00 item is listed
        ((ListView) program.findViewById(R.id.LV_list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(1, button.programTemp.size());
        assertEquals(7, button.programTemp.get(0).hour);
    }

    /** A command of a widget, sent every interval seconds (compare state 6): the value 1 to a V pin of the emulator. */
    static ClassCommand periodic(int pin, double interval) {
        return new ClassCommand(AlarmsTest.SERVER_ID, 1001, pin, 1, 6, interval, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", 0);
    }

    /** A value display sends its periodic command of a positive interval, and not the one of interval 0. */
    @Test
    public void valueDisplaySendsNoPeriodicCommandOfIntervalZero() {
        ActivityMain activity = AlarmsTest.startConnected();
        AlarmsTest.setPin(20);
        ClassComponentValueDisplay io = new ClassComponentValueDisplay();
        io.serverID = AlarmsTest.SERVER_ID;
        io.pinMode = 1001;
        io.pin = 5;
        io.commandsList.add(periodic(7, 60));
        io.commandsList.add(periodic(8, 0));
        new CustomView_valueDisplay(activity, io).lifePulse();
        assertEquals(1, ActivityMain.getPinValue(1001, 7, AlarmsTest.SERVER_ID, -1, 0), 0);
        assertTrue(ActivityMain.getPinValue(1001, 8, AlarmsTest.SERVER_ID, -1, 0) != 1);
    }

    /** A run-time counter keeps its total while its output pin holds a text instead of a number. */
    @Test
    public void runTimeCounterKeepsItsTotalWhileTheOutputPinHoldsNoNumber() {
        ActivityMain activity = AlarmsTest.startConnected();
        ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
        io.inputPinServerID = io.outputPinServerID = AlarmsTest.SERVER_ID;
        io.inputPinMode = io.outputPinMode = 1001;
        io.inputPin = 5;    // runs while V5 is 1
        io.outputPin = 6;   // the total in seconds
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(AlarmsTest.SERVER_ID, 1001, 6, 100));
        AlarmsTest.setPin(1);
        CustomView_timerCounterAdvanced counter = new CustomView_timerCounterAdvanced(activity, io);
        counter.lifePulse();
        ActivityMain.getServerByID(AlarmsTest.SERVER_ID).set_V_textValue(6, "off", 0);
        counter.lifePulse();
        assertTrue(String.valueOf(counter.allRunTime), counter.allRunTime >= 100);
    }

    /** A pop-up value editor: two increases, then the ten-step jump (no limits), then OK sends 12 from 0. */
    @Test
    public void popUpValueEditorJumpsOnFromTheIncreasedValue() {
        ActivityMain activity = AlarmsTest.startConnected();
        AlarmsTest.setPin(0);
        ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
        io.type = ClassComponentPopUpValueEditor.TYPE_VALUE;
        io.serverID = AlarmsTest.SERVER_ID;
        io.pinMode = 1001;
        io.pin = 5;
        new CustomView_PopUpValueEditor(activity, io).showEditValueDialog();
        Dialog editor = JobUi.latest();
        for (int id : new int[]{R.id.IV_increase, R.id.IV_increase, R.id.IV_limitUp, R.id.IV_OK})
            editor.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(12, ActivityMain.getPinValue(1001, 5, AlarmsTest.SERVER_ID, -1, 0), 0);
    }
    /** Opens the settings of a widget on the panel and presses OK. */
    static void settingsOk(View widget) {
        tap(widget).findViewById(R.id.IV_OK).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * OK in a widget's settings keeps what the dialog shows: a regulator's fractional start value,
     * an advanced timer's pause value, the stored pop-up text and date editors' Modbus function.
     */
    @Test
    public void settingsDialogsKeepTheValuesTheyShow() {
        ActivityMain activity = startWithServers();
        Dialog settings = choose(activity, 0, 5, new int[1]);   // custom regulator
        type(settings, R.id.ET_startValue, "0.5");
        settings.findViewById(R.id.IV_OK).performClick();
        assertEquals(0.5, JobUi.onPanel(activity, CustomView_custom_regulator.class).io.startValue, 0);

        settings = choose(activity, 2, 0, new int[1]);   // advanced timer
        type(settings, R.id.ET_stateValue0, "1");
        type(settings, R.id.ET_stateValue4, "2");
        settings.findViewById(R.id.IV_OK).performClick();
        assertEquals(2, JobUi.onPanel(activity, CustomView_timerAdvanced.class).io.pauseStateValue, 0);

        int modbusID = ActivityMain.controller.getAllServers(ClassSelectorPinCloud.SHOW_MODBUS_ONLY).get(0).ID;
        for (int position : new int[]{14, 15}) {   // the text and the date pop-up editors
            int[] type = new int[1];
            choose(activity, 1, position, type).findViewById(R.id.IV_OK).performClick();
            RelativeLayout panel = panel(activity);
            CustomView_PopUpValueEditor editor = (CustomView_PopUpValueEditor) panel.getChildAt(panel.getChildCount() - 1);
            editor.io.serverID = modbusID;
            editor.io.pinMode = 400;
            editor.io.registerFormat = 300;
            editor.io.functionID = 16;
            settingsOk(editor);
            assertEquals("type " + type[0], 16, editor.io.functionID);
            assertEquals("type " + type[0], 300, editor.io.registerFormat);
        }
    }

    /** A function widget asks its server for the pin of each variable that its formula uses. */
    @Test
    public void functionPollsThePinsOfItsVariables() {
        ActivityMain activity = JobUi.startPastNotice();
        ClassComponentFunction io = new ClassComponentFunction();
        io.functionText = "x*2";
        io.input1ServerID = AlarmsTest.SERVER_ID;
        io.input1PinMode = 1001;
        io.input1Pin = 5;
        ArrayList<ClassCommandMini> asked = new CustomView_function(activity, io).getInfoCommandList(AlarmsTest.SERVER_ID, 0, System.currentTimeMillis());
        assertEquals(1, asked.size());
        assertEquals(5, asked.get(0).memoryIndex);
    }

    /** A pasted copy of a ThingSpeak uploader keeps its fields' pins and servers. */
    @Test
    public void copiedUploaderKeepsItsFields() {
        ActivityMain activity = startWithServers();
        ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
        io.panelID = ActivityMain.getActivePanelID();
        io.fieldsList.get(0).serverID = 7;
        io.fieldsList.get(0).pinMode = 1001;
        io.fieldsList.get(0).pin = 9;
        io.ID = (int) ActivityMain.controller.insertThingspeakUploader(io);
        CustomView_thingspeakUploader uploader = new CustomView_thingspeakUploader(activity, io);
        RelativeLayout panel = panel(activity);
        panel.addView(uploader);
        tap(uploader).findViewById(R.id.IV_back).performClick();
        widgetMenu(activity, 2);
        widgetMenu(activity, 3);
        CustomView_thingspeakUploader copy = (CustomView_thingspeakUploader) panel.getChildAt(panel.getChildCount() - 1);
        assertTrue(copy != uploader);
        assertEquals(9, copy.io.fieldsList.get(0).pin);
        assertEquals(7, copy.io.fieldsList.get(0).serverID);
    }
}
