/*
 * Runtime retention lets BaseApp.registerRouterService read interfaces through reflection;
 * singleton and priority default to false and 0.
 */
package com.valdevia.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A service the start registers under each of its interfaces. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class<?>[] interfaces();

    boolean singleton() default false;

    int priority() default 0;
}
