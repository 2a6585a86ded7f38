package com.siemens.sdk.flow.trm.data.json.campaign;

/** A text property of the SDK in one language. */
public class TrmProperty {
    private String lang;
    private String code;

    public String getLang() {
        return lang;
    }

    public String getCode() {
        return code;
    }
}
