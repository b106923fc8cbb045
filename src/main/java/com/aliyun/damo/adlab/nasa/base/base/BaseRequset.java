/*
 * MTOP request object whose only content is a string map of request data, created empty per
 * instance.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseRequset implements IMTOPDataObject {
    public HashMap<String, String> data = new HashMap<>();
}
