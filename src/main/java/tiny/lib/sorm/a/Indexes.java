/*
 * Class-level list of Index entries that getIndexes reads; when it is absent, getIndexes returns
 * an empty array.
 */
package tiny.lib.sorm.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Indexes {

    Index[] indexes();

}
