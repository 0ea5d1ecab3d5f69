// Stand-in for the maker SDK's enums (not served): the pages BFYMethod.openUrl can open.
package com.raldator.zh.bafenyilib.util;

public class Enum {
    public enum UrlType {
        UrlTypeUserAgreement, UrlTypePrivacy, UrlTypeFeedBack, UrlTypeMoreApp
    }
}
