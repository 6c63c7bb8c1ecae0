package com.lanveria.jsontoview.tool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a holder field to be filled with the view of that id name (the field's name when empty).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DynamicViewId {
	/**
	 * Empty means the field's own name is the view's id name.
	 */
	String id() default "";
}
