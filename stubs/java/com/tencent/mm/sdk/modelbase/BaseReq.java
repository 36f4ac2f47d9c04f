// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): the base class of the requests
// that IWXAPI.sendReq takes. Not on Maven Central; this plain stand-in holds nothing of its own.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
