package com.lanralia.app.solitari;

import android.content.Context;
import android.os.Build;

import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.LagModels;
import com.lanralia.app.solitari.web.vo.LagModels.LagModelVO;

import java.util.Iterator;

public class Device {
  private int lagType = -1;
  private static final Device instance = new Device();

  private Device() { }

  /**
   * Matches exactly one manufacturer and model pair, ignoring case.
   */
  public static boolean isLagModelForCheckSchedule() {
    return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("CLT-L29");
  }

  /**
   * Ritorna true se il device in uso ha dei problemi noti, è lento ecc
   */
  public boolean isLagModel(Context ctx) {
    // The result is cached after the first lookup; -1 means not yet computed.
    if (lagType == -1) {
      StaticJsonResourceServiceFactory factory = StaticJsonResourceServiceFactory.getInstance();
      LagModelVO vo = factory.lagModels(ctx).get();
      if (vo != null) {
        Iterator<LagModels.LagModel> iterator = vo.getLagModels().iterator();
        while (iterator.hasNext()) {
          // Becomes lagged when any listed model reports isLagged.
          if (iterator.next().isLagged()) {
            lagType = 1;
            break;
          }
        }
      }
      else
        lagType = 0; //se non ho trovato l'info continuo a considerarlo un device normale
    }
    return lagType == 1;
  }

  public static Device getInstance() {
    return instance;
  }
}
