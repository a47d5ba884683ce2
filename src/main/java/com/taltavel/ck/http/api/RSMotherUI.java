/*
 * Holds a mother's profile. The string fields all start empty rather than null, and the selected
 * symptom codes and the default symptom labels are kept as lists.
 */
package com.taltavel.ck.http.api;

import java.util.ArrayList;

public class RSMotherUI {

    /**
     * parity : 1
     * deliveryMode : 1
     * deliveryDate : 1696400032488
     * lateralEpisiotomy : 0
     * muscleTear : 0
     * birthday : 1696400032488
     * lochia : 1
     * otherSymptom : ["0","1","2","3","4"]
     * dossierFlag : 1
     * defaultOtherSymptomList : ["未产生症状","腰痛","脚踝痛","下腹疼痛","四肢无力"]
     * mmkUserCode : 请管理员核对
     */

    public String mobile = "";
    public String realName = "";
    public String parity = "";
    public String deliveryMode = "";
    public String deliveryDate = "";
    public String lateralEpisiotomy = "";
    public String muscleTear = "";
    public String birthday = "";
    public String lochia = "";
    public String dossierFlag = "";
    public String mmkUserCode = "";
    /**
     * Both lists start empty rather than null. In the sample above, the five selected codes line
     * up with the five default symptom labels.
     */
    public ArrayList<String> otherSymptom = new ArrayList<>();
    public ArrayList<String> defaultOtherSymptomList = new ArrayList<>();
}
