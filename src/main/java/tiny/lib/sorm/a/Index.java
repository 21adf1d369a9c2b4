/*
 * Describes one CREATE INDEX statement built by createIndexSql. It can only annotate other
 * annotations, so it appears inside Indexes.
 */
package tiny.lib.sorm.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Index {
	String name();

    boolean unique() default false;

    IndexColumn[] columns();
}
