/*
 * Subclass of Error with no members; only its type carries meaning.
 */
package com.aliyun.damo.adlab.nasa.base.throwable;

public class NoTokenError extends Error {
}
