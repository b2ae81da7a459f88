/*
 * Stand-in for the licence server's client of the sibling attendance app (kd.wtc.wtbs). The licence server is not to be had: it always refuses, so a licence is never granted; releasing one asks nothing of it.
 */
package kd.wtc.wtbs.business.license;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public class WTCCertCommonHelper {

    public static String refusal() {
        return ResManager.loadKDString("许可校验未通过：许可服务拒绝了本次请求。", "WTCCertCommonHelper_0", "wtc-wtbs-business");
    }

    public static void CertAddByAttPerson(String certCode, String entity, List<Long> attPersonIds) {
        if (attPersonIds != null && !attPersonIds.isEmpty()) {
            throw new KDBizException(refusal());
        }
    }

    public static void CertDeleteByAttPerson(String certCode, String entity, List<Long> attPersonIds) {
    }
}
