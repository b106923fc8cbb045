/*
 * Runtime-visible annotation on types that holds an api name, empty by default, and a version
 * string that defaults to 1.0.
 */
package com.aliyun.damo.adlab.nasa.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {

    // api 名称
    String Api() default "";

    // api 版本号
    String Version() default "1.0";
}
