/*
 * Builds an alert dialog with an icon, title, message and one positive button wired to the given
 * listener, and returns it without showing it, so the caller must call show().
 */
package com.ellalio.stkj.Dialoug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @描述 普通提示对话框
 *
 */

public class DialogTool {

    //创建带图标、标题、内容和一个按钮的对话框(不显示)
    public static Dialog createNormalDialog(Context context, int iconId, String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, onClickListener);
        return builder.create();
    }
}
