/*
 * Field annotation, kept at runtime, that names a field's database column and carries primary-key
 * and indexed flags, both false by default.
 */
package com.arcsoft.homelink.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DbColumn
{
    String columnName();
    boolean primaryKey() default false;
    boolean indexed() default false;

}
