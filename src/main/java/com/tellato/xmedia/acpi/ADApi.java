package com.tellato.xmedia.acpi;

import com.tellato.xmedia.requester.ADXMediaADImp;

/**
 * 广告相关接口<br>
 * 接口包含：设备签名、广告内容、广告播放上报. The calls are those of ADXMediaADImp, which talks to
 * the ad server set in ADApiManager.
 */
public class ADApi extends ADXMediaADImp {
}
