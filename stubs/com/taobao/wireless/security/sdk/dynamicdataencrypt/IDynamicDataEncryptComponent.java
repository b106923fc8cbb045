// Stand-in for Security Guard's dynamic data encryption: reversible local encryption of text.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    String dynamicEncryptDDp(String plain);

    String dynamicDecryptDDp(String cipher);
}
