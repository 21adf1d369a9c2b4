/*
 * Runtime field annotation that appendColumnDef reads to add PRIMARY KEY AUTOINCREMENT, NOT NULL
 * and DEFAULT clauses to a column.
 */
package tiny.lib.sorm.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tiny.lib.sorm.Named;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	boolean primaryKey() default false;

	/**
	 * When false, the column is declared with a NOT NULL constraint.
	 */
	boolean notNull() default true;
	/**
	 * Appended verbatim after DEFAULT, so text values need their own SQL quotes; an empty string
	 * adds no default.
	 */
	String defaultValue() default "";
	boolean indexed() default false;

	Class<? extends Named> converter() default Named.class;

}
