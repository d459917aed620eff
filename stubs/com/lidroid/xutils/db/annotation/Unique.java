// Stands in for xUtils 2's com.lidroid.xutils.db.annotation.Unique (not served by a registry), read by the DbUtils stand-in. Marks a column UNIQUE.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
