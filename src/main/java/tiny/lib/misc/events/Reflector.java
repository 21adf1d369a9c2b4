/*
 * Looks up methods and fields by name through a class and its superclasses and returns handles
 * already made accessible, so private members can be set or called. A failed lookup returns a
 * shared sentinel whose exists flag is false, instead of throwing. The handle operations catch any
 * exception, log it, and report failure as false or null.
 */
package tiny.lib.misc.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tiny.lib.log.Log;

/**
 * Reflection hacks
 */
public final class Reflector {
    @NonNull
    public static final ConstructorRef noConstructor = new ConstructorRef();
    @NonNull
    public static final MethodRef noMethod = new MethodRef(null);
    @NonNull
    public static final FieldRef noField = new FieldRef(null);

    /**
     * getDeclaredMethod sees one class only, so the loop climbs the superclass chain, searching
     * Object as well, and returns noMethod after Object or a null class. A null clazz throws
     * inside the try and is caught, leading to noMethod.
     */
    @NonNull
    public static MethodRef findMethod(@Nullable Class<?> clazz, @NonNull String name, Class<?>... parameterTypes) {
        while (true) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                return new MethodRef(method);
            } catch (Exception e) {
                if (clazz != null && clazz != Object.class) {
                    clazz = clazz.getSuperclass();
                } else {
                    return noMethod;
                }
            }
        }
    }

    /**
     * Unlike findMethod, this stops before Object, so Object is never searched; a null clazz
     * returns noField without any lookup.
     */
    @NonNull
    public static FieldRef findField(@Nullable Class<?> clazz, @NonNull String name) {
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                return new FieldRef(field);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
                if (clazz == Object.class) {
                    break;
                }
            }
        }
        return noField;
    }

    public static final class FieldRef {
        @Nullable
        public final Field field;
        public final boolean exists;

        public FieldRef(@Nullable Field form) {
            this.exists = null != form;
            this.field = form;
            if (null != form) {
                form.setAccessible(true);
            }
        }

        /**
         * Returns false and logs instead of throwing on any failure, including a missing field or
         * a wrong target type.
         */
        public final boolean set2(Object obj, Object value) {
            try {
                field.set(obj, value);
                return true;
            } catch (Exception e) {
                Log.error("Reflector.F(%s).set(%s)", e, new Object[]{null != field ? field.getName() : null, obj});
                return false;
            }
        }
    }

    public static final class MethodRef {
        @Nullable
        public final Method method;
        public final boolean exists;

        MethodRef(@Nullable Method m) {
            this.exists = null != m;
            this.method = m;
            if (null != m) {
                m.setAccessible(true);
            }
        }

        /**
         * A null result can mean no method, a call that threw, or a method that returned null. The
         * cast is unchecked, so a wrong T fails at the caller.
         */
        @Nullable
        public final <T> T invoke(Object object, Object... args) {
            if (!exists) {
                return null;
            }
            try {
                //noinspection unchecked
                return (T) method.invoke(object, args);
            } catch (Exception e) {
                Log.error("Method.M(%s).invoke(%s): ", e, new Object[]{null != method ? method.getName() : null, object});
                return null;
            }
        }
    }

    public static final class ConstructorRef {
        @Nullable
        public final Constructor constructor;
        public final boolean exists;

        ConstructorRef() {
            this.constructor = null;
            exists = false;
        }
    }
}
