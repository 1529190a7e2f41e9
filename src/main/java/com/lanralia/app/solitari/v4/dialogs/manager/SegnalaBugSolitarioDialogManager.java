/*
 * Reports a bug from inside a running game. It reuses the base form, validation and sending, and
 * only overrides the hooks. The title and subject include the game's label. The body adds table
 * settings and game state read from the activity, and the payload carries the game's resource
 * names.
 */
package com.lanralia.app.solitari.v4.dialogs.manager;

import android.content.Context;
import android.os.Build;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.risorse.AppVersion;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.web.vo.ReportBugVO;
import com.lanralia.app.solitari.web.vo.ReportSolitaireBugVO;

public class SegnalaBugSolitarioDialogManager extends SegnalaBugDialogManager
{
    private final SolitarioV4Activity solitarioV4Activity;
    
    public SegnalaBugSolitarioDialogManager(Context context, SolitarioV4Activity solitarioV4Activity)
    {
        super(context);
        this.solitarioV4Activity = solitarioV4Activity;
    }
    
    @Override
    protected String getDialogTitle()
    {
        return getContext().getString(R.string.v4_email_segnala_bug_solitario_dialog_title, solitarioV4Activity.getSolitario().getLabel());
    }
    
    @Override
    protected String getMailBody()
    {
        AppVersion appVersion = AppVersion.getInstance(getContext());
        
        String frenchStyle = Pref.italianDeckStyle() + " " + Pref.frenchDeckStyle();
        String osVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER + "|" + Build.BRAND;
        String model = Build.MODEL + "|" + Build.DEVICE;
        // Any stored value other than IntPrefs.DX is reported as "SX".
        String posizionePozzo = Pref.posizionePozzo() == Pref.IntPrefs.DX ? "DX" : "SX";
        Float velocitaAnimazioni = Pref.velocitaAnimazioni();
        // Produces text such as "DDtrue - DTfalse", assuming both preferences are booleans.
        String dragAndDrop = "DD" + Pref.dragAndDrop() + " - DT" + Pref.doppioTap();
        Integer quanteVolteUndo = solitarioV4Activity.getTavolo().getQuanteVolteUndo();
        Boolean doppioClickUsato = solitarioV4Activity.getTavolo().isDoppioClickUsato();
        String packedInfo = packInfo();
        
        String text = getContext().getString(R.string.v4_email_segnala_bug_solitario_body, appVersion.getNomeVersioneCorrente(), frenchStyle, osVersion, manufacturer,
                model, posizionePozzo, velocitaAnimazioni, dragAndDrop, quanteVolteUndo, doppioClickUsato, packedInfo);
        
        // Newlines become <br/> tags here, unlike in the base body, so line breaks survive if the
        // body is read as HTML.
        return text.replaceAll("\n", "<br/>");
    }
    
    @Override
    protected String getMailSubject()
    {
        return getContext().getString(R.string.v4_email_segnala_bug_solitario_oggetto, solitarioV4Activity.getSolitario().getLabel());
    }
    
    @Override
    protected ReportBugVO buildReportBugVO(String message, String emailAddress)
    {
        // The returned subclass instance is sent unchanged by the base inviaMail(), adding the
        // game's resource names to the description and email.
        return new ReportSolitaireBugVO(
                solitarioV4Activity.getSolitario().getNomiRisorsa(),
                message,
                emailAddress);
    }
}
