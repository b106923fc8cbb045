/*
 * Callback that TinyManager invokes with a reply for a registered page id.
 */
package com.aliyun.damo.adlab.nasa.b.tiny;

import java.util.HashMap;

public interface TinyMsgObserver<T> {
    HashMap<String, Object> onReceiveMessage(T object);
}
