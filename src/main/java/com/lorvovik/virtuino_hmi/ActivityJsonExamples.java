/*
 * Shows a fixed JSON sample together with a path and the value that path selects. formatString
 * turns the sample into HTML with line breaks and tab indentation, then colours the path labels
 * and the value. Html.fromHtml renders that HTML in the text view.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityJsonExamples extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_json_examples);

        String example2 = "{\n" +
                "    \"deviceid\" : \"iot123\",\n" +
                "    \"temp\" : 54.98,\n" +
                "    \"humidity\" : 32.43,\n" +
                "    \"coords\" : {\n" +
                "        \"latitude\" : 47.615694,\n" +
                "        \"longitude\" : -122.3359976\n" +
                "    }\n" +
                "}";
        String example2_path = "humidity";
        String example2_value = "32.43";

        TextView TV_json1=(TextView)findViewById(R.id.TV_json1);
        TextView TV_labelPath1=(TextView)findViewById(R.id.TV_labelPath1);
        TextView TV_value1=(TextView)findViewById(R.id.TV_value1);


        // formatString takes an array so several labels can be highlighted; this sample highlights
        // one.
        String[] labels ={example2_path};
        TV_json1.setText(Html.fromHtml(formatString(example2,labels, example2_value)));
        TV_labelPath1.setText(example2_path);
        TV_value1.setText(example2_value);

        ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    /**
     * Walks the text one character at a time, with no special handling for characters inside
     * quotes: each { or [ adds a tab of indent, each } or ] removes one, and each comma starts a
     * new line. For example, {"a":1,"b":2} becomes {<br>\t"a":1,<br>\t"b":2<br>}. All other
     * characters, including the sample's own spaces and newlines, are copied as they are.
     */
    public static String formatString(String text, String[] labels, String value) {

        StringBuilder json = new StringBuilder();
        String indentString = "";

        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);
            switch (letter) {
                case '{':
                case '[':
                    json.append(indentString + letter + "<br>");
                    indentString = indentString + "\t";
                    json.append(indentString);
                    break;
                case '}':
                case ']':
                    // replaceFirst removes one tab, and it does nothing when the indent is already
                    // empty.
                    indentString = indentString.replaceFirst("\t", "");
                    json.append("<br>" + indentString + letter);
                    break;
                case ',':
                    json.append(letter + "<br>" + indentString);
                    break;

                default:
                    json.append(letter);
                    break;
            }
        }

        String jsonString=json.toString();
        for(int i=0;i<labels.length; i++){
            String label=labels[i];
            // String.replace wraps every occurrence of the label, including any that appears
            // inside another key or value.
            jsonString=jsonString.replace(label,"<b><font color=\"#0101DF\">"+label+"</font></b>");
        }
        // The value is coloured after the labels, again at every place its text occurs.
        jsonString=jsonString.replace(value,"<b><font color=\"#DF0101\">"+value+"</font></b>");


        return jsonString;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        ClassLocale.initLanguage(this);
    }

}
