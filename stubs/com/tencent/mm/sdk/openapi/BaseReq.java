// Stand-in for the WeChat SDK's request from WeChat to the app.
package com.tencent.mm.sdk.openapi;

/**
 * A plain class with only transaction; the SDK's BaseReq is abstract and declares getType.
 */
public class BaseReq {
    public String transaction;
}
