/*
 * Type annotation, kept at runtime, that carries an array of string tags.
 */
package com.valmelia.booking.lib.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tags {

    String[] value();
}
