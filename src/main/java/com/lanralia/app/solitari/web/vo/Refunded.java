/*
 * Holds a process-wide list of refunded ids read from JSON. saveLocally stores a stream as a file
 * in the app's files directory and parses it with Gson. If that file could not be created or
 * written, it parses the bundled asset with the same name instead. getRefunded retries the load
 * whenever the list is null and can still return null.
 */
package com.lanralia.app.solitari.web.vo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Refunded {

  private final String REFUNDED_FILENAME = "refunded.json";

  private static Refunded instance;
  private File remoteFile;
  private Context context;
  /**
   * Once true, it stays true, so every later load reads the bundled asset instead of the saved
   * file.
   */
  private boolean remoteError;

  /**
   * Empty until saveLocally runs, so getRefunded returns an empty list before then, not null.
   */
  private List<RefundedId> refundedIds = new ArrayList<>();

  public static class RefundedVO {
    private List<RefundedId> refundedIds;

    public List<RefundedId> getRefundedIds() {
      return refundedIds;
    }
  }

  public static class RefundedId {
    private String id;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }
  }

  private Refunded(Context context) {
    this.context = context;
    this.remoteFile = new File(context.getFilesDir(), REFUNDED_FILENAME);
    if (!this.remoteFile.exists()) {
      try {
        this.remoteFile.createNewFile();
      } catch (Exception e) {
        this.remoteError = true;
      }
    }
  }

  public void saveLocally(InputStream is) {
    if (is != null) {
      byte buffer [] = new byte[4096];
      int nRead;
      try {
        // Overwrites the previous copy; the caller's stream is not closed here.
        OutputStream output = new FileOutputStream(remoteFile);
        while ((nRead = is.read(buffer)) != -1) {
          output.write(buffer, 0, nRead);
        }
        output.flush();
        output.close();
      } catch (Exception e) {
        remoteError = true;
      }
    } else {
      remoteError = true;
    }
    this.load();
  }

  // Reads the saved copy, or the bundled asset if saving it failed
  private void load() {
    try {
      if (!remoteError) {
        Gson gson = new Gson();
        Refunded.RefundedVO vo = gson.fromJson(new FileReader(remoteFile), Refunded.RefundedVO.class);
        this.refundedIds = vo.refundedIds;
      } else {
        Log.e("Refunded", "Read locally");
        Gson gson = new Gson();
        Refunded.RefundedVO vo = gson.fromJson(new InputStreamReader(context.getAssets().open(REFUNDED_FILENAME)), Refunded.RefundedVO.class);
        this.refundedIds = vo.refundedIds;
      }
    } catch (Exception e) {
      // A null list makes the next getRefunded call attempt another load.
      this.refundedIds = null;
      Log.e("ECC", "CC", e);
    }
  }

  public List<RefundedId> getRefunded() {
    if (this.refundedIds == null) {
      this.load();
    }
    return this.refundedIds;
  }

  /**
   * Only the first context is kept.
   */
  public static Refunded getInstance(Context context) {
    if (instance == null) {
      instance = new Refunded(context);
    }
    return instance;
  }
}
