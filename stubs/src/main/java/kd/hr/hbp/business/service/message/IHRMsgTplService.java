/*
 * Stand-in for the sibling HR platform app's message-centre consumer type (kd.hr.hbp).
 */
package kd.hr.hbp.business.service.message;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public interface IHRMsgTplService {
    HRMServiceResult consumerSaveMsg(DynamicObject message);
}
