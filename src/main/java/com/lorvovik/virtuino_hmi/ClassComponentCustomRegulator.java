/*
 * Holds the saved settings of one custom regulator: the pin and server it writes to, a value range
 * from startValue to endValue, and the drawing geometry and colors. It also keeps the background
 * and button bitmaps, the pin that can disable or hide it, and movement options. With the
 * defaults, startAngle -120 plus instumentAngle 240 ends at 120, an arc centred on zero. The
 * no-argument constructor keeps the declared defaults, and the long one overwrites every field
 * with its arguments.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassComponentCustomRegulator extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int pinMode=-1;
    public int type=0;
    /**
     * Read from ActivityMain whenever an object is built. Field initializers run before either
     * constructor body, so this call happens even when the long constructor then replaces the
     * value.
     */
    public int panelID=ActivityMain.getActivePanelID();
    public int serverID=1;

    public double x=0;                    //custom regulator x position
    public double y=0;                    //custom regulator y position
    public int sizeX=512;                    //custom regulator initial dimension x
    public int sizeY=352;                    //custom regulator initial dimension y

    /**
     * Geometry values such as lineRadius, lineWidth, buttonDimension, centerX and centerY default
     * to fractions like 0.5 and 0.03 rather than whole numbers like sizeX and sizeY.
     */
    public double lineRadius=0.5;
    public int steps=0;
    /**
     * Colors are packed ARGB ints with 0xFF as the top byte, so both default route colors are
     * fully opaque.
     */
    public int routeColorDeactive=0xFF444444;
    public int routeColorActive=0xFFCCCCCC;
    public double lineWidth=0.03;
    public double buttonDimension=0.5;
    public double centerX=0.5;
    public double centerY=0.5;
    public double startValue=0;
    public double endValue=255;
    public  String symbol="";
    public int decimal=0;
    /**
     * Both bitmaps are null by default, and the long constructor stores the objects it is given
     * without copying them.
     */
    public Bitmap backgroundBmp=null;
    public Bitmap buttonBmp=null;

    public  String smsCommand="";
    public int referenceState=0;
    public  String referenceText="";
    public  String description="";
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public double startAngle=-120;
    public double instumentAngle=240;
    public int viewOrder=0;
    public int disableServerID=1;
    public double disabledState_disabled=1;// Active when the command button is disaled;
    public double disabledState_hidden=2;// Active when the command  button is hidden;
    public int basicMode=1;
    public long refreshTime=0;
    public int imagesID=0;
    public int imagesNeedleID=0;
    public int imagesDefaultID=0;
    public int imagesDeedleDefaultID=0;
    public int unitID=0;
    public int functionID=0;
    public int moveMode=0;
    public long moveDelay=300;
    public int continuousRotation=0;
    /**
     * These two fields have no initializer, so under the no-argument constructor both formats stay
     * 0, unlike the default of 100 in ClassComponentButton.
     */
    public int registerFormat;
    public int registerFormatDisabled;

    public ClassComponentCustomRegulator() {
    }

    /**
     * Assigns each argument to its field. Three parameters are spelt differently from their fields
     * (smsComamnd goes to smsCommand, referencetext to referenceText, instrumentAngle to
     * instumentAngle), so renaming either side must keep these pairs matched. The argument order
     * also differs from the button constructor, with serverID after panelID.
     */
    public ClassComponentCustomRegulator(
         int ID
        ,int pin
        ,int pinMode
        ,int type
        ,int panelID
        ,int serverID
        ,double x
        ,double y
        ,int sizeX
        ,int sizeY
        ,double lineRadius
        ,int steps
        ,int routeColorDeactive
        ,int routeColorActive
        ,double lineWidth
        ,double buttonDimension
        ,double centerX
        ,double centerY
        ,double startValue
        ,double endValue
        ,String symbol
        ,int decimal
        ,Bitmap backgroundBmp
        ,Bitmap buttonBmp
        ,String smsComamnd
        ,int referenceState
        ,String referencetext
        ,String description
        ,int disabledPinMode
        ,int disabledPin
        ,double startAngle
        ,double instrumentAngle
        ,int viewOrder
        ,int disableServerID
        ,int registerFormat
        ,int registerFormatDisabled
        ,double disabledState_disabled
        ,double disabledState_hidden
        ,int basicMode
        ,long refreshTime
        ,int imagesID
        ,int imagesNeedleID
        ,int imagesDefaultID
        ,int imagesDeedleDefaultID
        ,int unitID
        ,int functionID
        ,int moveMode
        ,long moveDelay
        ,int continuousRotation
        ){
            this.ID=ID ;
            this.pin=pin ;
            this.pinMode=pinMode ;
            this.type=type;
            this.panelID =panelID;
            this.serverID =serverID ;

            this.x=x;
            this.y=y;
            this.sizeX=sizeX;
            this.sizeY =sizeY ;
            this.lineRadius=lineRadius;
            this.steps =steps;
            this.routeColorDeactive =routeColorDeactive;
            this.routeColorActive =routeColorActive;
            this.lineWidth =lineWidth;
            this.buttonDimension =buttonDimension ;
            this.centerX =centerX ;
            this.centerY =centerY ;
            this.startValue =startValue ;
            this.endValue =endValue ;
            this.symbol =symbol;
            this.decimal =decimal;
            this.backgroundBmp =backgroundBmp ;
            this.buttonBmp =buttonBmp ;
            this.smsCommand =smsComamnd ;
            this.referenceState =referenceState ;
            this.referenceText =referencetext ;
            this.description =description ;
            this.disabledPinMode =disabledPinMode ;
            this.disabledPin =disabledPin ;
            this.startAngle = startAngle;
            this.instumentAngle =instrumentAngle;

            this.viewOrder =viewOrder ;
            this.disableServerID =disableServerID ;
            this.registerFormat =registerFormat ;
            this.registerFormatDisabled =registerFormatDisabled ;
            this.disabledState_disabled =disabledState_disabled ;// Active when the command button is disaled
            this.disabledState_hidden =disabledState_hidden ;// Active when the command  button is hidden
            this.basicMode =basicMode ;
            this.refreshTime=refreshTime;
            this.imagesID =imagesID ;
            this.imagesNeedleID =imagesNeedleID ;
            this.imagesDefaultID   =imagesDefaultID;
            this.imagesDeedleDefaultID = imagesDeedleDefaultID  ;
            this.unitID =unitID ;
            this.functionID =functionID ;
            this.moveMode =moveMode ;
            this.moveDelay =moveDelay ;
            this.continuousRotation =continuousRotation ;

    }

}
