/*
 * Stand-in for the licence server's client of the sibling attendance app (kd.wtc.wtbs). The licence server is not to be had: it always refuses, so a licence is never granted; releasing one asks nothing of it.
 */
package kd.wtc.wtbs.business.license;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public class WTCCertCommonHelper {

    public static String refusal() {
        return ResManager.loadKDString("许可校验未通过：许可服务拒绝了本次请求。", "WTCCertCommonHelper_0", "wtc-wtbs-business");
    }

    /**
     * Asks the licence server for licences of these persons. It always refuses, so any person
     * given makes the answer forbidden, with the refusal as the message to show; with none to
     * license there is nothing to ask, and nothing is forbidden or shown.
     */
    public static Map<String, Object> certCheckByAttPerson(String certCode, String entity, List<Long> attPersonIds) {
        boolean asked = attPersonIds != null && !attPersonIds.isEmpty();
        Map<String, String> msg = new HashMap<>();
        msg.put("showMessage", String.valueOf(asked));
        msg.put("showMessageType", "1");
        msg.put("message", asked ? refusal() : "");
        Map<String, Object> answer = new HashMap<>();
        answer.put("isforbidden", asked);
        answer.put("msg", msg);
        return answer;
    }

    /** Asks the licence server for this many more licences: any number above zero is forbidden; the refusal is the answer, with no notice beside it. */
    public static Map<String, Object> verifySize(String certCode, String entity, int count) {
        Map<String, String> msg = new HashMap<>();
        msg.put("infoType", count > 0 ? "FORBIDDEN" : "OK");
        msg.put("showMessage", "false");
        msg.put("message", count > 0 ? refusal() : "");
        Map<String, Object> answer = new HashMap<>();
        answer.put("msg", msg);
        return answer;
    }

    public static void CertAddByAttPerson(String certCode, String entity, List<Long> attPersonIds) {
        if (attPersonIds != null && !attPersonIds.isEmpty()) {
            throw new KDBizException(refusal());
        }
    }

    public static void CertDeleteByAttPerson(String certCode, String entity, List<Long> attPersonIds) {
    }
}
