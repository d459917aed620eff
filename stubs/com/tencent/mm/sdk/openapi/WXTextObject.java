// Stand-in for the WeChat open SDK's WXTextObject (not served by any registry); the app only
// names the class.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
}
