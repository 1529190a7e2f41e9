/*
 * Decides once per process whether the running device matches an entry in a JSON device list, with
 * a separate fixed check at the end. saveLocally copies a stream into the app's files directory
 * and then parses it with Gson. If creating or writing that file failed, it parses the bundled
 * asset of the same name instead. isLagModel computes the answer lazily, loading again if the list
 * is null, and caches it in lagType.
 */
package com.lanralia.app.solitari.web.vo;

import android.content.Context;
import android.os.Build;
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

public class LagModels {

  /**
   * The same name is used for the file in the files directory and for the fallback asset.
   */
  private final String LAG_MODELS_FILENAME = "lagmodels.json";

  private Context context;
  private File remoteFile;
  /**
   * Set when file creation, copying or the stream fails, and never cleared, so every later load
   * reads the asset.
   */
  private boolean remoteError;

  /**
   * -1 means not yet computed, 0 no match, 1 match. It is never reset, so a later saveLocally does
   * not change an answer already given.
   */
  private int lagType = -1;
  private static LagModels instance;

  public static class LagModelVO {
    private List<LagModel> lagModels;

    public List<LagModel> getLagModels() {
      return lagModels;
    }
  }

  /**
   * Starts empty rather than null, so isLagModel called before saveLocally answers false without
   * reading anything.
   */
  private List<LagModel> lagModels = new ArrayList<>();

  private LagModels(Context context) {
    this.context = context;
    this.remoteFile = new File(context.getFilesDir(), LAG_MODELS_FILENAME);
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
        // Truncates any earlier copy and writes the stream in chunks of up to 4096 bytes; the
        // input stream itself is left open.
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
        LagModels.LagModelVO vo = gson.fromJson(new FileReader(remoteFile), LagModels.LagModelVO.class);
        // A null parse result makes this field access throw, which the catch turns into a null
        // list.
        this.lagModels = vo.lagModels;
      } else {
        Log.e("LagModels", "Read locally");
        Gson gson = new Gson();
        LagModels.LagModelVO vo = gson.fromJson(new InputStreamReader(context.getAssets().open(LAG_MODELS_FILENAME)), LagModels.LagModelVO.class);
        this.lagModels = vo.lagModels;
      }
    } catch (Exception e) {
      // Null marks the list as unloaded, so checkLagModel tries load again.
      this.lagModels = null;
    }
  }

  /**
   * The first entry that matches sets 1; a null list after a retry, or no match, sets 0.
   */
  private void checkLagModel() {
    if (this.lagModels == null) {
      this.load();
    }
    if (this.lagModels != null) {
      for (LagModel lagModel : this.lagModels) {
        if (lagModel.isLagged()) {
          this.lagType = 1;
          return;
        }
      }
    }
    this.lagType = 0;
  }

  public boolean isLagModel() {
    if (this.lagType == -1) {
      this.checkLagModel();
    }
    return this.lagType == 1;
  }

  /**
   * Only the first context is kept; later arguments are ignored.
   */
  public static LagModels getInstance(Context context) {
    if (instance == null) {
      instance = new LagModels(context);
    }
    return instance;
  }

  public static class LagModel {
    private String brand;
    private String manufacturer;
    private String model;
    private String device;

    public boolean isLagged() {
      // Both manufacturer and brand must match, ignoring case. Either model or device then
      // suffices; for example, a matching device with a different model still returns true. A null
      // field never matches.
      boolean check = Build.MANUFACTURER.equalsIgnoreCase(this.manufacturer) &&
          Build.BRAND.equalsIgnoreCase(this.brand);
      if (check) {
        return Build.MODEL.equalsIgnoreCase(this.model) || Build.DEVICE.equalsIgnoreCase(this.device);
      }
      return false;
    }

    @Override
    public String toString() {
      return "LagModel{" +
          "brand='" + brand + '\'' +
          ", manufacturer='" + manufacturer + '\'' +
          ", model='" + model + '\'' +
          ", device='" + device + '\'' +
          '}';
    }
  }

  /**
   * Checks one fixed manufacturer and model pair and ignores the loaded list.
   */
  public static boolean isLagModelForCheckSchedule() {
    return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") &&
        Build.MODEL.equalsIgnoreCase("CLT-L29");
  }
}
