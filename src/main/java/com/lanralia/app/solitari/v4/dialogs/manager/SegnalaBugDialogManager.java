/*
 * Collects a bug description and a contact email in an alert dialog, validates them and sends a
 * bug report through WebClient, then shows a toast with the result. The constructor inflates the
 * form once and registers this object as the text watcher of both fields. buildAndShow() creates
 * the dialog and takes over the positive button so that only a valid form closes it. On send,
 * getMailBody() and buildReportBugVO() produce the payload, and subclasses override them together
 * with the title hook to add game details.
 */
package com.lanralia.app.solitari.v4.dialogs.manager;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanralia.app.solitari.AsyncTaskRunner;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.AppVersion;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.web.WebClient;
import com.lanralia.app.solitari.web.vo.ReportBugVO;

/**
 * Classe che gestisce la segnalazione di bug.
 */
public class SegnalaBugDialogManager implements View.OnClickListener, TextWatcher
{
    /**
     * Minimum length of the trimmed description, in characters.
     */
    private static final int DESC_BUG_MIN_LENGTH = 100;
    
    /**
     * Protected so subclasses can read the typed text, as packInfo() does.
     */
    protected final TextInputEditText descrizioneBugEditText;
    protected final TextInputLayout descrizioneBugEditTextLayout;
    protected final TextInputEditText emailEditText;
    protected final TextInputLayout emailEditTextLayout;
    
  
    private final View container;
    
    /**
     * Set only by buildAndShow(), and onClick() dismisses it, so buildAndShow() must run before
     * the send button can be used.
     */
    private AlertDialog dialog;
    
    private final Context context;
    
    public SegnalaBugDialogManager(Context context)
    {
        this.context = context;
        container = LayoutInflater.from(context).inflate(R.layout.segnala_bug_view, null);
        
        descrizioneBugEditText = container.findViewById(R.id.descrizioneBugEditText);
        descrizioneBugEditText.addTextChangedListener(this);
        descrizioneBugEditTextLayout = container.findViewById(R.id.descrizioneBugEditTextLayout);
        
        emailEditText = container.findViewById(R.id.emailEditText);
        emailEditText.addTextChangedListener(this);
        emailEditTextLayout = container.findViewById(R.id.emailEditTextLayout);
    }
    
    
    
    
    protected String getDialogTitle()
    {
        return context.getString(R.string.v4_email_segnala_bug_dialog_title);
    }
    
    protected String getMailSubject()
    {
        return context.getString(R.string.v4_email_segnala_bug_oggetto);
    }
    
    /**
     * The body string resource is filled with the app version name, the Italian and French deck
     * styles joined by a space, the OS release, manufacturer|brand, model|device and the packed
     * form text.
     */
    protected String getMailBody()
    {
        AppVersion appVersion = AppVersion.getInstance(context);
        
        String frenchStyle = Pref.italianDeckStyle() + " " + Pref.frenchDeckStyle();
        String osVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER + "|" + Build.BRAND;
        String model = Build.MODEL + "|" + Build.DEVICE;
        String packedInfo = packInfo();
        
        return context.getString(R.string.v4_email_segnala_bug_body, appVersion.getNomeVersioneCorrente(), frenchStyle, osVersion, manufacturer, model, packedInfo);
    }
    
    /**
     * Hook that turns the body and email into the payload sent by inviaMail(). The base version
     * builds a plain ReportBugVO.
     */
    protected ReportBugVO buildReportBugVO(String message, String emailAddress)
    {
        ReportBugVO reportBugVO = new ReportBugVO();
        reportBugVO.setDescription(message);
        reportBugVO.setEmailAddress(emailAddress);
        return reportBugVO;
    }
    
    /**
     * @return informazioni aggiuntive da includere nella mail.
     */
    protected String packInfo()
    {
        return descrizioneBugEditText.getText().toString().trim() + "\nFrom:" + emailEditText.getText();
    }
    
    protected Context getContext()
    {
        return context;
    }
    
    /**
     * Both buttons get null listeners in the builder. After show() the positive button's click
     * listener is replaced with this object, which bypasses AlertDialog's automatic dismiss, so a
     * failed validation keeps the dialog open. getButton() only returns the button once the dialog
     * has been shown, hence the order.
     */
    public void buildAndShow()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(getDialogTitle());
        builder.setView(container);
        builder.setNegativeButton(R.string.v4_annulla_invio_segnalazione, null);
        builder.setPositiveButton(R.string.v4_invia_segnalazione, null);
        builder.setCancelable(false);
        
        dialog = builder.create();
        dialog.show();
        
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
        descrizioneBugEditText.requestFocus();
    }
    
    /**
     * Checks run in order and stop at the first failure, which sets an error on that one field
     * only. For example, a 40-character description with an empty email shows only the length
     * error.
     */
    private boolean validate()
    {
        if (Utils.isEmpty(descrizioneBugEditText.getText().toString()))
        {
            descrizioneBugEditTextLayout.setError(context.getString(R.string.edit_text_error_obbligatorio));
            return false;
        }
        else if (descrizioneBugEditText.getText().toString() != null && descrizioneBugEditText.getText().toString().trim().length() < DESC_BUG_MIN_LENGTH)
        {
            descrizioneBugEditTextLayout.setError(context.getString(R.string.edit_text_error_lunghezza_minima, String.valueOf(DESC_BUG_MIN_LENGTH)));
            return false;
        }
        else if (Utils.isEmpty(emailEditText.getText().toString()))
        {
            emailEditTextLayout.setError(context.getString(R.string.edit_text_error_obbligatorio));
            return false;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches())
        {
            // The error repeats the typed address in front of the localized message.
            final String emailErrate = emailEditText.getText() + " " + context.getString(R.string.v4_email_segnala_bug_email_non_valida);
            emailEditTextLayout.setError(emailErrate);
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * The payload, including the body that reads the form fields, is built before the task starts.
     * The background step only makes the network call.
     */
    private void inviaMail()
    {
        final ReportBugVO reportBugVO = buildReportBugVO(getMailBody(), emailEditText.getText().toString());
        final WebClient webClient = WebClient.getInstance(getContext());
        
        new AsyncTaskRunner<Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                try
                {
                    // An unsuccessful response and any exception both yield false, so the user
                    // sees the error toast in either case.
                    if (!webClient.reportBug(reportBugVO).isSuccessful())
                    {
                        return false;
                    }
                }
                catch (Exception e)
                {
                    Log.e("MAIL", "Impossibile inviare la mail", e);
                    return false;
                }
                return true;
            }
            
            @Override
            protected void onPostExecute(Boolean success)
            {
                if (success)
                {
                    Risorse.getIstanza(context).toast(context, R.string.v4_email_segnala_bug_success);
                }
                else
                {
                    Risorse.getIstanza(context).toast(context, R.string.v4_email_segnala_bug_error);
                }
            }
        }.execute();
        
    }
    
    
    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed right after the send starts. The result arrives later as a toast
        // shown with the stored context.
        if (validate())
        {
            inviaMail();
            dialog.dismiss();
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    
    }
    
    /**
     * The changed Editable is compared by identity with each field's Editable to find which field
     * was edited. Typing then clears the error on that field only.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s == emailEditText.getEditableText())
        {
            emailEditTextLayout.setError(null);
        }
        else if (s == descrizioneBugEditText.getEditableText())
        {
            descrizioneBugEditTextLayout.setError(null);
        }
    }
}
