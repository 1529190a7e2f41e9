/*
 * Builds a Material alert dialog whose body is a loading layout with an optional message, and
 * which the user cannot dismiss. Every constructor funnels into the last one, which stores the
 * message for create() to apply.
 */
package com.lanralia.app.solitari.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanralia.app.solitari.R;

public class LoadingDialogBuilder extends MaterialAlertDialogBuilder {

    private final String message;

    public LoadingDialogBuilder(@NonNull Context context) {
        // A null message leaves the layout's own text in place. Passing 0 as the theme lets the
        // Material builder use its default dialog theme.
        this(context, 0, (String) null);
    }

    public LoadingDialogBuilder(@NonNull Context context, int messageId) {
        this(context, 0, messageId);
    }

    public LoadingDialogBuilder(@NonNull Context context, String message) {
        this(context, 0, message);
    }


    public LoadingDialogBuilder(@NonNull Context context, int themeResId, int messageId) {
        // The string resource is resolved immediately, so messageId must name an existing string.
        this(context, themeResId, context.getString(messageId));
    }

    public LoadingDialogBuilder(@NonNull Context context, int themeResId, String message) {
        super(context, themeResId);

        this.message = message;
    }

    @NonNull
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();

        // Clears the window background so that only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(null);

        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.app_loading_dialog_layout, null);
        if (this.message != null) {
            ((TextView) loadingView.findViewById(R.id.message_tv)).setText(this.message);
        }
        dialog.setView(loadingView);
        // Neither the back button nor a touch outside closes the dialog, so the caller must
        // dismiss it when loading ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
