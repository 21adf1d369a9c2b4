package tiny.lib.misc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a screen or fragment inflates, as an "R.layout.x" path (in value or layout);
 * read by ViewBinder.inflate.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutAnnotation {
    String value() default "";

    String layout() default "";
}
