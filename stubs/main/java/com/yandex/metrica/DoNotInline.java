// Stand-in for AppMetrica's DoNotInline marker annotation (no served AppMetrica holds it); it only
// marks a class or member for the code shrinker and has no effect at run time.
package com.yandex.metrica;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface DoNotInline {
}
