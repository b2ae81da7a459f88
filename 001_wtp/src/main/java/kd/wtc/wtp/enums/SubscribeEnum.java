/*
 * Lists subscribable events, each pairing a fixed event code with a multilingual description
 * bridge that getDesc turns into display text on every call.
 */
package kd.wtc.wtp.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 订阅事件枚举
 */
public enum SubscribeEnum {
    /**
     * 确认入职订阅
     */
    CONFIRM_ENTRY("MS20220823000445",new MultiLangEnumBridge("确认入职", "SubscribeEnum_0", "wtc-wtp-common"));

    private String code;
    private MultiLangEnumBridge desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    SubscribeEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }
}
