// Stand-in for the console framework: marks a resource method that the console's search indexes.
package com.hp.tpd.share.search;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IndexResourceForSearch {
    Class<?> returnType();

    String category();

    String[] searchGroup() default {};
}
