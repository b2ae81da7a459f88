/*
 * Stand-in for the sibling attendance app's field checks (kd.wtc.wtbs): a card number is required when the mode asks for one, and holds letters and digits only.
 */
package kd.wtc.wtbs.business.web;

import kd.bos.dataentity.resource.ResManager;

public class DataBaseValidatorService {

    public static String checkCard(String card, Boolean mustInput) {
        if (card == null || card.trim().isEmpty()) {
            return Boolean.TRUE.equals(mustInput) ? ResManager.loadKDString("请填写“考勤卡号”。", "DataBaseValidatorService_0", "wtc-wtbs-business") : "";
        }
        if (!card.matches("[A-Za-z0-9]+")) {
            return ResManager.loadKDString("“考勤卡号”只能包含字母和数字。", "DataBaseValidatorService_1", "wtc-wtbs-business");
        }
        return "";
    }
}
