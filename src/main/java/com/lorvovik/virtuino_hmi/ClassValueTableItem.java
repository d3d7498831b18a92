/*
 * Stores a pair of doubles, written to spreadsheets as an input value and an output value. Lists
 * of such pairs move to and from a JSON array string and an Excel .xls file read and written with
 * the jxl library. The Excel writer puts a header row and a 1-based index column before the two
 * values, and the reader skips that row and column, so a saved file can be read back.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassValueTableItem  implements Cloneable {
    public double value1  =0;
    public double value2  =0;
    public ClassValueTableItem() {
    }
    public ClassValueTableItem(double inputValue_, double outputValue_) {
        value1=inputValue_;
        value2=outputValue_;
    }
    /**
     * Object.clone copies the two primitive fields, so the copy is fully independent of the
     * original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Null gives an empty string. Each item becomes an object with keys value1 and value2, and an
     * item whose put throws, as org.json does for NaN or infinite doubles, is left out of the
     * array.
     */
    public static  String valueTableListToJsonString(ArrayList<ClassValueTableItem> properties) {
        if (properties==null) {
            return "";
        }
        JSONArray jArray = new JSONArray();
        JSONObject jGroup;
        for (int i=0;i<properties.size();i++) {
            jGroup = new JSONObject();
            ClassValueTableItem item= properties.get(i);
            try{
                jGroup.put("value1",item.value1);
                jGroup.put("value2",item.value2);

                jArray.put(jGroup);
            }catch (JSONException ex) {}
        }
        String s=jArray.toString();
        return s;
    }

    public static  ArrayList<ClassValueTableItem> jsonStringToValueTableList(String jsonString) {
        ArrayList<ClassValueTableItem> values=new ArrayList<>();
        // Invalid JSON gives an empty list.
        if (PublicVoids.isJSONValid(jsonString)==false) return values;
        // The first JSONException, such as from an element that is not an object or lacks a key,
        // ends the parse, and the items read before it are returned.
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int a=0;a<=jArray.length();a++){
                ClassValueTableItem item=new ClassValueTableItem();
                JSONObject jObject = jArray.getJSONObject(a);
                item.value1=jObject.getDouble("value1");
                item.value2=jObject.getDouble("value2");

                values.add(item);
            }
        } catch (JSONException e) {
        }
        return values;
    }

    /**
     * Returns true on failure and false on success. Data rows start at row 1 and take their values
     * from columns 1 and 2; e.g. a row holding 3, 0.5, 12 becomes the pair (0.5, 12).
     */
    public static boolean readValueTableFromExcelFile(Context context, String fileName, ArrayList<ClassValueTableItem> properties) {
        boolean error=false;
        Workbook workbook = null;
        // Rows collect in a separate list so the caller's list is replaced only after the whole
        // sheet parses.
        ArrayList<ClassValueTableItem> newProperties=new ArrayList<>();

        try {
            workbook = Workbook.getWorkbook(new File(fileName));
            Sheet sheet = workbook.getSheet(0);
            for (int i = 1; i < sheet.getRows(); i++) {
                ClassValueTableItem item = new ClassValueTableItem(0, 0);

                double val;


                Cell inputValueCell = sheet.getCell(1, i);
                // A missing or non-numeric cell, including a blank one whose empty contents fail
                // parseDouble, marks an error and stops reading at that row.
                if (inputValueCell == null) error=true;
                else {
                    String inKey = inputValueCell.getContents().toString().trim();
                    String tag2NumberCellString = inKey;
                    try {
                        val = Double.parseDouble(tag2NumberCellString);
                        item.value1 = val;
                    } catch (NumberFormatException ex) {
                        error=true;
                    }
                }
                if (error)  break;


                Cell outputValueCell = sheet.getCell(2, i);
                if (outputValueCell == null) error=true;
                else {
                    String tag1Cell = outputValueCell.getContents().toString().trim();
                    String tag1StringCell = tag1Cell;
                    try {
                        val = Double.parseDouble(tag1StringCell);
                        item.value2= val;
                    } catch (NumberFormatException ex) {
                        error=true;
                    }
                }
                if (error)  break;

                newProperties.add(item);
            }
        } catch (IOException ex) {
            error=true;
            // Shows the library's error message to the user as a long toast.
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }catch(BiffException ex) {
            error=true;
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }finally {
            // Closes the workbook whether reading succeeded or not.
            if(workbook !=null)
                workbook.close();
        }

        // On any error the caller's list stays exactly as it was.
        if (!error) {
            properties.clear();
            properties.addAll(newProperties);
        }
        return error;
    }
    /**
     * Replaces any existing file and passes any jxl exception to the caller. Values are written as
     * text labels with Java's default double formatting; e.g. an item (2.5, 7) at list index 1
     * becomes row 2 holding "2", "2.5" and "7.0", which the reader parses back.
     */
    public static void saveValueTableToExcelFile(ArrayList<ClassValueTableItem> properties, String fileName) throws IOException,RowsExceededException, WriteException {
        File file = new File(fileName);
        if (file.exists()) file.delete();
        WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName));

        WritableSheet sheet = workbook.createSheet("Virtuino", 0);

        String [] labelArray=new String[]{"Index","Input Value","Output Value"};

        for(int i=0;i<labelArray.length;i++) {
            Label label = new Label(i, 0, "" + labelArray[i]);
            sheet.addCell(label);
        }

        for(int i=0;i<properties.size();i++){
            ClassValueTableItem item=properties.get(i);
            Label label;
            label = new Label(0, i+1, ""+(i+1));
            sheet.addCell(label);
            label = new Label(1, i+1, ""+item.value1);
            sheet.addCell(label);
            label = new Label(2, i+1, ""+item.value2);
            sheet.addCell(label);
        }

        workbook.write();
        workbook.close();
    }

}
