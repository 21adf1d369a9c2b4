package tiny.lib.sorm.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One column of an {@link Index}; an empty collate() adds no COLLATE clause.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface IndexColumn {
	String name();

	String collate() default "";

	boolean descending() default false;
}
