/*
 * Builds two-button AlertDialogs. getEditDialog uses a fixed exit-edit prompt with cancel and
 * confirm labels, while getTipsDialog takes the message and both labels from the caller and
 * ignores taps outside. Each button calls the matching OnDialogButtonClick method, if one was
 * given, and then dismisses the dialog. Cancelling by another route runs neither callback.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltatix.photo.R;

public class DialogUtils {
    /**
     * All text comes from string resources, and the default cancel behavior is kept. The caller
     * has to show the returned dialog.
     */
    public static AlertDialog getEditDialog(Activity context,final OnDialogButtonClick dialogButtonClick){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getText(R.string.exit_edit_tip));
        builder.setNegativeButton(context.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialogButtonClick!=null){
                    dialogButtonClick.onNegativeButtonClick();
                }
                // The dialog is dismissed after the callback, so the callback still runs while the
                // dialog is on screen.
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialogButtonClick!=null){
                    dialogButtonClick.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    /**
     * Same button wiring as getEditDialog, but outside taps cannot close this dialog, so it ends
     * only by a button or the back key.
     */
    public static AlertDialog getTipsDialog(Context context,String tip,String negative, String positive,final OnDialogButtonClick dialogButtonClick){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(tip);
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialogButtonClick!=null){
                    dialogButtonClick.onNegativeButtonClick();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialogButtonClick!=null){
                    dialogButtonClick.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog= builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    public interface OnDialogButtonClick {
        void onNegativeButtonClick();

        void onPositiveButtonClick();
    }
}
