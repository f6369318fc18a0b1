/*
 * Class annotation, kept at runtime, that gives an entry type its database table name.
 */
package com.arcsoft.homelink.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DbTable 
{
    /**
     * Table name
     * @return Table database name
     */
    String tableName();
}
