/*
 * Holds the pin-mode and board-ID constants, builds a pin table for each built-in board, and
 * converts pin modes and pin numbers from the older version 5 format. Each getPinMap_ method
 * returns a newly built list of ClassSelectorPinMap.ClassPinItem. getBoardPins picks one of these
 * lists by board ID and keeps the pins whose flag matches a pin mode. getDefaultBoards pairs each
 * list with a display name and ID. getGpiofromAnalogPinVer5 and getPinNumberFromGPIO apply
 * opposite per-board offsets, and both use the esp8266_pins table for NodeMCU boards.
 * getBoardNameByID answers negative IDs from built-in names and sends other IDs to a boards
 * database file.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassArduinoBoardSettings {

    /**
     * EMULATOR_PIN_MODE_SENSORS shares the value 500 with HTTP_PIN_MODE, so any comparison against
     * one of them also matches the other.
     */
    public static final int EMULATOR_PIN_MODE_SENSORS = 500;
    public static final int EMULATOR_PIN_MODE_GPIO = 501;
    public static final int THINGSPEAK_PIN_MODE = 100;
    public static final int UBIDOTSPIN_MODE = 200;
    public static final int MQTT_PIN_MODE = 300;
    public static final int MODBUS_PIN_MODE = 400;
    public static final int HTTP_PIN_MODE = 500;
    public static final int DEVICE_PIN_MODE = 700;
    public static final int ARDUINO_PIN_MODE_VIRTUAL = 1001;
    public static final int ARDUINO_PIN_MODE_MEMORY = 1010;
    public static final int ARDUINO_PIN_MODE_MEMORY_RETENTIVE = 1011;
    public static final int THINGSPEAK_TALKBACK_MODE = 101;
    public static final int PIN_MODE_TEXT = 2001;
    public static final int PIN_MODE_DV = 2002;
    public static final int PIN_MODE_DIGITAL = 2300;
    public static final int PIN_MODE_ANALOG = 2400;
    public static final int PIN_MODE_PWM = 2500;

    /**
     * These two counts are not final, so other code can reassign them; getPinMap_GENERAL loops to
     * its own literal 128 and does not read VIRTUINO_GPIO_PIN_COUNT.
     */
    public static int VIRTUINO_GPIO_PIN_COUNT = 128;
    public static int BOARD_PINS_COUNT = 256;
    /**
     * Built-in boards use negative IDs. getBoardNameByID relies on this: a negative ID selects a
     * hard-coded name, and zero or a positive ID is looked up in the boards database.
     */
    static final int BOARD_ID_GENERAL = -10;
    static final int BOARD_ID_UNO = -1;
    public static final int BOARD_ID_MEGA = -2;
    static final int BOARD_ID_DUE = -3;
    static final int BOARD_ID_NANO = -4;
    static final int BOARD_ID_NODEMCU = -5;
    static final int BOARD_ID_ESP32 = -6;


    /**
     * getAllStmBoardNames copies this array in order, so a name's position here is its position in
     * the returned list.
     */
    static String[] stmBoardNames = {"STM32FxxxZ", "STM32FxxxV", "STM32FxxxR", "STM32FxxxC", "STM32FxxxT", "Maple Mini",};

    /**
     * getAllBoardNames copies this array in order, so inserting or removing an entry shifts the
     * position of every later name in the returned list.
     */
    static String[] arduinoBoardNames = {
            "Arduino Uno or similar",
            "Arduino Due",
            "Arduino Leonardo",
            "Arduino Mega",
            "Wemos D1 mini pro ",
            "NodeMCU ESP -12E",
            "Arduino Nano",
            "Virtuino Emulator Board",
            "stm32duino",
            "Arduino YUN (Beta)",
            "ESP32 dev",
    };


    // Converts a version 5 pin mode to the version 6 pin mode, -1 if unknown
    public static int getVirtuino6PinMode(int ver5_pinmode, boolean isEmulator) {

        // In emulator mode the old codes map to emulator modes instead of Arduino pin modes; for
        // example, 300 becomes 501 (EMULATOR_PIN_MODE_GPIO) rather than 2300.
        if (isEmulator) {

            // Any old code with no line here, for example 1010, falls through to -1 in emulator
            // mode.
            if (ver5_pinmode == MQTT_PIN_MODE) return EMULATOR_PIN_MODE_GPIO;
            if (ver5_pinmode == EMULATOR_PIN_MODE_SENSORS) return EMULATOR_PIN_MODE_GPIO;
            if (ver5_pinmode == MODBUS_PIN_MODE) return EMULATOR_PIN_MODE_SENSORS;
            if (ver5_pinmode == ARDUINO_PIN_MODE_VIRTUAL) return ARDUINO_PIN_MODE_MEMORY;
            if (ver5_pinmode == PIN_MODE_TEXT) return PIN_MODE_TEXT;

            return -1;
        }

        // Outside emulator mode, the old codes 300, 400 and 500 become the digital, analog and PWM
        // modes 2300, 2400 and 2500. Codes with no line here, such as 101 or 1011, return -1.
        if (ver5_pinmode == THINGSPEAK_PIN_MODE) return THINGSPEAK_PIN_MODE;
        if (ver5_pinmode == MQTT_PIN_MODE) return PIN_MODE_DIGITAL;
        if (ver5_pinmode == MODBUS_PIN_MODE) return PIN_MODE_ANALOG;
        if (ver5_pinmode == EMULATOR_PIN_MODE_SENSORS) return PIN_MODE_PWM;
        if (ver5_pinmode == ARDUINO_PIN_MODE_VIRTUAL) return ARDUINO_PIN_MODE_VIRTUAL;
        if (ver5_pinmode == ARDUINO_PIN_MODE_MEMORY) return ARDUINO_PIN_MODE_MEMORY;
        if (ver5_pinmode == PIN_MODE_TEXT) return PIN_MODE_TEXT;
        if (ver5_pinmode == 1002) return PIN_MODE_DV;

        return -1;
    }


    /**
     * Builds the short pin label shown for a pin mode, for example PIN_MODE_ANALOG with pin 3
     * gives "A3". It calls context.getResources() before the null-server check, so context must
     * not be null even when server is.
     */
    public static String getPinDescription(Context context, int pinMode, int pin, ClassServer server) {

        Resources res = context.getResources();
        if (server == null) return "";
        String sPinMode = "" + pinMode;
        String sPin = "" + pin;
        String sDescription = "";

        if (server.type < 4) while (sPin.length() < 2) sPin = "0" + sPin;


        // A mode with no case, such as PIN_MODE_TEXT or PIN_MODE_DV, leaves the description empty.
        switch (pinMode) {
            case THINGSPEAK_PIN_MODE:
                sDescription = "Field" + pin;
                break;
            case ARDUINO_PIN_MODE_MEMORY:
                sDescription = "M" + pin;
                break;
            case ARDUINO_PIN_MODE_MEMORY_RETENTIVE:
                sDescription = "R" + pin;
                break;
            case EMULATOR_PIN_MODE_GPIO:
                sDescription = "Pin " + pin;
                break;
            case PIN_MODE_DIGITAL:
                sDescription = "D" + pin;
                break;
            case PIN_MODE_ANALOG:
                sDescription = "A" + pin;
                break;
            case PIN_MODE_PWM:
                sDescription = "~" + pin;
                break;
            case ARDUINO_PIN_MODE_VIRTUAL:
                // Virtual pins are labelled with a localized prefix from the string resources,
                // followed by the pin number.
                sDescription = res.getString(R.string.public_select_pin_dialog_virtual_intro) + pin;
                break;
        }

        return sDescription;
    }

    // Pin list for UNO or similar boards
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_UNO() {

        // Each entry holds the GPIO number, the label and three 0/1 flags. D pins carry 1,0 in the
        // first two flags and A pins carry 0,1,0. The last flag is 1 on D3, D5, D6, D9, D10 and
        // D11. List positions equal GPIO numbers, and A0–A5 sit at 14–19, which is the +14 offset
        // used by getGpiofromAnalogPinVer5.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = new ArrayList<>();
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(0, "D0", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(1, "D1", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(2, "D2", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(3, "D3", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(4, "D4", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(5, "D5", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(6, "D6", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(7, "D7", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(8, "D8", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(9, "D9", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(10, "D10", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(11, "D11", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(12, "D12", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(13, "D13", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(14, "A0", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(15, "A1", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(16, "A2", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(17, "A3", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(18, "A4", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(19, "A5", 0, 1, 0));
        return pinMap;
    }

    // Pin list for NANO boards
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_NANO() {

        // Starts from a fresh UNO list and appends A6 and A7 at GPIO 20 and 21, so analog index n
        // still maps to GPIO n+14.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = getPinMap_UNO();
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(20, "A6", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(21, "A7", 0, 1, 0));

        return pinMap;
    }


    // Pin list for MEGA boards
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_MEGA() {

        // Reuses the DUE list, which has D0–D53 and A0–A11 at GPIO 54–65. A12–A15 are then
        // appended at GPIO 66–69.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = getPinMap_DUE();
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(66, "A12", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(67, "A13", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(68, "A14", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(69, "A15", 0, 1, 0));
        // get() here uses a list position. Positions equal GPIO numbers only because the DUE list
        // is built from 0 upward in order, so these three lines set the last flag on D44, D45 and
        // D46. Reordering the DUE list would flag different pins.
        pinMap.get(44).isPWM = 1;
        pinMap.get(45).isPWM = 1;
        pinMap.get(46).isPWM = 1;
        return pinMap;
    }

    // Pin list for DUE boards
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_DUE() {

        // D2–D13 carry the last flag set; D0, D1 and D14–D53 do not.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = new ArrayList<>();
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(0, "D0", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(1, "D1", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(2, "D2", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(3, "D3", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(4, "D4", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(5, "D5", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(6, "D6", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(7, "D7", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(8, "D8", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(9, "D9", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(10, "D10", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(11, "D11", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(12, "D12", 1, 0, 1));

        pinMap.add(new ClassSelectorPinMap.ClassPinItem(13, "D13", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(14, "D14", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(15, "D15", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(16, "D16", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(17, "D17", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(18, "D18", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(19, "D19", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(20, "D20", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(21, "D21", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(22, "D22", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(23, "D23", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(24, "D24", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(25, "D25", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(26, "D26", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(27, "D27", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(28, "D28", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(29, "D29", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(30, "D30", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(31, "D31", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(32, "D32", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(33, "D33", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(34, "D34", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(35, "D35", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(36, "D36", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(37, "D37", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(38, "D38", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(39, "D39", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(40, "D40", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(41, "D41", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(42, "D42", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(43, "D43", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(44, "D44", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(45, "D45", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(46, "D46", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(47, "D47", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(48, "D48", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(49, "D49", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(50, "D50", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(51, "D51", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(52, "D52", 1, 0, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(53, "D53", 1, 0, 0));


        // The analog pins start at GPIO 54. getGpiofromAnalogPinVer5 and getPinNumberFromGPIO use
        // 54 as the DUE and MEGA analog offset.
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(54, "A0", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(55, "A1", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(56, "A2", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(57, "A3", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(58, "A4", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(59, "A5", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(60, "A6", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(61, "A7", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(62, "A8", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(63, "A9", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(64, "A10", 0, 1, 0));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(65, "A11", 0, 1, 0));
        return pinMap;
    }

    /**
     * Position i holds the GPIO behind the NodeMCU label Di, matching getPinMap_ESP8266_NODEMCU
     * (D0 is 16, D1 is 5). Both ESP8266 index helpers depend on this order.
     */
    static  Integer[] esp8266_pins=new Integer[]{16,5,4,0,2,14,12,13,15};

    // Pin list for ESP8266 NODEMCU boards
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_ESP8266_NODEMCU() {

        // Entries follow label order, not GPIO order. A0 uses pin 17, the same value
        // getGpiofromAnalogPinVer5 returns for every NodeMCU analog pin.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = new ArrayList<>();

        pinMap.add(new ClassSelectorPinMap.ClassPinItem(16, "D0", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(5, "D1", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(4, "D2", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(0, "D3", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(2, "D4", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(14, "D5", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(12, "D6", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(13, "D7", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(15, "D8", 1, 0, 1));
        pinMap.add(new ClassSelectorPinMap.ClassPinItem(17, "A0", 0, 1, 0));

        return pinMap;
    }


    /**
     * list of general use GPIO pins
     * @return
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem>  getPinMap_GENERAL() {

        // Pins 0–127 are labelled with their bare number and have all three flags set, so
        // getBoardPins returns all 128 of them for digital, analog and PWM modes.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = new ArrayList<>();
        for (int i = 0; i < 128; i++) {
            pinMap.add(new ClassSelectorPinMap.ClassPinItem(i, "" + i, 1, 1, 1));
        }

        return pinMap;
    }


    /**
     * list of GPIO pins of ESP32 boards
     * @return
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem>  getPinMap_ESP32() {

        // GPIO 0–39 are labelled "GPIO n" and have all three flags set, so every mode lists all 40
        // pins.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            pinMap.add(new ClassSelectorPinMap.ClassPinItem(i, "GPIO "+i, 1, 1, 1));
        }

        return pinMap;
    }


    // list of the board pins that support the given pin mode
    public static ArrayList<ClassPinInfo> getBoardPins(int boardID, int pinMode) {

        // The empty list made here is always replaced inside the switch.
        ArrayList<ClassSelectorPinMap.ClassPinItem> pinMap = new ArrayList<>();// get list of all board pins
        ArrayList<ClassPinInfo> myList = new ArrayList<>();// return list

        // Any ID without its own case falls to the 128-pin general list. This includes zero and
        // positive database board IDs.
        switch (boardID) {
            case BOARD_ID_NANO:
                pinMap = ClassArduinoBoardSettings.getPinMap_NANO();
                break;
            case BOARD_ID_MEGA:
                pinMap = ClassArduinoBoardSettings.getPinMap_MEGA();
                break;
            case BOARD_ID_DUE:
                pinMap = ClassArduinoBoardSettings.getPinMap_DUE();
                break;
            case BOARD_ID_UNO:
                pinMap = ClassArduinoBoardSettings.getPinMap_UNO();
                break;
            case BOARD_ID_NODEMCU:
                pinMap = ClassArduinoBoardSettings.getPinMap_ESP8266_NODEMCU();
                break;
            case BOARD_ID_ESP32:
                pinMap = ClassArduinoBoardSettings.getPinMap_ESP32();
                break;
            case BOARD_ID_GENERAL:
                pinMap = ClassArduinoBoardSettings.getPinMap_GENERAL();
                break;
            default:
                pinMap = ClassArduinoBoardSettings.getPinMap_GENERAL();
                break;
        }


        // The pinMode term differs in each branch, so for one mode only one branch can ever add a
        // pin. Modes other than analog, digital and PWM return an empty list. For example, UNO
        // with PIN_MODE_ANALOG gives six entries, A0–A5, with pins 14–19.
        for (int i = 0; i < pinMap.size(); i++) {

            ClassSelectorPinMap.ClassPinItem pinItem = pinMap.get(i);

            if ((( pinItem.isAnalog == 1) & (pinMode == PIN_MODE_ANALOG))) {
                myList.add(new ClassPinInfo(pinItem.pin, pinItem.pinName, ""));
            }else if (( pinItem.isDigital == 1) & (pinMode == PIN_MODE_DIGITAL)) {
                myList.add(new ClassPinInfo(pinItem.pin, pinItem.pinName, ""));
            }else if (( pinItem.isPWM == 1) & (pinMode == PIN_MODE_PWM)) {
                // PWM entries get a "~ " prefix on the label, so UNO with PIN_MODE_PWM yields "~
                // D3", "~ D5" and so on through "~ D11".
                myList.add(new ClassPinInfo(pinItem.pin, "~ "+pinItem.pinName, ""));
            }

        }


        return myList;
    }



    /**
     * Returns seven board entries, each with a newly built pin list, so callers may change those
     * lists without affecting later calls.
     */
    public static ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> getDefaultBoards() {
        ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> defaultList = new ArrayList<>();

        ClassSelectorPinMap.ClassPinMapOfBoard pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        pinMapOfBoard.boardName = "Arduino Uno or similar";
        pinMapOfBoard.ID = BOARD_ID_UNO;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_UNO();
        defaultList.add(pinMapOfBoard);

        pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        pinMapOfBoard.boardName = "Arduino Mega";
        pinMapOfBoard.ID = BOARD_ID_MEGA;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_MEGA();
        defaultList.add(pinMapOfBoard);

        pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        pinMapOfBoard.boardName = "Arduino Due";
        pinMapOfBoard.ID = BOARD_ID_DUE;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_DUE();
        defaultList.add(pinMapOfBoard);

        pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        pinMapOfBoard.boardName = "Arduino Nano";
        pinMapOfBoard.ID = BOARD_ID_NANO;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_NANO();
        defaultList.add(pinMapOfBoard);

        pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        pinMapOfBoard.boardName = "ESP8266 NodeMCU or Wemos";
        pinMapOfBoard.ID = BOARD_ID_NODEMCU;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_ESP8266_NODEMCU();
        defaultList.add(pinMapOfBoard);

        pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        pinMapOfBoard.boardName =  "ESP32";
        pinMapOfBoard.ID = BOARD_ID_ESP32;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_ESP32();
        defaultList.add(pinMapOfBoard);

        pinMapOfBoard = new ClassSelectorPinMap.ClassPinMapOfBoard();
        // The general-use name is read through the static ActivityMain.appContext, not through a
        // passed context, so that field must be set before this method runs.
        pinMapOfBoard.boardName = ActivityMain.appContext.getResources().getString(R.string.general_use);
        pinMapOfBoard.ID = BOARD_ID_GENERAL;
        pinMapOfBoard.pinsOfMapList = ClassArduinoBoardSettings.getPinMap_GENERAL();
        defaultList.add(pinMapOfBoard);

        return defaultList;
    }

    /**
     * Arrays.asList is wrapped in a new ArrayList, so the result can grow or shrink without
     * writing back into stmBoardNames.
     */
    public static ArrayList<String> getAllStmBoardNames() {
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(stmBoardNames));
        return list;
    }


    /**
     * The copy works as in getAllStmBoardNames, so callers cannot change arduinoBoardNames through
     * the returned list.
     */
    public static ArrayList<String> getAllBoardNames() {
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(arduinoBoardNames));
        return list;
    }


    /**
     * Returns the display name for a board ID. A negative ID with no case here, for example -7,
     * returns an empty string.
     */
    static public String getBoardNameByID(Context context, int ID) {
        String name = "";

        if (ID < 0) {//default board
            switch (ID) {

                case BOARD_ID_UNO:
                    name = "Arduino UNO or similar";
                    break;
                case BOARD_ID_MEGA:
                    name = "Arduino MEGA";
                    break;
                case BOARD_ID_DUE:
                    name = "Arduino DUE";
                    break;
                case BOARD_ID_NODEMCU:
                    name = "ESP8266 NodeMCU or Wemos";
                    break;
                case BOARD_ID_NANO:
                    name = "Arduino Nano";
                    break;

                case BOARD_ID_ESP32:
                    name = "ESP32";
                    break;

                case BOARD_ID_GENERAL:
                    // Like getDefaultBoards, this reads the localized name through
                    // ActivityMain.appContext and ignores the context parameter.
                    name = ActivityMain.appContext.getResources().getString(R.string.general_use);
                    break;

            }
        } else {//this is a extra boards on SQL data file

            // IDs of zero or above belong to boards stored in the boards database. An empty file
            // name skips the lookup and returns "".
            String fileName = ClassSelectorPinMap.getBoardsDatabaseFilename(context);

            if (fileName.length() > 0) {
                ClassDatabaseBoards db = new ClassDatabaseBoards(context, fileName);
                name = db.getBoardName(ID);
            }
        }
        return name;
    }



    /**
     * Linear search for a GPIO's position in esp8266_pins. For example, GPIO 14 gives 5 (label
     * D5), and a GPIO that is not in the table gives -1.
     */
    static int getESP8266_indexPin(int pin){
        for (int i = 0; i < esp8266_pins.length; i++) {
            if (esp8266_pins[i] == pin) return i;
        }
        return -1;
    }

    /**
     * Reverse of getESP8266_indexPin. Index 2 gives GPIO 4, and any index outside 0–8 gives -1
     * instead of reading past the array.
     */
    static int getESP8266_gpioFromindexPin(int pin){
       if ((pin<0)|(pin>=esp8266_pins.length))return -1;
        return esp8266_pins[pin];
    }


    /**
     * Converts an old pin number into the GPIO used by the pin tables. For analog pins it adds the
     * board's offset: UNO A2 becomes 16 and MEGA A2 becomes 56. Other boards, including ESP32 and
     * general, keep the number unchanged.
     */
    public static int getGpiofromAnalogPinVer5(int pin, int pinMode, int boardID_ver5) {

        if (pinMode == PIN_MODE_ANALOG) {

            switch (boardID_ver5) {
                case BOARD_ID_NANO:
                    return pin + 14;
                case BOARD_ID_DUE:
                    return pin + 54;
                case BOARD_ID_MEGA:
                    return pin + 54;
                case BOARD_ID_UNO:
                    return pin + 14;
                case BOARD_ID_NODEMCU:
                    // The NodeMCU table has one analog pin, so every analog index maps to its GPIO
                    // 17.
                    return 17;
                default:
                    return pin;
            }
        }


        if (pinMode == PIN_MODE_DIGITAL) {
            if (boardID_ver5 == BOARD_ID_NODEMCU) {
                // NodeMCU D indexes are passed through esp8266_pins, for example D1 becomes GPIO
                // 5. An index above 8 becomes -1.
                return getESP8266_gpioFromindexPin(pin);
            } else return pin;
        }
        if (pinMode == PIN_MODE_PWM) {
            if (boardID_ver5 == BOARD_ID_NODEMCU) {
                return getESP8266_gpioFromindexPin(pin);
            } else return pin;
        }
        return pin;
    }

    /**
     * Reverses getGpiofromAnalogPinVer5, so UNO GPIO 16 in analog mode returns 2. NodeMCU analog
     * always returns 0, which means GPIO 17 comes back as index 0.
     */
    public static int getPinNumberFromGPIO(int pin, int pinMode, int boardID_ver5) {
        if (pinMode == PIN_MODE_ANALOG) {

            switch (boardID_ver5) {
                case BOARD_ID_NANO:
                    return pin - 14;
                case BOARD_ID_DUE:
                    return pin - 54;
                case BOARD_ID_MEGA:
                    return pin - 54;
                case BOARD_ID_UNO:
                    return pin - 14;
                case BOARD_ID_NODEMCU:
                    return 0;
                default:
                    return pin;
            }
        }

        if (pinMode == PIN_MODE_DIGITAL) {
            if (boardID_ver5 == BOARD_ID_NODEMCU) {
                // Finds the D index by searching esp8266_pins, so GPIO 5 returns 1 and a GPIO that
                // is not in the table, such as 1, returns -1.
                return getESP8266_indexPin(pin);
            } else return pin;
        }
        if (pinMode == PIN_MODE_PWM) {
            if (boardID_ver5 == BOARD_ID_NODEMCU) {
                return getESP8266_indexPin(pin);
            } else return pin;
        }
        return pin;
    }


}
