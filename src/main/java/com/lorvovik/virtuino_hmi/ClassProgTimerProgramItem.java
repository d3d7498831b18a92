package com.lorvovik.virtuino_hmi;

/**
 * A  class used for the TIMER assistant operation
 */
public class ClassProgTimerProgramItem {
    public int hour;
    public int minute;
    public int second;
    public int event=0;
    public  int[] days={0,0,0,0,0,0,0}; //0 to 6 days of week
    public long time=0;//time: used to compare program event in time order
    /**
     * days_ must hold at least 7 entries. They are copied element by element, so later changes to
     * the caller's array do not affect this item.
     */
    public  ClassProgTimerProgramItem(int hour_,int minute_,int second_,int event_, int[] days_){

        hour=hour_;
        minute=minute_;
        second=second_;
        event=event_;
        for(int i=0;i<7;i++)days[i]=days_[i];
    }

    /**
     * Maps a position in the list shown for day (0 all days, 1 to 7 a weekday) to the item's
     * index in list.
     */
    public static int getProgramIndex(java.util.List<ClassProgTimerProgramItem> list, int day, int position) {
        if (day == 0) return position;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).days[day - 1] == 1) {
                if (count == position) return i;
                count++;
            }
        }
        return position;
    }
}
