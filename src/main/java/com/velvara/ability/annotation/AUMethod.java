/*
 * Run-time annotation naming the ability key, method name, call type and remote package that a
 * method's replaced body calls.
 */
package com.velvara.ability.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose body AbilityIndexAop replaces with an ability call. An empty name means the
 * Java method's name, an empty rmtPackage this app's package; type takes AUConstant.TYPE_*.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AUMethod {
    String key();
    String name() default "";
    /**
     * Has no default, so every use must pick a type.
     */
    byte type();
    String rmtPackage() default "";
}
