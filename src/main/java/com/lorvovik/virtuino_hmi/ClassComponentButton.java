/*
 * Holds the saved settings of one panel button: its value pin and server, position and size, and
 * the press, release and long-press action parameters. It also keeps the pin that can disable or
 * hide the button, switch values and texts, password flags, a command list and the system action
 * it runs. The fields are public and are read or written directly. The no-argument constructor
 * keeps the field defaults, while the long constructor overwrites every field except bmpList with
 * its arguments. Four static methods translate between action or system type IDs, which start at
 * 100, and zero-based indexes; each pair reverses the other for the IDs it lists.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentButton extends ClassComponentBase {
    /**
     * Button modes are numbered 0 to 7, unlike the two groups below, which start at 100.
     */
    static final int BUTTON_MODE_NOTHING = 0;
    static final int BUTTON_MODE_SET = 1;
    static final int BUTTON_MODE_INCREASE = 2;
    static final int BUTTON_MODE_DECREASE = 3;
    static final int BUTTON_MODE_EDIT = 4;
    static final int BUTTON_MODE_SET_TEXT = 5;
    static final int BUTTON_MODE_EDIT_TEXT = 6;
    static final int BUTTON_MODE_MEMORY_VALUE = 7;

    /**
     * System button types run from 100 to 111, and getSystemButtonTypeIndex maps each to its value
     * minus 100, so MODE_SHOW_POPUP (111) becomes 11.
     */
    static final int MODE_PANEL_NEXT = 100;
    static final int MODE_PANEL_PREVIOUS = 101;
    static final int MODE_PANEL_LAST = 102;
    static final int MODE_PANEL_FIRST = 103;
    static final int MODE_PANEL_SELECT = 104;
    static final int MODE_EXIT = 105;
    static final int MODE_DISCONNECT = 106;
    static final int MODE_CONNECT = 107;
    static final int MODE_WEB_LINK = 108;
    static final int MODE_RUN_APP = 109;
    static final int MODE_OPEN_PANEL_SELECTOR_DIALOG = 110;
    static final int MODE_SHOW_POPUP = 111;

    /**
     * Action modes 100 to 104 share numbers with the MODE_ constants above (ACTION_MODE_SWITCH and
     * MODE_PANEL_NEXT are both 100), so a stored value only makes sense together with the field it
     * came from. buttonType defaults to 100, the value of ACTION_MODE_SWITCH.
     */
    static final int ACTION_MODE_SWITCH = 100;
    static final int ACTION_MODE_CUSTOM = 101;
    static final int ACTION_MODE_SYSTEM = 102;
    static final int ACTION_MODE_AUTO_OFF = 103;
    static final int ACTION_MODE_SWITCH_TEXT = 104;


    public int ID=-1;
    public int serverID=0;
    public int pin=0;
    public int pinMode=-1;
    public int panelID=0;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public double x=0;
    public double y=0;
    public int sizeX=400;
    public int sizeY=0;
    /**
     * The three default action parameter objects differ only in their first argument, 0, 1 and 2.
     * The long constructor replaces all three with the objects passed in.
     */
    public ClassButtonActionParams actionDownParams=new ClassButtonActionParams(0,0,0,0,1000,0,"",0,0,"",2,-1,0,1);
    public ClassButtonActionParams actionUpParams=new ClassButtonActionParams(1,0,0,0,1000,0,"",0,0,"",2,-1,0,1);
    public ClassButtonActionParams actionLongClickParams=new ClassButtonActionParams(2,0,0,0,1000,0,"",0,0,"",2,-1,0,1);
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public  double limitDown=0;
    public double limitUp=0;
    public int decimal=0;
    public String description="";
    double pushDelay=0;
    int viewOrder=0;
    int disableServerID=-1;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;// Active when the command button is disaled
    public double disabledState_hidden=2;// Active when the command button is hidden

    public int buttonType=100;
    public double valueON=1;
    public double valueOFF=0;

    public double panelValue=0;
    public int systemButtonType=0;
    public int systemClickType=0;
    public long refreshTime=0;
    public double switchUserTime=0;
    /**
     * Starts at 0xFFFE, that is 65534, unlike the zero defaults around it; the long constructor
     * overwrites it with a long argument widened to double.
     */
    public double switchTimeCount=0xFFFE;
    public int passwordLevel=0;
    public int passwordON=0;
    public int passwordOFF=0;
    public int passwordLong=0;
    /**
     * Starts as an empty list under the no-argument constructor. The long constructor stores the
     * caller's list object itself, so later changes to that list show here.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>();
    public int unitID=0;
    public int functionID=0;
    /**
     * Stays null unless set from outside, because neither constructor fills it, so code reading it
     * must allow for null.
     */
    public ArrayList<Bitmap> bmpList=null;

    /**
     * Pin, pin mode and server triples for the ON and OFF values follow the same layout as pin,
     * pinMode and serverID, with pin mode -1 as the default just as for pinMode.
     */
    public int valueOffPin=0;
    public int valueOffPinMode=-1;
    public int valueOffServerID=0;
    public int valueOnPin=0;
    public int valueOnPinMode=-1;
    public int valueOnServerID=0;
    public String webLink="";
    public  String valueOnText="";
    public  String valueOffText="";
    public int enabledState=0;
    public int valueOnType=0;
    public int valueOffType=0;
    public int switchUserType=0;
    public double switchUserValueLimitDown=10;
    public int switchUserDisableOnButton=0;
    public int switchUserDisableOffButton=0;
    public int switchUserDecimals=0;
    public int switchMode=0;
    public  String packageRun="";
    public  int popUpID=0;

    /**
     * Leaves every field at its declared default, for example sizeX 400, sizeY 0, pinMode -1 and
     * an empty commandsList.
     */
    public ClassComponentButton() {
    }

    /**
     * Copies each argument into the field of the same name. The parameter order differs from the
     * field order (systemButtonType comes before panelValue here), so callers must follow this
     * list position by position. No argument is checked, and objects and lists are stored as
     * given.
     */
    public ClassComponentButton(int ID
                                ,int serverID
                                ,int pin
                                ,int pinMode
                                ,int panelID
                                ,double x
                                ,double y
                                ,int sizeX
                                ,int sizeY
                                ,int imagesID
                                ,int imagesDefaultID
                                ,ClassButtonActionParams actionDownParams
                                ,ClassButtonActionParams actionUpParams
                                ,ClassButtonActionParams actionLongClickParams
                                ,int disabledPinMode
                                ,int disabledPin
                                ,double limitDown
                                ,double limitUp
                                ,int decimal
                                ,String description
                                ,double pushDelay
                                ,int viewOrder
                                ,int disableServerID
                                ,int registerFormat
                                ,int registerFormatDisabled
                                ,double disabledState_disabled
                                ,double disabledState_hidden
                                ,int buttonType
                                ,double valueON
                                ,double valueOFF
                                ,int systemButtonType
                                ,double panelValue
                                ,int systemClickType
                                ,long refreshTime
                                ,long switchUserTime
                                ,long switchTimeCount
                                ,int passwordLevel
                                ,int passwordON
                                ,int passwordOFF
                                ,int passwordLong
                                ,ArrayList<ClassCommand> commandsList
                                ,int unitID
                                ,int functionID
                                ,int valueOffPin
                                ,int valueOffPinMode
                                ,int valueOffServerID
                                ,int valueOnPin
                                ,int valueOnPinMode
                                ,int valueOnServerID
                                ,String webLink
                                ,String valueOnText
                                ,String valueOffText
                                ,int enabledState
                                ,int valueOnType
                                ,int valueOffType
                                ,int switchUserType
                                ,double switchUserValueLimitDown
                                ,int switchUserDisableOnButton
                                ,int switchUserDisableOffButton
                                ,int switchUserDecimals
                                ,int switchMode
                                ,String packageRun
                                ,int popUpID
    ){
        this.ID=ID ;
        this.serverID=serverID ;
        this.pin=pin ;
        this.pinMode=pinMode;
        this.panelID=panelID ;

        this.imagesID =imagesID;
        this.imagesDefaultID =imagesDefaultID;
        this.x =x ;
        this.y=y  ;
        this.sizeX =sizeX ;
        this.sizeY  =sizeY ;

        // These three objects are shared with the caller rather than copied, so passing one object
        // twice would make two actions change together.
        this.actionDownParams=actionDownParams;
        this.actionUpParams=actionUpParams;
        this.actionLongClickParams=actionLongClickParams;

        this.disabledPinMode=disabledPinMode;
        this.disabledPin=disabledPin;
        this.limitDown =limitDown ;
        this.limitUp  =limitUp ;
        this.decimal=decimal;
        this.description  =description;
        this.pushDelay =pushDelay ;
        this.viewOrder =viewOrder ;
        this.disableServerID =disableServerID ;
        this.registerFormat =registerFormat ;
        this.registerFormatDisabled =registerFormatDisabled ;
        this.disabledState_disabled=disabledState_disabled;// active when the command button is disaled
        this.disabledState_hidden =disabledState_hidden ;// active when the command  button is hidden

        this.buttonType =buttonType ;
        this.valueON=valueON ;
        this.valueOFF=valueOFF ;
        this.systemButtonType =systemButtonType ;
        this.panelValue=panelValue  ;
        this.systemClickType =systemClickType ;
        this.refreshTime=refreshTime;
        // switchUserTime and switchTimeCount arrive as long and are widened into double fields, so
        // fractional values cannot be passed through this constructor.
        this.switchUserTime=switchUserTime;
        this.switchTimeCount=switchTimeCount;
        this.passwordLevel=passwordLevel ;
        this.passwordON=passwordON ;
        this.passwordOFF=passwordOFF ;
        this.passwordLong=passwordLong ;
        this.commandsList=commandsList ;
        this.unitID=unitID ;
        this.functionID =functionID ;
        this.valueOffPin=valueOffPin   ;
        this.valueOffPinMode=valueOffPinMode   ;
        this.valueOffServerID=valueOffServerID   ;
        this.valueOnPin=valueOnPin   ;
        this.valueOnPinMode=valueOnPinMode   ;
        this.valueOnServerID=valueOnServerID   ;
        this.webLink=webLink   ;
        this.valueOnText=valueOnText   ;
        this.valueOffText=valueOffText   ;
        this.enabledState=enabledState   ;
        this.valueOnType=valueOnType   ;
        this.valueOffType=valueOffType   ;
        this.switchUserType=switchUserType   ;
        this.switchUserValueLimitDown=switchUserValueLimitDown   ;
        this.switchUserDisableOnButton=switchUserDisableOnButton   ;
        this.switchUserDisableOffButton = switchUserDisableOffButton   ;
        this.switchUserDecimals = switchUserDecimals  ;
        this.switchMode=switchMode   ;
        this.packageRun=packageRun   ;
        this.popUpID=popUpID   ;



    }

    /**
     * Maps an action mode ID to a zero-based index: ACTION_MODE_CUSTOM gives 1, ACTION_MODE_SYSTEM
     * 2 and ACTION_MODE_AUTO_OFF 3. Any other value, ACTION_MODE_SWITCH included, falls to 0.
     * Through getButtonTypeID an unknown ID such as 150 comes back as ACTION_MODE_SWITCH (100).
     */
    public static int getButtonTypeIndex(int actionID){
        switch (actionID){
            case ACTION_MODE_CUSTOM:
                return 1;

            case ACTION_MODE_SYSTEM:
                return 2;

            case ACTION_MODE_AUTO_OFF:
                return 3;


            default:
                return 0;

        }
    }


    /**
     * Reverses getButtonTypeIndex: indexes 1 to 3 give the custom, system and auto-off IDs, and 0
     * or any out-of-range index such as -1 or 4 gives ACTION_MODE_SWITCH.
     */
    public static int getButtonTypeID(int index){
        switch (index){
            case 1:
                return ACTION_MODE_CUSTOM;

            case 2:
                return ACTION_MODE_SYSTEM;

            case 3:
                return ACTION_MODE_AUTO_OFF;

            default:
                return ACTION_MODE_SWITCH;

        }
    }


    /**
     * Maps a system type ID to an index equal to the ID minus 100 for 101 to 111; MODE_RUN_APP
     * (109), for example, gives 9. MODE_PANEL_NEXT has no case of its own and reaches 0 through
     * the default, as does any unknown ID.
     */
    public static int getSystemButtonTypeIndex(int ID){
        switch (ID){
            case MODE_PANEL_PREVIOUS: return 1;
            case MODE_PANEL_LAST: return 2;
            case MODE_PANEL_FIRST: return 3;
            case MODE_PANEL_SELECT: return 4;
            case MODE_EXIT: return 5;
            case MODE_DISCONNECT: return 6;
            case MODE_CONNECT: return 7;
            case MODE_WEB_LINK: return 8;
            case MODE_RUN_APP: return 9;
            case MODE_OPEN_PANEL_SELECTOR_DIALOG: return 10;
            case MODE_SHOW_POPUP: return 11;
            default: return 0;
        }
    }

    /**
     * Reverses getSystemButtonTypeIndex: index 8 gives MODE_WEB_LINK (108), and 0 or anything
     * outside 1 to 11 gives MODE_PANEL_NEXT (100). Every ID from 100 to 111 therefore survives a
     * round trip through both methods.
     */
    public static int getSystemButtonTypeID(int index){
        switch (index){
            case 1: return MODE_PANEL_PREVIOUS;
            case 2: return MODE_PANEL_LAST;
            case 3: return MODE_PANEL_FIRST;
            case 4: return MODE_PANEL_SELECT;
            case 5: return MODE_EXIT;
            case 6: return MODE_DISCONNECT;
            case 7: return MODE_CONNECT;
            case 8: return MODE_WEB_LINK;
            case 9: return MODE_RUN_APP;
            case 10: return MODE_OPEN_PANEL_SELECTOR_DIALOG;
            case 11: return MODE_SHOW_POPUP;
            default: return MODE_PANEL_NEXT;
        }
    }



}
