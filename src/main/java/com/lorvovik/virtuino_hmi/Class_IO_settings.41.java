package com.lorvovik.virtuino_hmi;
import android.content.Context;
import android.content.res.Resources;
import java.util.ArrayList;

/**
 * Builds the lists of item types offered for creation, split into four levels. Each entry gets a
 * numeric type id, a localized title, a sample image, an empty string and 0.
 */
public class Class_IO_settings  {


    /**
     * Must be set before any getter is called; each getter calls getResources() on it and throws
     * NullPointerException while it is null.
     */
    public Context context;





    /**
     * Returns a new list on every call, in insertion order rather than id order. It holds 9
     * entries, or 10 when a Modbus server is configured. ActivityMain.controller must be non-null
     * here.
     */
    public ArrayList<Class_lO_type> getAllIOTypes(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        // Titles are resolved at call time, so they follow the locale of this context's resources.
        Resources res= context.getResources();

        ioType= new Class_lO_type(1000,res.getString(R.string.io_type_description_1), R.drawable.icon_led_yellow_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(2000,res.getString(R.string.io_type_description_200), R.drawable.icon_buttons_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(3000,res.getString(R.string.io_type_description_300), R.drawable.icon_analog_inputs_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(4000,res.getString(R.string.io_type_description_301), R.drawable.icon_analog_instrament_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(20000,res.getString(R.string.slider_slider_creator), R.drawable.sample_sliders,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(37000,res.getString(R.string.io_type_description_400), R.drawable.regulator_basic_sample,"",0);
        list.add(ioType);

        // The multi reader is offered only when a Modbus server is configured
        if (ActivityMain.controller.hasModbusServer()){
            // Inserted mid-list, so every later entry's position depends on the controller state.
            // For example, the 7000 entry sits at index 6 without a Modbus server and at index 7
            // with one.
            ioType= new Class_lO_type(60000,res.getString(R.string.modbus_multi_reader), R.drawable.sample_modbus_multi_reader,"",0);
            list.add(ioType);
        }


        ioType= new Class_lO_type(7000,res.getString(R.string.io_type_description_500), R.drawable.icon_text_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(11000,res.getString(R.string.frame_dialog_title), R.drawable.icon_frame_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(12000,res.getString(R.string.image_dialog_title), R.drawable.icon_image_sample,"",0);
        list.add(ioType);

        return list;
    }

    /**
     * Second level: always 16 entries in this fixed order. Callers that pick by position rely on
     * this order, so insert new types at the end.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel2(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        Resources res= context.getResources();

        ioType= new Class_lO_type(15000,res.getString(R.string.buttons_creator), R.drawable.icon_custom_buttons_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(5000,res.getString(R.string.io_type_description_300_pro), R.drawable.sample_custom_value_display,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(42000,res.getString(R.string.text_value_display), R.drawable.sample_textvaluedisplay,"",0);
        list.add(ioType);



        ioType= new Class_lO_type(6000,res.getString(R.string.io_type_description_301_pro), R.drawable.sample_custom_instrument,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(9001,res.getString(R.string.rotary_switch), R.drawable.icon_switch_selector_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(38000,res.getString(R.string.button_group), R.drawable.button_group_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(21000,res.getString(R.string.custom_regulator_widget_title), R.drawable.sample_custom_volume,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(16000,res.getString(R.string.indicator_window_title), R.drawable.icon_custom_indicators_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(17000,res.getString(R.string.pointer_window_title), R.drawable.pointer_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(49000,res.getString(R.string.rgb), R.drawable.rgb_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(14000,res.getString(R.string.text_virtual_window_title), R.drawable.icon_text_virtual_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(44000,res.getString(R.string.if_then), R.drawable.sample_if_then,"",0);
        list.add(ioType);




        ioType= new Class_lO_type(19000,res.getString(R.string.terminal_talkback), R.drawable.sample_talkback,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(70000,res.getString(R.string.popup_value_editor), R.drawable.sample_popup_value_editior,"",0);
        list.add(ioType);

        // The ids here are taken as written; the list order comes only from the add calls, not
        // from the id values.
        ioType= new Class_lO_type(700001,res.getString(R.string.popup_text_editor), R.drawable.sample_popup_text_editior,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(700002,res.getString(R.string.popup_date_editor), R.drawable.sample_popup_date_editior,"",0);
        list.add(ioType);





        return list;
    }



    /**
     * Third level: always 9 entries. Nothing here depends on controller state.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel3(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        Resources res= context.getResources();



        ioType= new Class_lO_type(24000,res.getString(R.string.timer_advanced_window_title), R.drawable.timer_advanced_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(25000,res.getString(R.string.timer_counter_advanced_window_title), R.drawable.timer_counter_advanced_sample,"",0);
        list.add(ioType);



        ioType= new Class_lO_type(10000,res.getString(R.string.prog_timer_title), R.drawable.icon_prog_timer_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(50000,res.getString(R.string.prog_timer_button), R.drawable.sample_timer_button,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(41000,res.getString(R.string.value_recorder), R.drawable.icon_rec_2,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(31000,res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(32000,res.getString(R.string.multiple_chart), R.drawable.icon_display_sample_1,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(32001,res.getString(R.string.chart_thingspeak), R.drawable.icon_display_sample_2,"",0);
        list.add(ioType);



        ioType= new Class_lO_type(39000,res.getString(R.string.public_alarm), R.drawable.alarm_sample,"",0);
        list.add(ioType);


        return list;
    }


    /**
     * Fourth level: always 10 entries, in fixed order. A new list is built on every call.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel4(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        Resources res= context.getResources();


        ioType= new Class_lO_type(40000,res.getString(R.string.public_calibration), R.drawable.sample_calibration,"",0);
        list.add(ioType);

       ioType= new Class_lO_type(27000,res.getString(R.string.logical_gate), R.drawable.logical_gates_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(28000,res.getString(R.string.function), R.drawable.function_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(45000,res.getString(R.string.text_script), R.drawable.sample_text_script,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(46000,res.getString(R.string.time_converter), R.drawable.time_converter_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(47000,res.getString(R.string.json_converter), R.drawable.json_converter_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(48000,res.getString(R.string.text_converter), R.drawable.text_converter_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(29000,res.getString(R.string.value_table), R.drawable.value_table_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(33000,res.getString(R.string.thingspeal_uploader), R.drawable.thingspeak_upoloder_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(43000,res.getString(R.string.web_view_title), R.drawable.sample_webview,"",0);
        list.add(ioType);

        return list;
    }


    // Mutable int wrapper
    private class ClassIntHolder{
        public int value;
        /**
         * Being a non-static inner class, each holder keeps a reference to the enclosing
         * Class_IO_settings, so it can only be created through an instance.
         */
        public ClassIntHolder(int value_){
            value=value_;
        }
    }


}
