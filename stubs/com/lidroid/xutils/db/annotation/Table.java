// Stand-in for xUtils 2 (not served by any registry): marks an entity class and names its table.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Table name (the class's simple name when empty) and SQL run once right after the table is created. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name() default "";

    String execAfterTableCreated() default "";
}
