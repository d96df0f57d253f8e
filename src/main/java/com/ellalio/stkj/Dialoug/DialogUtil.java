/*
 * Shows a plain list dialog of the given strings at a given pixel width and hands the tapped
 * string, not its index, to the listener before closing the dialog.
 */
package com.ellalio.stkj.Dialoug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * @描述 选择项对话框
 *
 */

public class DialogUtil {

    //显示选择项对话框,点击后回传所选项的文字
    public static void showItemSelectDialog(Context context, int width, final OnItemSelectedListener listener, final String... items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index in items, so the listener receives exactly the text that
                // was displayed.
                listener.getSelectedItem(items[which]);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The width is written into the shown dialog's window attributes, so it takes effect on
        // the visible window; the value is in pixels.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
    }
}
