/*
 * Holds the settings of one button action, with a no-argument constructor that keeps the field
 * initial values and a full constructor that sets every field. getClone copies an instance by
 * passing each field into that constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassButtonActionParams {
    public int event=0;
    public int actionType=0;
    public double value;
    public double step=1;
    public int delay=1000;
    public int decimal =0;
    public String title="";
    public double limitUp=0;
    public double limitDown=0;
    public String textValue="";
    public int textValueLength=2;
    public int pinMode=-1;
    public int pin=0;
    public int serverID=1;
    /**
     * Named action codes 0, 1 and 2 for push down, push up and long push.
     */
    static final int ACTION_PUSH_DOWN=0,ACTION_PUSH_UP=1,ACTION_PUSH_LONG=2;

    public ClassButtonActionParams()
    {}

    /**
     * Dereferences item, so a null argument throws; numbers are copied by value, and the two
     * String fields share the same immutable strings.
     */
    public static ClassButtonActionParams getClone(ClassButtonActionParams  item)
    {
        ClassButtonActionParams newParams=new ClassButtonActionParams(item.event,item.actionType,item.value,item.step,item.delay, item.decimal,item.title, item.limitUp,item.limitDown,item.textValue,item.textValueLength,item.pinMode,item.pin,item.serverID);
        return newParams;
    }
    /**
     * The parameter order must match the order getClone passes the fields in, or values land in
     * the wrong fields.
     */
    public ClassButtonActionParams(int event_,int actionType_,double value_,double step_,int delay_,int decimal_,String title_,double limitUp_,double limitDown_,String textValue_,int textValueLength_,int pinMode_,int pin_,int serverID_)
    {
        event=event_;
        actionType=actionType_;
        value=value_;
        step=step_;
        delay=delay_;
        decimal=decimal_;
        title=title_;
        limitUp=limitUp_;
        limitDown=limitDown_;
        textValue=textValue_;
        textValueLength=textValueLength_;
        pinMode=pinMode_;
        pin=pin_;
        serverID=serverID_;
    }


}
