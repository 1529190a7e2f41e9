/*
 * Screen that celebrates a new record and lets the user share a screenshot of it. onCreate reads a
 * Solitario and a Record from the intent extras and fills the record's labels according to its
 * type in preparaRecord. It then swaps the Solitario for the instance SolitariManager holds under
 * the same name and fills the views. Tapping the share text copies the window pixels of the
 * screenshot container with PixelCopy, caches the bitmap as a Uri, grants access to the resolved
 * packages and opens a chooser. Back and the close chip group both play a click and finish the
 * activity.
 */
package com.lanralia.app.solitari.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.chip.ChipGroup;
import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.stats.Record;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.List;

public class ShareRecordActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int SHARE_RECORD_ACTIVITY_CODE = 100;

    private final String TAG = "ShareRecordActivity";


    private Record record;
    private Solitario solitario;
    private final StringBuffer descrizione = new StringBuffer();

    private TextView icona;
    private TextView share;

    private AppCompatImageView iconaSolitarioIV;
    private AppCompatTextView descSolitarioTV;
    private Bitmap appIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is enabled from the start, so every back press goes through esci and plays
        // the click sound instead of the default finish.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                esci();
            }
        });

        DeprecationUtils.setFullScreen(getWindow());

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Risorse risorse = Risorse.getIstanza(this);

        AllRes.loadAll(this);

        // Both extras are required; a missing extras bundle or a missing record makes onCreate
        // fail. The record is read under the literal key "record", not an SFExtraData constant.
        solitario = (Solitario) getIntent().getExtras().get(SFExtraData.EXTRA_DATA_SOLITARIO);
        record = (Record) getIntent().getExtras().get("record");

        // Must run after both fields are set, because special records read
        // solitario.getNomiRisorsa, and before the description is built, because it writes the
        // labels that description uses.
        preparaRecord();

        // Special records put the value label first: with type label "A" and value label "B", a
        // normal record gives "A: B" and a special one gives "B: A".
        if (record.getTipo().equals(Record.TipoRecord.PARTITA_SPECIALE)) {
            descrizione.append(record.getLabelValore()).append(": ").append(record.getLabelTipo());
        } else {
            descrizione.append(record.getLabelTipo()).append(": ").append(record.getLabelValore());
        }

        // Replaces the instance deserialized from the intent with the manager's instance of the
        // same name; preparaRecord above still used the intent copy.
        solitario = SolitariManager.getInstance(this).getSolitario(solitario.getNome());

        // The layout is inflated only now, so every findViewById below depends on this line and
        // none may move above it.
        setContentView(R.layout.v4_share_record_activity);

        ((TextView) findViewById(R.id.complimenti_text)).setTypeface(risorse.getFontBold());
        ((TextView) findViewById(R.id.nuovo_record_text)).setTypeface(risorse.getFont());

        icona = findViewById(R.id.immagine_record);
        TextView tipoRecord = findViewById(R.id.descrizione_record_text);
        icona.setTypeface(risorse.getFontBold());
        icona.setTextColor(ContextCompat.getColor(this, R.color.secondary));
        // The large record text shows the value label and the line under it shows the type label,
        // mirroring the labels set in preparaRecord.
        icona.setText(record.getLabelValore());
        tipoRecord.setText(record.getLabelTipo());

        share = findViewById(R.id.condividi_tv);
        share.setTypeface(risorse.getFont());

        iconaSolitarioIV = findViewById(R.id.icona_solitario_iv);
        iconaSolitarioIV.setImageBitmap(SolitariManager.getInstance(this).getIconaSolitario(solitario));

        descSolitarioTV = findViewById(R.id.desc_solitario_tv);
        descSolitarioTV.setText(getString(R.string.share_record_solitaire_name, solitario.getLabel()));

        ChipGroup closeCG = findViewById(R.id.close);
        // Any change to the chip group's checked state closes the screen, whichever chip caused
        // it.
        closeCG.setOnCheckedStateChangeListener((group, checkedIds) -> esci());
        share.setOnClickListener(this);
    }

    /**
     * Needs API 26 because PixelCopy.request with a Window source is only available from Android
     * O.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void postRecord() {
        View backgroundView = findViewById(R.id.screenshot_container);

        // The bitmap matches the view's current size; a view with zero width or height makes
        // createBitmap throw, so this only works after layout.
        Bitmap imageToShare = Bitmap.createBitmap(backgroundView.getWidth(), backgroundView.getHeight(), Bitmap.Config.ARGB_8888);

        int[] viewLocation = new int[2];
        backgroundView.getLocationInWindow(viewLocation);
        // PixelCopy copies a region of the window, so the view's window offset is added: a
        // 1080x900 view at (0, 200) gives Rect(0, 200, 1080, 1100).
        Rect viewRect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + backgroundView.getWidth(), viewLocation[1] + backgroundView.getHeight());

        final Bitmap bitmap = imageToShare;

        // Runs on the looper of the Handler passed below, which is created on the thread calling
        // postRecord, the main thread when reached from onClick.
        PixelCopy.OnPixelCopyFinishedListener onPixelCopyFinishedListener = result -> {
            if (result == PixelCopy.SUCCESS) {
                Uri fileUri = Utils.cacheBitmapAndGetUri(ShareRecordActivity.this, bitmap);
                // If caching fails, the user sees the same error toast as a failed pixel copy and
                // nothing is shared.
                if (fileUri == null) {
                    Risorse.getIstanza(ShareRecordActivity.this).toast(ShareRecordActivity.this, R.string.share_record_error);
                    return;
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.store_link));
                sendIntent.setType("image/*");

                Intent shareIntent = Intent.createChooser(sendIntent, null);
                // Read and write permission on the cached Uri is granted to the package of each
                // activity the package manager resolves for the chooser intent, before the chooser
                // starts.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                ShareRecordActivity.this.startActivity(shareIntent);

            } else {
                Risorse.getIstanza(ShareRecordActivity.this).toast(ShareRecordActivity.this, R.string.share_record_error);
            }
        };

        // The copy is asynchronous; sharing happens only inside the listener once the result
        // arrives.
        PixelCopy.request(getWindow(), viewRect, bitmap, onPixelCopyFinishedListener, new Handler());
    }

    private void esci() {
        Suoni.suonaClick();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AllRes.loadAll(this);
    }

    private void preparaRecord() {
        Risorse risorse = Risorse.getIstanza(this);

        // Each known record type sets its type label; a type not listed here keeps whatever labels
        // the Record arrived with.
        if (record.getTipo().equals(Record.TipoRecord.PARTITE_CONSECUTIVE_VINTE)) {
            record.setLabelTipo(risorse.getString(this, R.string.vinte_consecutive));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_PIU_RAPIDA)) {
            record.setLabelTipo(risorse.getString(this, R.string.vinta_piu_rapida));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_CON_MENO_MOSSE)) {
            record.setLabelTipo(risorse.getString(this, R.string.vinta_meno_mosse));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_SPECIALE)) {
            // Only special records also overwrite the value label; their type label comes from
            // AssetsManager, keyed by the solitaire's resource names.
            record.setLabelValore(risorse.getString(this, R.string.speciale));
            AssetsManager assetsManager = AssetsManager.getInstance();
            record.setLabelTipo(assetsManager.getRecordSpeciale(this, solitario.getNomiRisorsa()));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_100_GIOCATE)) {
            record.setLabelTipo(risorse.getString(this, R.string.giocate_100));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_500_GIOCATE)) {
            record.setLabelTipo(risorse.getString(this, R.string.giocate_500));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_1000_GIOCATE)) {
            record.setLabelTipo(risorse.getString(this, R.string.giocate_1000));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_100_VINTE)) {
            record.setLabelTipo(risorse.getString(this, R.string.vinte_100));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_500_VINTE)) {
            record.setLabelTipo(risorse.getString(this, R.string.vinte_500));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_1000_VINTE)) {
            record.setLabelTipo(risorse.getString(this, R.string.vinte_1000));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_1G)) {
            record.setLabelTipo(risorse.getString(this, R.string.g1));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_3G)) {
            record.setLabelTipo(risorse.getString(this, R.string.g3));
        } else if (record.getTipo().equals(Record.TipoRecord.PARTITA_5G)) {
            record.setLabelTipo(risorse.getString(this, R.string.g5));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled and the field cleared so it is released once, when the activity
        // is destroyed.
        if (appIcon != null) {
            appIcon.recycle();
            appIcon = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click plays the sound, but only the share view triggers a screenshot.
        Suoni.suonaClick();

        if (v.getId() == R.id.condividi_tv) {
            postRecord();
        }
    }
}
