/*
 * Declares an empty package-private class in the network package.
 */
package com.aliyun.damo.adlab.nasa.common.network;

class ACUUtil {
}
