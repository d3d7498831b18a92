/*
 * Lists files by name and last-modified date and time, and gives each row a button that opens a
 * menu for sending the file by email or deleting it. The email path wraps the file in a
 * FileProvider content URI and starts a send intent limited to email apps. The delete path asks
 * for confirmation, deletes the file on disk, and only then removes the entry from listData and
 * redraws. Because listData is held by reference, a deletion also changes the caller's list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterPublicFileList extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Resources res;
    private ArrayList<File> listData;
    private Context context;
    /**
     * The context is kept because dialogs, toasts, the file provider and startActivity all need it
     * after construction.
     */
    public ListAdapterPublicFileList(Context aContext, ArrayList<File> listData) {
        this.listData = listData;
        context=aContext;
        res = aContext.getResources();
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final File flist_item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_filename.setText(flist_item.getName());
        // Both parts come from lastModified milliseconds, formatted with ActivityMain's shared
        // date and time formatters; File.lastModified returns 0 for a missing file, which is then
        // formatted as if it were a real time.
        holder.TV_created_date.setText(res.getString( R.string.load_save_created_intro)+" "+ActivityMain.TheDateFormat.format(flist_item.lastModified())+" "+ActivityMain.TheTimeFormat.format(flist_item.lastModified()));
        // Rebound on every bind so the button acts on the file and position now shown by this
        // possibly recycled row.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileOptionsMenu(flist_item,position);
            }
        });


        return convertView;
    }

    /**
     * Builds a new dialog on each call, listing two actions whose ids 0 and 1 pick the branch
     * below; the dialog closes after either action runs.
     */
    public void showFileOptionsMenu(final File file, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> list = new ArrayList<ClassIconTextListItem>();
        list.add(new ClassIconTextListItem( res.getString( R.string.public_send_file_by_email),R.drawable.icon_email, 0));
        list.add(new ClassIconTextListItem( res.getString( R.string.public_delete_file), R.drawable.icon_delete, 1));
        ListAdapterIconText adapter=new ListAdapterIconText(context,list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                ClassIconTextListItem selectedItem = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position2);
                // The switch uses the item's id, not its position, so the menu entries can be
                // reordered without changing what each one does.
                switch (selectedItem.id) {
                    case 0:
                        sendProjectByEmail2(file);
                        dialog.dismiss();
                        break;
                    case 1:
                        deleteFile(file, position);
                        dialog.dismiss();
                        break;
                }
            }
        });dialog.show();

    }

    /**
     * A bare "mailto:" selector limits the chooser to email apps. The file is attached through a
     * content URI of the app's file provider, which lets the email app read it.
     */
    public void sendProjectByEmail2(File file) {
        String subject="Virtuino file";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for the app; FileProvider.getUriForFile throws IllegalArgumentException when no
        // such provider exists or the file lies outside its configured paths.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting the intent only when some activity resolves it avoids
        // ActivityNotFoundException; when no email app is present, the tap does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Shows a yes/no dialog; only the yes button touches the file or the list.
     */
    private void deleteFile(final File file, final int position){
        final Dialog dialog_yes_no=new Dialog(context);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(res.getString( R.string.load_save_delete_intro)+"\n"+file.getName());
        final  TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The list entry is removed only when File.delete returns true; a false
                    // result, for example for a file already gone, leaves the row in place, and a
                    // thrown exception such as SecurityException is shown as a toast.
                    if (file.delete()) {
                        // position is the row index captured when the row was bound, so it points
                        // at the right entry only if the list has not changed since.
                        listData.remove(position);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    PublicVoids.showToast(context,e.getMessage());
                }
                // The dialog is dismissed whether the deletion succeeded, failed or threw.
                dialog_yes_no.dismiss();
            }
        });
        TV_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }

    /**
     * Caches the row's views; IV_delbutton holds the IV_delete view, which opens the options menu
     * rather than deleting directly.
     */
    class ViewHolder {
        TextView TV_filename;
        TextView TV_created_date;
        ImageView IV_delbutton;
    }

}
