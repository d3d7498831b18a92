/*
 * Checks that every widget record type ClassDatabase stores comes back from its panel query with
 * the values written, and that an update replaces them. The round-trip test finds the insert,
 * query and update methods by reflection, fills records with distinct values through fill, and
 * checks them with compare. Faults are collected in a list instead of failing at once, so one run
 * names every broken type. A second test stores an LED, a button and an image with bitmaps,
 * deletes each through its settings dialog after a restart, and counts the rows left in their
 * tables.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the widget records in virtuino.db rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRecordsTest {

    /** Fields that are no part of a record: runtime state, or left out of an update on purpose. */
    static final List<String> NOT_STORED = Arrays.asList(
            "ClassComponentValueRecorder.lastStoredTime", "ClassComponentValueRecorder.lastStoredValue",
            "update ClassComponentMultipleCharts.timePosition", "update ClassComponentMultipleCharts.timeWidth",
            "update ClassComponentMultipleCharts.average", "update ClassComponentMultipleCharts.heightStatus");

    /**
     * Uses the public no-argument constructor when there is one; otherwise calls the first public
     * constructor with 0, 0L, 0.0, false, "", arrays of length 7 or null for each parameter.
     */
    static Object newInstance(Class<?> c) throws Exception {
        try {
            return c.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            Constructor<?> k = c.getConstructors()[0];
            Object[] args = new Object[k.getParameterCount()];
            for (int j = 0; j < args.length; j++) {
                Class<?> p = k.getParameterTypes()[j];
                args[j] = p == int.class ? (Object) 0 : p == long.class ? (Object) 0L : p == double.class ? (Object) 0.0
                        : p == boolean.class ? (Object) false : p == String.class ? "" : p.isArray() ? java.lang.reflect.Array.newInstance(p.getComponentType(), 7) : null;
            }
            return k.newInstance(args);
        }
    }

    /** Gives every plain field a value of its own (seed apart), and each list of records one entry. */
    static void fill(Object o, int seed, int panelID) throws Exception {
        // Each field that is filled takes the next number from seed, so with seed 1 an int, a
        // String and a double in a row get 1, "s2" and 3.5. With seed 2 every value moves up by
        // one and every boolean flips from true to false, so an update changes each stored field.
        int i = seed;
        for (Field f : o.getClass().getFields()) {
            // ID is skipped because insert assigns it; final fields cannot be set.
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getName().equals("ID")) continue;
            Class<?> t = f.getType();
            // panelID takes the given panel so the query by panel finds the record.
            if (f.getName().equals("panelID")) f.setInt(o, panelID);
            else if (t == int.class) f.setInt(o, i);
            else if (t == long.class) f.setLong(o, 1000 + i);
            else if (t == double.class) f.setDouble(o, i + 0.5);
            else if (t == boolean.class) f.setBoolean(o, seed % 2 == 1);
            else if (t == String.class) f.set(o, "s" + i);
            else if (t == ArrayList.class && f.getGenericType() instanceof ParameterizedType) {
                // Only lists of app classes get an entry, filled with seed times ten (10 for an
                // insert, 20 for an update); other lists and field types keep their values.
                Type e = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                if (e instanceof Class && ((Class<?>) e).getName().startsWith("com.lorvovik")) {
                    Object item = newInstance((Class<?>) e);
                    fill(item, seed * 10, panelID);
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(item);
                    f.set(o, list);
                }
            }
            i++;
        }
    }

    /**
     * Compares all public non-static fields except ID, final ones included. Primitives and strings
     * must match exactly after boxing, lists of app records only in size. A NOT_STORED entry
     * matches as "Class.field" in both phases, or with a leading "update " only in the update
     * phase.
     */
    static void compare(String what, Object expected, Object actual, List<String> faults) throws Exception {
        for (Field f : expected.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("ID")) continue;
            String name = expected.getClass().getSimpleName() + "." + f.getName();
            if (NOT_STORED.contains(name) || NOT_STORED.contains(what + " " + name)) continue;
            Object e = f.get(expected), a = f.get(actual);
            if (f.getType().isPrimitive() || f.getType() == String.class) {
                if (!Objects.equals(e, a)) faults.add(what + " " + name + ": " + e + " came back as " + a);
            } else if (e instanceof List && !((List<?>) e).isEmpty() && ((List<?>) e).get(0).getClass().getName().startsWith("com.lorvovik")) {
                if (a == null || ((List<?>) a).size() != ((List<?>) e).size()) faults.add(what + " " + name + ": list came back as " + a);
            }
        }
    }

    @Test
    public void everyWidgetRecordComesBackWithItsFieldsAndAnUpdateReplacesThem() throws Exception {
        ActivityMainTest.start();
        ClassDatabase db = ActivityMain.controller;
        int panelID = 50;
        List<String> faults = new ArrayList<>();
        int types = 0;
        // Each public insert method whose first parameter is a ClassComponent type counts as one
        // widget type; the Item types stored inside lists are excluded.
        for (Method insert : ClassDatabase.class.getMethods()) {
            if (!insert.getName().startsWith("insert") || insert.getParameterCount() == 0) continue;
            Class<?> type = insert.getParameterTypes()[0];
            if (!type.getSimpleName().startsWith("ClassComponent") || type.getSimpleName().endsWith("Item")) continue;
            Method getAll = null, update = null;
            for (Method m : ClassDatabase.class.getMethods()) {
                Type r = m.getGenericReturnType();
                // The query is a get method taking the panel ID first and returning a generic
                // collection of this record type; if several match, the last one found is used.
                if (m.getName().startsWith("get") && m.getParameterCount() >= 1 && m.getParameterTypes()[0] == int.class
                        && r instanceof ParameterizedType && ((ParameterizedType) r).getActualTypeArguments()[0] == type) getAll = m;
                if (m.getName().startsWith("update") && !m.getName().endsWith("Only") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == type) update = m;
            }
            types++;
            // Each type gets its own panel, from 51 upward, so its query returns only the record
            // just inserted.
            panelID++;
            Object record = newInstance(type);
            fill(record, 1, panelID);
            // Any further insert parameters stay null.
            Object[] args = new Object[insert.getParameterCount()];
            args[0] = record;
            long id = ((Number) insert.invoke(db, args)).longValue();
            Object[] query = new Object[getAll.getParameterCount()];
            query[0] = panelID;
            // Any query parameters after the panel ID get false.
            for (int k = 1; k < query.length; k++) query[k] = false;
            List<?> back = (List<?>) getAll.invoke(db, query);
            // Only exactly one record carrying the returned ID is compared; otherwise the fault is
            // recorded and the type is skipped.
            if (back.size() != 1 || ((Number) type.getField("ID").get(back.get(0))).longValue() != id) {
                faults.add(type.getSimpleName() + ": " + back.size() + " records on the panel after insert");
                continue;
            }
            compare("insert", record, back.get(0), faults);
            if (update == null) continue;
            Object changed = back.get(0);
            // The loaded record is refilled in place, so it keeps the stored ID that the update
            // needs.
            fill(changed, 2, panelID);
            update.invoke(db, changed);
            back = (List<?>) getAll.invoke(db, query);
            compare("update", changed, back.get(0), faults);
        }
        // Comparing with an empty list makes the failure message list every fault.
        assertEquals(new ArrayList<String>(), faults);
        // Counts the types matched above; a new or removed insert method for a ClassComponent type
        // changes this number.
        assertEquals(40, types);
    }

    /**
     * Counts rows of the table whose ID column equals id.
     */
    static long rows(String table, long id) {
        SQLiteDatabase db = ActivityMain.controller.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table, "ID=?", new String[]{String.valueOf(id)});
    }

    @Test
    public void deletingAWidgetRemovesItsRecordAndItsImages() {
        ActivityMainTest.start();
        // the image settings ask for the storage permission; the user has given it
        JobUi.grantStorage();
        ClassDatabase db = ActivityMain.controller;
        int panelID = ActivityMain.getActivePanelID();
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        ClassComponentDigitalInput led = new ClassComponentDigitalInput();
        led.panelID = panelID;
        led.imagesDefaultID = ClassSelectorLed.CUSTOM_LED;
        led.bmpList = new ArrayList<>(Arrays.asList(bmp, bmp));
        led.ledStatesList = new ArrayList<>(Arrays.asList(new ClassLedState(1, 0, 1, 0), new ClassLedState(0, 0, 0, 0), new ClassLedState(-2, 0, 0, 0)));
        // Inserting also sets led.imagesID, which is used to find its image rows below.
        long ledID = db.insertDigIO(led);
        ClassComponentButton button = new ClassComponentButton();
        button.panelID = panelID;
        button.imagesDefaultID = ClassSelectorButtons.CUSTOM_BUTTON;
        button.bmpList = new ArrayList<>(Arrays.asList(bmp, bmp, bmp));
        long buttonID = db.insertButton(button, null);
        long defaultImage = db.insertBitmap(bmp), userImage = db.insertBitmap(bmp);
        ClassComponentImage image = new ClassComponentImage(-1, 0, 0, 100, 100, panelID, (int) defaultImage, 0, -1, 0, 1, 100, 0, 0, 0,
                0, 0, 0, 0, (int) userImage, 1, 1);
        long imageID = db.insertImage(image);
        // The product is 1 only when each of the three image rows exists exactly once.
        assertEquals(1, rows("ledImages", led.imagesID) * rows("buttonImages", button.imagesID) * rows("imageWidgetImage", userImage));

        // a restart puts them on the panel; each is deleted through its settings dialog
        ActivityMain activity = JobUi.startPastNotice();
        RelativeLayout panel = JobUi.panel(activity);
        // After the restart the panel shows the three stored widgets.
        assertEquals(3, panel.getChildCount());
        // Child 0 is always taken because each delete removes it; a failed delete stops the loop
        // at the assertions rather than repeating.
        while (panel.getChildCount() > 0) {
            View widget = panel.getChildAt(0);
            Dialog settings = WidgetsTest.tap(widget);
            settings.findViewById(R.id.IV_del).performClick();
            // The latest dialog is the confirmation opened by IV_del; TV_YES confirms the delete.
            ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
            // Running the main looper lets the posted dialog and panel updates finish before the
            // checks.
            ShadowLooper.idleMainLooper();
            assertFalse(widget.getClass().getSimpleName(), settings.isShowing());
            assertEquals(widget.getClass().getSimpleName(), -1, panel.indexOfChild(widget));
        }
        assertEquals(0, rows("digital_input_component", ledID) + rows("ledImages", led.imagesID));
        assertEquals(0, rows("buttons", buttonID) + rows("buttonImages", button.imagesID));
        // Both stored bitmaps of the image widget, the default and the user one, must be gone
        // along with its record.
        assertEquals(0, rows("imageWidget", imageID) + rows("imageWidgetImage", defaultImage) + rows("imageWidgetImage", userImage));
    }
}
