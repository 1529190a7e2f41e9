/*
 * Builds a list of identifier strings. When the application reports test mode, the list holds the
 * id of every enum constant, and one fixed id is appended in every case.
 */
package com.lanralia.app.solitari.v4;

import com.lanralia.app.solitari.SolitariApplication;

import java.util.ArrayList;
import java.util.List;

final public class AdTestDevices {

  public static List<String> getTestDevices() {

    List<String> listTestDevices = new ArrayList<>();

    if (SolitariApplication.isInTestMode()) {
      for (DEVICE_ID deviceId : DEVICE_ID.values()) {
        listTestDevices.add(deviceId.getId());
      }
    }
    // Added outside the test-mode check, so outside test mode the returned list holds exactly this
    // one entry, and it is never empty.
    listTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");

    return listTestDevices;
  }

  @SuppressWarnings("unused")
  private enum DEVICE_ID {
    TEST_RAZR("DEFF1C3829F5B6599D213F652F5CB579"),
    TEST_HW10L("FB113603770CBA2555840BE81A4E3C27"),
    TEST_HW_TABLET("6481D9842EC27190265FFA6456C61BB1"),
    XIAOMI_A2_("59BD49F1145B2B808BAFA66688C826DD"),
    SAMSUNG_A71("49E2B86FC83C6A522F99E95306F62AC6"),
    SAMSUNG_J415("3D68A29B82778E07CE5BDC994CE57053"),
    HUAWEI_MATEPAD_NO_PS("ACF4FFEFF5EEEE8D9D93191EB465540F");

    private final String id;

    DEVICE_ID(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
