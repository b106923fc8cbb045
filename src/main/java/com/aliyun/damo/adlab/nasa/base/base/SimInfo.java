/*
 * An empty class with no fields or methods.
 */
package com.aliyun.damo.adlab.nasa.base.base;

public class SimInfo{
}
