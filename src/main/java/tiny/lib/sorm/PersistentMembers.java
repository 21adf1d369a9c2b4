/*
 * Maps persistent objects to and from several stored forms by reflection: a column-stream row,
 * JSON, an Android Parcel, and parcel bytes kept in a Bundle or Intent. MemberSet scans a class
 * and its superclasses once for eligible fields and sorts them into four groups: simple values,
 * value arrays, nested persistent objects and arrays of them. Each MemberSet is cached by class
 * and by class name. ColumnInfo and TypeInfo hold per-field access and type flags that the writers
 * and readers branch on. Writers and readers walk the groups in that fixed order, so stored data
 * must be read back with the same class layout. Writers call beforeStore first and afterStore on
 * success, and readers and copy call afterRestore when done.
 */
package tiny.lib.sorm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;
import tiny.lib.misc.events.TextUtil;
import tiny.lib.misc.events.EnumUtil;
import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.Table;
import tiny.lib.sorm.a.Persistent;
import tiny.lib.sorm.a.Ignore;
import tiny.lib.sorm.exceptions.NotWritableException;

public class PersistentMembers
{
  /**
   * Caches of scanned MemberSets keyed by class and by class name. Both are filled together and
   * guarded by the synchronized getPersistentMembers methods.
   */
  private static HashMap<Class<?>,MemberSet> itemsByClass =
      new HashMap<Class<?>,MemberSet>();
  private static HashMap<String,MemberSet> itemsByClassName =
      new HashMap<String,MemberSet>();
  /**
   * Class loader from the UI context, passed to Parcel.readValue so that values of application
   * classes can be resolved when reading.
   */
  private static ClassLoader classLoader = UiThread.getContext().getClassLoader();
  /**
   * One shared instance per converter class named in a Column annotation, created on first use by
   * ColumnInfo.
   */
  static HashMap<Class<? extends Named>,Named> maskers = new HashMap<Class<? extends Named>,Named>();

  /**
   * String-to-number parsers for byte, short, int and long, both primitive and boxed.
   * TypeInfo.convertValue uses them to turn pipe-separated row items back into numbers. Other
   * types have no entry, so their valueOfMethod is null.
   */
  static HashMap<Class<?>,Method> valueOfMethods = new HashMap<Class<?>,Method>();
  static HashMap<Class<?>,Object> primitivesDefaultValues;
  static {
    try {
      valueOfMethods.put(byte.class, Byte.class.getMethod("valueOf", new Class[]{String.class}));
      valueOfMethods.put(short.class, Short.class.getMethod("valueOf", new Class[]{String.class}));
      valueOfMethods.put(int.class, Integer.class.getMethod("valueOf", new Class[]{String.class}));
      valueOfMethods.put(long.class, Long.class.getMethod("valueOf", new Class[]{String.class}));

      valueOfMethods.put(Byte.class, Byte.class.getMethod("valueOf", new Class[]{String.class}));
      valueOfMethods.put(Short.class, Short.class.getMethod("valueOf", new Class[]{String.class}));
      valueOfMethods.put(Integer.class, Integer.class.getMethod("valueOf", new Class[]{String.class}));
      valueOfMethods.put(Long.class, Long.class.getMethod("valueOf", new Class[]{String.class}));
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    for (Method m : valueOfMethods.values())
      m.setAccessible(true);

    // Zero values stored into primitive fields when ColumnInfo.set receives null, because
    // reflection cannot put null into a primitive field.
    primitivesDefaultValues = new HashMap<Class<?>,Object>();
    primitivesDefaultValues.put(byte.class, (byte) 0);
    primitivesDefaultValues.put(short.class, (short) 0);
    primitivesDefaultValues.put(int.class, 0);
    primitivesDefaultValues.put(long.class, 0L);
    primitivesDefaultValues.put(boolean.class, false);
    primitivesDefaultValues.put(double.class, 0.0d);
    primitivesDefaultValues.put(float.class, 0f);
  } // static


  protected PersistentMembers() {}


  /**
   * Type flags computed once for a field type or an array element type. A primitive and its boxed
   * type get the same isInt, isLong and similar flag, so callers treat both alike.
   */
  public final static class TypeInfo {
    public final Class<?> type;
    public final boolean isString;
    public final boolean primitive;
    public final boolean isArray, isInt, isLong, isShort, isByte,
      isBoolean, isFloat, isDouble, isEnum;
    public final Object[] enumConstants;
    public final Method valueOfMethod;
    public final boolean isPersistent;
    private final Constructor<?> defaultConstructor;

    /** @param type not null: field type or array element type */
    public TypeInfo(Class<?> type) {
      this.type = type;
      primitive = type.isPrimitive();

      isByte = type == Byte.TYPE || type == Byte.class;
      isShort = type == Short.TYPE || type == Short.class;
      isInt = type == Integer.TYPE || type == Integer.class;
      isLong = type == Long.TYPE || type == Long.class;
      isFloat = type == Float.TYPE || type == Float.class;
      isDouble = type == Double.TYPE || type == Double.class;
      isBoolean = type == Boolean.TYPE || type == Boolean.class;
      isEnum = type.isEnum();
      // getEnumConstants returns null for a non-enum type, so enumConstants is only usable when
      // isEnum is true.
      enumConstants = type.getEnumConstants();

      isArray = type.isArray();
      isString = type == String.class;
      // True for subclasses of PersistentMembers, which are stored as nested objects rather than
      // as plain values.
      isPersistent = PersistentMembers.class.isAssignableFrom(type);
      valueOfMethod = valueOfMethods.get(type);

      // Only non-primitive types are probed for a no-argument constructor. A missing one leaves
      // defaultConstructor null, and createInstance then throws.
      Constructor<?> ctr = null;
      if (!primitive) {
        try {
          ctr = type.getDeclaredConstructor();
          ctr.setAccessible(true);
        } catch (NoSuchMethodException e) {
        }
      }
      defaultConstructor = ctr;
    }

    /**
     * Enums take an Integer ordinal and return the constant with that ordinal, falling back to the
     * first constant when none matches. For example, ordinal 2 of a three-constant enum gives the
     * third constant, and ordinal 7 gives the first. Other types go through valueOfMethod, so "42"
     * for an int element gives Integer 42. Any failure is rethrown as RuntimeException.
     */
    public final Object convertValue(Object value) {
      if (isEnum) {
        int intValue = (Integer)value;
        for (Object v : enumConstants)
          if (((Enum<?>)v).ordinal() == intValue)
            return v;
        return enumConstants[0];
      }
      try {
        return valueOfMethod.invoke(null, value);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Enums count as integral because the writers store them as their ordinal.
     */
    public final boolean isIntegral() {
      return isInt || isLong || isByte || isShort || isEnum;
    }

    public final boolean isFloating() {
      return isFloat || isDouble;
    }

    /**
     * Builds a fresh instance with the no-argument constructor; readFromJSONObject uses it for
     * nested objects. Throws when no such constructor exists, but logs and returns null when the
     * constructor call itself fails.
     */
    public final Object createInstance() {
      if (defaultConstructor == null)
        throw new RuntimeException("Class "+type.getName()+" has not default constructor");
      try {
        return defaultConstructor.newInstance();
      } catch (Exception e) {
        Log.warn("Can't create instance of %s", e, type.getName());
        return null;
      }
    }
  } // class TypeInfo


  /**
   * Per-field reflection data: the accessible Field, its TypeInfo, element TypeInfo for arrays,
   * the optional column name, and the optional masker that toString shows in place of the value.
   */
  public final static class ColumnInfo {
    public final Field field;
    public final String name, typeName, columnName, elementTypeName;
    public final Class<?> type, componentType;
    public final TypeInfo typeInfo, elementInfo;
    public final boolean isAnnotated, isPersistentRef, elementIsPersistent, isMasked, ignored;
    public final Named masker;
    /**
     * Element MemberSet, filled on the first getComponentMembers call.
     */
    private MemberSet cachedMembers;

    public ColumnInfo(final Field field) {
      this.field = field;
      // Makes private fields readable and writable through get and set.
      this.field.setAccessible(true);
      name = field.getName();
      type = field.getType();
      typeName = type.getName();
      typeInfo = new TypeInfo(type);
      isPersistentRef = typeInfo.isPersistent;
      componentType = type.getComponentType();
      isAnnotated = field.isAnnotationPresent(Persistent.class);
      ignored = field.isAnnotationPresent(Ignore.class);

      // The annotation's defaultValue becomes columnName. Without a Column annotation, columnName
      // stays null.
      Column annt = (Column)field.getAnnotation(Column.class);
      if (annt != null && annt.defaultValue() != null)
        columnName = annt.defaultValue(); else columnName = null;

      // indexed() marks the field as masked, and its converter class is instantiated once and
      // shared through maskers. If instantiation fails, the error is logged and masker stays null,
      // so toString prints the plain value.
      if (annt != null) {
        isMasked = annt.indexed();
        if (isMasked) {
          Class<? extends Named> cvClass = annt.converter();
          Named masker = maskers.get(cvClass);
          if (masker == null) {
            try {
              masker = cvClass.newInstance();
            } catch (InstantiationException e) {
              Log.error("Error", e);
            } catch (IllegalAccessException e) {
              Log.error("Error", e);
            }
            maskers.put(cvClass, masker);
          }
          this.masker = masker;
        } else {
          this.masker = null;
        }
      } else {
        isMasked = false;
        masker = null;
      }


      // getComponentType returns null for non-arrays. Array columns get element type info so that
      // writers can check what the elements may hold.
      if (componentType == null) { // not array
        elementInfo = null;
        elementTypeName = null;
        elementIsPersistent = false;
      } else {
        elementInfo = new TypeInfo(componentType);
        elementTypeName = componentType.getName();
        elementIsPersistent = elementInfo.isPersistent;
      }
    }

    public Object get(Object object) throws IllegalAccessException {
      return field.get(object);
    }

    /**
     * A null for a primitive field is replaced by that type's zero: null for an int field stores
     * 0, and for a boolean stores false. A value of the wrong type is logged with both type names,
     * and the IllegalArgumentException is rethrown to the caller.
     */
    public void set(Object object, @Nullable Object value) throws IllegalAccessException {
      try {
        if (value == null && typeInfo.primitive) {
          field.set(object, primitivesDefaultValues.get(type));
        } else
          field.set(object, value);
      } catch (IllegalArgumentException e) {
        Log.debug("Can't set %s to %s", value == null ? "null" : value.getClass().getSimpleName(), type.getSimpleName());
        throw e;
      }
    }

    /**
     * Scans the array element class lazily, once per column. readFromParcel uses it to create each
     * non-null element of a nested-object array.
     */
    public final synchronized MemberSet getComponentMembers() {
      if (cachedMembers == null)
        cachedMembers = getPersistentMembers(componentType);
      return cachedMembers;
    }
  } // class ColumnInfo


  /**
   * Scanned layout of one persistent class: its no-argument constructor, its table name, and its
   * eligible fields split into four groups. The order of fields inside each group is the stream
   * order used by the Parcel and row formats.
   */
  public final static class MemberSet {
    public final String className;
    public final String tableName;
    public final ColumnInfo[] simpleFields, arrayFields, objectFields, objectArrayFields;
    public final Constructor<?> constructor;

    public MemberSet(Class<?> clazz) {

      // Prefers a declared no-argument constructor of any visibility, then falls back to a public
      // one. A class with neither fails here with NotWritableException.
      Constructor<?> ctr;
      try {
        ctr = clazz.getDeclaredConstructor();
      } catch (Exception e0) {
        try {
          ctr = clazz.getConstructor();
        } catch (Exception e) {
          throw new NotWritableException("Can't find "+clazz.getName()+"<init>()", e);
        }
      }
      constructor = ctr;
      constructor.setAccessible(true);

      className = clazz.getName();
      ArrayList<ColumnInfo> simpleFieldList = new ArrayList<ColumnInfo>();
      ArrayList<ColumnInfo> arrayFieldList = new ArrayList<ColumnInfo>();
      ArrayList<ColumnInfo> objectFieldList = new ArrayList<ColumnInfo>();
      ArrayList<ColumnInfo> objectArrayFieldList = new ArrayList<ColumnInfo>();
      ArrayList<ColumnInfo> indexedFieldsList = new ArrayList<ColumnInfo>();

      // The table name is the Table annotation's name when non-empty, otherwise the short class
      // name. It is also the default key for bundles and intents.
      Table anno = (Table) clazz.getAnnotation(Table.class);
      String entityCaption = null;
      if (anno != null)
        entityCaption = anno.name();
      if (TextUtil.isEmpty(entityCaption))
        entityCaption = getClassShortName(clazz);
      tableName = entityCaption;

      // Superclasses are pushed and then popped, so fields are collected from the topmost class
      // down to clazz itself. The walk stops before PersistentMembers and Object.
      Stack<Class<?>> stack = new Stack<Class<?>>();

      while (clazz != null && clazz != PersistentMembers.class && clazz != Object.class) {
        stack.push(clazz);
        clazz = clazz.getSuperclass();
      }

      while (!stack.empty()) {
        clazz = stack.pop();
        anno = (Table) clazz.getAnnotation(Table.class);
        // Decided per class in the hierarchy. When its Table annotation has includeAll set, every
        // field is taken except those marked Ignore. Otherwise only fields with Column or
        // Persistent are taken. A class's annotation does not affect its superclasses or
        // subclasses.
        boolean useAnnotatedOnly = anno != null && anno.includeAll();

        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
          if (useAnnotatedOnly && field.isAnnotationPresent(Ignore.class))
            continue;
          if (!useAnnotatedOnly
              && !field.isAnnotationPresent(Column.class)
              && !field.isAnnotationPresent(Persistent.class))
            continue;
          // Final and static fields are skipped even when annotated.
          if (Modifier.isFinal(field.getModifiers()))
            continue;
          if (Modifier.isStatic(field.getModifiers()))
            continue;

          ColumnInfo e = new ColumnInfo(field);

          // Nested persistent objects are checked first, then arrays of them, then other arrays.
          // Anything else, including boxed numbers, strings and enums, is a simple field.
          if (e.isPersistentRef)
            objectFieldList.add(e);
          else if (e.type.isArray() && e.elementIsPersistent)
            objectArrayFieldList.add(e);
          else if (e.type.isArray())
            arrayFieldList.add(e);
          else
            simpleFieldList.add(e);
        }
      }

      simpleFields = new ColumnInfo[simpleFieldList.size()];
      simpleFieldList.toArray(simpleFields);

      arrayFields = new ColumnInfo[arrayFieldList.size()];
      arrayFieldList.toArray(arrayFields);

      objectFields = new ColumnInfo[objectFieldList.size()];
      objectFieldList.toArray(objectFields);

      objectArrayFields = new ColumnInfo[objectArrayFieldList.size()];
      objectArrayFieldList.toArray(objectArrayFields);
    }


    /**
     * Instantiates the scanned class through its cached constructor. The result is cast to
     * PersistentMembers, so the class must extend it. Any failure is wrapped in RuntimeException.
     */
    public final PersistentMembers createObject() {
      try {

        return (PersistentMembers)constructor.newInstance();
      } catch (Exception e) {
        throw new RuntimeException("call to <init>() failed", e);
      }
    }

    /**
     * Concatenates the four groups in the fixed order simple, array, object, object array. For
     * example, 2, 1, 0 and 1 fields give a 4-element array with the array field at index 2.
     */
    public final ColumnInfo[] allFields() {
      ColumnInfo[] out = new ColumnInfo[simpleFields.length + arrayFields.length + objectFields.length + objectArrayFields.length];
      int base = 0;
      System.arraycopy(simpleFields, 0, out, base, simpleFields.length);
      base += simpleFields.length;
      System.arraycopy(arrayFields, 0, out, base, arrayFields.length);
      base += arrayFields.length;
      System.arraycopy(objectFields, 0, out, base, objectFields.length);
      base += objectFields.length;
      System.arraycopy(objectArrayFields, 0, out, base, objectArrayFields.length);
      return out;
    }
  } // class MemberSet


  /**
   * Strips the package part: "java.lang.String" gives "String", a nested "a.b.Outer$Inner" gives
   * "Outer$Inner", and primitive names such as "int" are returned unchanged.
   */
  static String getClassShortName(Class<?> clazz) {
    String name = clazz.getName();
    if (clazz.isPrimitive())
      return name;

    int idx = name.lastIndexOf('.');
    if (idx < 0)
      return name;

    return name.substring(idx+1);
  }


  /**
   * Scans a class at most once, and both caches get the same MemberSet so later lookups by class
   * or by name return it. A class whose scan throws is not cached.
   */
  public static synchronized MemberSet getPersistentMembers(Class<?> clazz) {
    MemberSet ret = itemsByClass.get(clazz);
    if (ret == null) {
      itemsByClass.put(clazz, ret = new MemberSet(clazz));
      itemsByClassName.put(clazz.getName(), ret);
    }
    return ret;
  }


  /**
   * Looks up by class name and loads the class with Class.forName on a miss. An unknown name is
   * printed and rethrown as RuntimeException.
   */
  protected static synchronized MemberSet getPersistentMembers(String name) {
    MemberSet ret = itemsByClassName.get(name);
    if (ret == null) {
      Class<?> clazz;
      try {
        clazz = Class.forName(name);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
        throw new RuntimeException("Class "+name+" not found", e);
      }
      itemsByClass.put(clazz, ret = new MemberSet(clazz));
      itemsByClassName.put(name, ret);
    }
    return ret;
  }


  protected MemberSet getPersistentMembers() {
    return getPersistentMembers(getClass());
  }


  /**
   * Hook run before a writer reads the fields; subclasses override it to prepare stored values.
   */
  protected void beforeStore() {}


  /**
   * Hook run after a writer finished without error.
   */
  protected void afterStore() {}


  /**
   * Hook run after a reader or copy filled the fields.
   */
  protected void afterRestore() {}


  /**
   * Copies into a new instance created through the class's no-argument constructor.
   */
  public <T extends PersistentMembers> T copy() {
    return copy(null);
  }



  /**
   * Copies field by field into dst, or into a new instance when dst is null. Simple values are
   * assigned as they are, and arrays of primitives or strings get a new array with the same
   * elements. Nested objects and arrays of them are copied recursively through copy(), so no
   * nested instance is shared. Any failure becomes NotWritableException, and dst.afterRestore runs
   * only on success.
   */
  @SuppressWarnings("unchecked")
  public <T extends PersistentMembers> T copy(PersistentMembers dst) {
    try {

      MemberSet membs = getPersistentMembers();
      if (dst == null)
        dst = membs.createObject();
      Object value;

      for (ColumnInfo e : membs.simpleFields) {
        e.set(dst, e.get(this));
      }

      for (ColumnInfo e : membs.arrayFields) {
        // Only arrays of primitives or strings are copied element by element; any other element
        // type aborts the copy.
        if (!e.elementInfo.primitive && !e.elementInfo.isString)
          throw new NotWritableException(String.format("Field '%s' of '%s' have non primitive array, copy failed", e.name, membs.className));

        value = e.get(this);
        if (value == null) {
          e.set(dst, null);

        } else {
          int length = Array.getLength(value);
          Object v2 = Array.newInstance(e.componentType, length);

          for (int i = 0; i < length; i++) {
            Object item = Array.get(value, i);
            // Null elements are skipped, leaving the new array's default null at that index.
            if (item != null)
              Array.set(v2, i, item);
          }
          e.set(dst, v2);
        }
      }

      for (ColumnInfo e : membs.objectFields) {
        PersistentMembers item = (PersistentMembers)e.get(this);
        if (item == null)
          e.set(dst, null);
        else
          e.set(dst, item.copy());
      }

      for (ColumnInfo e : membs.objectArrayFields) {
        value = e.get(this);
        if (value == null) {
          e.set(dst, null);

        } else {
          int length = Array.getLength(value);
          Object v2 = Array.newInstance(e.componentType, length);

          for (int i = 0; i < length; i++) {
            Object item = Array.get(value, i);
            if (item != null)
              Array.set(v2, i, ((PersistentMembers)item).copy());
          }
          e.set(dst, v2);
        }
      }

    } catch (Exception e) {
      throw new NotWritableException("Error copy object " + getClass().getName(), e);
    }

    dst.afterRestore();
    return (T)dst;
  }


  /**
   * Copies by writing this object to a temporary Parcel and reading it back into dst, so only
   * stored fields are copied and dst's hooks run. Both objects must be of exactly the same class;
   * a subclass is rejected. The parcel is recycled even when reading fails.
   */
  public void copyTo(@NonNull PersistentMembers dst) {
    if (dst.getClass() != getClass())
      throw new RuntimeException("Can't do copyTo() from " + getClass() + " to " + dst.getClass());
    Parcel p = Parcel.obtain();
    try {
      writeToParcel(p);
      // Rewinds so dst reads from the start, beginning with the class name.
      p.setDataPosition(0);
      dst.readFromParcel(p);
    } finally {
      p.recycle();
    }
  }


  /** checks that every field has a type a row can hold; nothing is put into the row */
  public void writeToRow(Marker row) {
    beforeStore();
    MemberSet membs = getPersistentMembers();
    try {

      // Each non-null simple value is cast to the class its type flag names. A value of another
      // class throws ClassCastException, and a type with no flag throws NotWritableException.
      for (ColumnInfo e : membs.simpleFields) {
        Object v = e.get(this);
        if (v != null) {
          TypeInfo t = e.typeInfo;
          if (t.isInt)
            ((Integer) v).intValue();
          else if (t.isBoolean)
            ((Boolean) v).booleanValue();
          else if (t.isDouble)
            ((Double) v).doubleValue();
          else if (t.isFloat)
            ((Float) v).floatValue();
          else if (t.isString) {
            // strings need no conversion
          } else if (t.isLong)
            ((Long) v).longValue();
          else if (t.isByte)
            ((Byte) v).byteValue();
          else if (t.isShort)
            ((Short) v).shortValue();
          else if (t.isEnum)
            ((Enum<?>)v).ordinal();
          else
            throw new NotWritableException("Unsupported type "+e.typeName+" of field "+getClass().getName()+"."+e.name);
        }
      }

      // Integral arrays are built as pipe-separated text, with a pipe before each item and one at
      // the end. For example, {1, 2, 3} gives "|1|2|3|", a null item leaves an empty slot "||",
      // and readFromRow parses the same shape.
      for (ColumnInfo e : membs.arrayFields) {
        // serialize trough pipe-separated
        Object v = e.get(this);
        if (v != null) {
          if (!e.elementInfo.isIntegral())
            throw new NotWritableException("Serializing of "+e.elementTypeName+"[] does not supported");

          StringBuilder sb = new StringBuilder();
          int len = Array.getLength(v);
          for (int i = 0; i < len; i++) {
            Object item = Array.get(v, i);
            sb.append('|');
            if (item == null)
              continue;
            sb.append(item.toString());
          }
          sb.append('|');
        }
      }

      // Nested objects and arrays of them have no row form, so any such field makes the whole
      // write fail here.
      if (membs.objectFields.length > 0 || membs.objectArrayFields.length > 0)
        throw new NotWritableException("Serializing fields of type PersistentObject does not supported");

    } catch (IllegalAccessException e) {
      throw new NotWritableException("Serializing problems", e);
    }
    afterStore();
  }


  public <T extends PersistentMembers> T readFromRow(TypedValues src) {
    return readFromRow(src, false);
  }


  /**
   * Reads simple and array fields from src in MemberSet order, so the stream must have been laid
   * out for the same class. With useMask, a boolean precedes each field, and false means the field
   * is absent and keeps its current value. Any failure becomes NotWritableException, and
   * afterRestore runs only on success.
   */
  @SuppressWarnings("unchecked")
  public <T extends PersistentMembers> T readFromRow(TypedValues src, boolean useMask) {

    try {
      MemberSet membs = getPersistentMembers();


      for (ColumnInfo e : membs.simpleFields) {
        TypeInfo t = e.typeInfo;
        // The mask flag is consumed even when the field is skipped, which keeps later reads
        // aligned with the stream.
        if (!useMask || src.getBoolean()) {
          try {
            Object value;
            // Booleans are stored as ints (0 is false, any other value true), and bytes as shorts
            // narrowed by the cast. Enums are stored as ordinals that convertValue turns into
            // constants below.
            if (t.isInt)
              value = src.getInt();
            else if (t.isBoolean)
              value = src.getInt() == 0 ? false : true;
            else if (t.isDouble)
              value = src.getDouble();
            else if (t.isFloat)
              value = src.getFloat();
            else if (t.isString)
              value = src.getString();
            else if (t.isLong)
              value = src.getLong();
            else if (t.isByte)
              value = (byte) src.getShort();
            else if (t.isShort)
              value = src.getShort();
            else if (t.isEnum)
              value = src.getInt();
            else
              throw new NotWritableException("Unsupported type " + e.typeName + " of field " + getClass().getName() + "." + e.name);

            if (t.isEnum)
              value = t.convertValue(value);
            e.set(this, value);
          } catch (ClassCastException cce) {
            Log.debug("deserialization of %s.%s failed", cce, this.getClass(), e.name);
          }
        }
      }


      for (ColumnInfo e : membs.arrayFields) {
        if (useMask && !src.getBoolean())
          continue;
        // deserialize trough parsing pipe-separated
        String commaseparated = src.getString();
        int strLength = commaseparated.length();

        // for optimisation count items
        int count = 0, p = 0;
        for (int fEnd = 1; fEnd < strLength; fEnd = p + 1) {
          p = commaseparated.indexOf('|', fEnd);
          if (p < 0)
            break;
          count++;
        }
        Object parsed = Array.newInstance(e.componentType, count);

        int index = 0;
        // The second pass takes the text between consecutive pipes, so "|1|2|3|" yields "1", "2"
        // and "3". Each is parsed by convertValue for the element type, for example
        // Integer.valueOf for int elements.
        for (int fBegin = 1; fBegin < strLength; fBegin = p + 1) {
          int from = fBegin;
          p = commaseparated.indexOf('|', fBegin);
          if (p < 0)
            break;

          String itemValue = commaseparated.substring(from, p);
          Array.set(parsed, index, e.elementInfo.convertValue(itemValue));
          index++;
        }

        e.set(this, parsed);
      }

    } catch (Exception e) {
      throw new NotWritableException("DeSerialization of "+getClass().getName() + " failed", e);
    }
    afterRestore();
    return (T)this;
  }


  /**
   * Builds a JSONObject keyed by field name, not by column name. Nulls become JSONObject.NULL,
   * booleans 1 or 0, and enums their ordinal; numbers and strings are stored as they are, and
   * nested objects recurse. afterStore runs only when no field failed, and col names the failing
   * field in the error.
   */
  @SuppressWarnings("unchecked")
  public JSONObject toJSONObject() {
    beforeStore();
    MemberSet members = getPersistentMembers();
    String col = null;
    try {
      JSONObject object = new JSONObject();
      for (ColumnInfo e : members.simpleFields) {
        col = e.name;
        Object v = e.get(this);
        if (v == null)
          object.put(e.name, JSONObject.NULL);
        else {
          TypeInfo t = e.typeInfo;
          if (t.isBoolean)
            object.put(e.name, (((Boolean)v).booleanValue() ? 1 : 0));
          else if (t.isEnum)
            object.put(e.name, ((Enum<?>)v).ordinal());
          else if (t.isIntegral() || t.isFloating() || t.isString)
            object.put(e.name, v);
          else
            throw new NotWritableException("Unsupported type "+e.typeName+" of field "+getClass().getName()+"."+e.name);
        }
      }

      for (ColumnInfo e : members.arrayFields) {
        col = e.name;
        Object array = e.get(this);
        if (array == null) {
          object.put(e.name, JSONObject.NULL);
        } else {
          TypeInfo t = e.elementInfo;
          // Only integral, floating and boolean element types are accepted, with enums counting as
          // integral; string arrays are rejected here.
          if (!t.isIntegral() && !t.isFloating() && !t.isBoolean)
            throw new NotWritableException("Serializing of "+e.elementTypeName+"[] does not supported");

          JSONArray json = new JSONArray();
          int len = Array.getLength(array);
          for (int i = 0; i < len; i++) {
            Object item = Array.get(array, i);
            if (item == null)
              json.put(JSONObject.NULL);
            else {
              // Enum elements are written as ordinals, matching jsonObjectToFieldType on the way
              // back.
              if (t.isEnum)
                item = ((Enum<?>)item).ordinal();
              json.put(item);
            }
          }
          object.put(e.name, json);
        }
      }

      for (ColumnInfo e : members.objectFields) {
        col = e.name;
        PersistentMembers po = (PersistentMembers)e.get(this);
        if (po == null) {
          object.put(e.name, JSONObject.NULL);
        } else {
          JSONObject subobject = po.toJSONObject();
          object.put(e.name, subobject);
        }
      }

      for (ColumnInfo e : members.objectArrayFields) {
        col = e.name;
        Object array = e.get(this);
        if (array == null) {
          object.put(e.name, JSONObject.NULL);
        } else {
          JSONArray json = new JSONArray();
          int len = Array.getLength(array);
          for (int i = 0; i < len; i++) {
            Object item = Array.get(array, i);
            if (item == null)
              json.put(JSONObject.NULL);
            else
              json.put(((PersistentMembers)item).toJSONObject());
          }
          object.put(e.name, json);
        }
      }

      afterStore();
      return object;
    } catch (IllegalAccessException e) {
      throw new NotWritableException("Serializing problems for "+col, e);
    } catch (JSONException e) {
      throw new NotWritableException("Serializing problems for "+col, e);
    }
  }


  /**
   * Compact JSON text of toJSONObject.
   */
  public String toJSON() {
    return toJSONObject().toString();
  }


  /**
   * Converts one JSON value to the Java type described by t. Integral and boolean targets parse
   * the value's text as a long and narrow it: "300" for a byte field gives (byte) 300 = 44, 1 for
   * a boolean gives true, and 2 for an enum gives the constant with ordinal 2. Floating targets
   * parse a double and narrow it to float if needed. Anything else, such as a number for a String
   * field, throws NotWritableException.
   */
  private Object jsonObjectToFieldType(Object v, TypeInfo t) {
    if (v == null) // null
      return null;

    if (t.isBoolean && v instanceof Boolean)
      return v;

    // An exact class match returns the value unchanged. An Integer for an int field does not match
    // here, because int.class differs from Integer.class, so it is converted below.
    if (v.getClass() == t.type) // string to string, int to int
      return v;

    if (t.isIntegral() || t.isBoolean) {
      long intValue = Long.valueOf(v.toString());

      if (t.isBoolean)
        return intValue != 0;
      else if (t.isEnum)
        return EnumUtil.fromOrdinal(t.type, (int) intValue);
      else if (t.isInt)
        return (int) (intValue);
      else if (t.isShort)
        return (short) (intValue);
      else if (t.isByte)
        return (byte) (intValue);
      else
        return intValue;

    } else if (t.isFloating()) {
      double dbl = Double.valueOf(v.toString());
      if (t.isFloat)
        return (float) dbl;
      else
        return dbl;
    } else
      throw new NotWritableException("Unknown json conversion from "+v.getClass().getSimpleName()+" to "+t.type.getSimpleName());
  }


  /**
   * Applies only keys present in object, so missing fields keep their values. An explicit null
   * sets the field to null, or to zero for primitives. A null object changes nothing, but
   * afterRestore still runs.
   */
  public<T extends PersistentMembers> T readFromJSONObject(JSONObject object) {
    if (object != null) {
      String col = null;
      try {
        MemberSet members = getPersistentMembers();
        for (ColumnInfo e : members.simpleFields) {
          if (object.has(e.name)) {

            col = e.name;
            Object jValue = object.opt(e.name);
            if (jValue == JSONObject.NULL)
              jValue = null;
            e.set(this, jsonObjectToFieldType(jValue, e.typeInfo));
          }
        }

        for (ColumnInfo e : members.arrayFields) {
          if (object.has(e.name)) {
            col = e.name;
            // optJSONArray returns null when the value is JSON null or not an array, so either
            // case clears the field.
            JSONArray jArray = object.optJSONArray(e.name);
            if (jArray == JSONObject.NULL || jArray == null) {
              e.set(this, null);

            } else {
              int length = jArray.length();
              Object array = Array.newInstance(e.componentType, length);
              for (int i = 0; i < length; i++) {
                Array.set(array, i, jsonObjectToFieldType(jArray.get(i), e.elementInfo));
              }
              e.set(this, array);
            }
          }
        }

        for (ColumnInfo e : members.objectFields) {
          if (object.has(e.name)) {
            col = e.name;
            JSONObject obj = object.optJSONObject(e.name);
            if (obj == JSONObject.NULL || obj == null) {
              e.set(this, null);
            } else {
              // An existing nested instance is filled in place, so fields absent from the
              // sub-object keep their current values. Without one, a new instance comes from the
              // type's no-argument constructor.
              PersistentMembers po = (PersistentMembers)e.get(this);
              if (po == null) {
                po = (PersistentMembers)e.typeInfo.createInstance();
                e.set(this, po);
              }
              po.readFromJSONObject(obj);
            }
          }
        }

        for (ColumnInfo e : members.objectArrayFields) {
          if (object.has(e.name)) {
            col = e.name;
            JSONArray jArray = object.optJSONArray(e.name);
            if (jArray == JSONObject.NULL || jArray == null) {
              e.set(this, null);

            } else {
              int length = jArray.length();
              Object array = Array.newInstance(e.componentType, length);
              for (int i = 0; i < length; i++) {
                JSONObject obj = jArray.optJSONObject(i);
                PersistentMembers po;
                if (obj == JSONObject.NULL || obj == null) {
                  po = null;
                } else {
                  // Array elements are always new instances, and null or non-object entries become
                  // null elements.
                  po = (PersistentMembers) e.elementInfo.createInstance();
                  po.readFromJSONObject(obj);
                }
                Array.set(array, i, po);
              }
              e.set(this, array);
            }
          }
        }

      } catch (Exception e) {
        throw new NotWritableException("Error reading object "+getClass().getName()+"."+col+" from JSON Object", e);
      }
    }
    afterRestore();
    return (T)this;
  }


  /**
   * Parses the text and fills this object. Unparseable text is logged and treated like null, so
   * the fields stay unchanged but afterRestore still runs.
   */
  @SuppressWarnings("unchecked")
  public <T extends PersistentMembers> T fromJSON(String json) {
    JSONObject object = null;
    if (json != null)
      try {
        object = new JSONObject(json);
      } catch (Exception e) {
        Log.debug("json deserialize error", e);
      }
    return (T)readFromJSONObject(object);
  }


  /**
   * Writes the class name, then each field group in MemberSet order. Simple values and arrays go
   * through writeValue. Each nested object is a 0/1 presence int followed by its own parcel form.
   * Each nested array is its length (-1 for null), then a presence int and data per element.
   * readFromParcel reads exactly this sequence.
   */
  public Parcel writeToParcel(Parcel out) {
    beforeStore();
    try {
      MemberSet membs = getPersistentMembers();
      out.writeString(membs.className);
      for (ColumnInfo e : membs.simpleFields) {
        out.writeValue(e.get(this));
      }
      for (ColumnInfo e : membs.arrayFields)
        out.writeValue(e.get(this));

      for (ColumnInfo e : membs.objectFields) {
        PersistentMembers val = (PersistentMembers)e.get(this);
        out.writeInt(val == null ? 0 : 1);
        if (val != null)
          val.writeToParcel(out);
      }

      Object value;
      for (ColumnInfo e : membs.objectArrayFields) {
        value = e.get(this);
        if (value == null) {
          out.writeInt(-1);

        } else {
          int len = Array.getLength(value);
          out.writeInt(len);
          for (int i = 0; i < len; i++) {
            Object item = Array.get(value, i);
            out.writeInt(item == null ? 0 : 1);
            if (item != null)
              ((PersistentMembers)item).writeToParcel(out);
          }
        }
      }

      // afterStore runs only when every field was written.
      afterStore();
      return out;

    } catch (Exception e) {
      throw new NotWritableException("Error writing object "+getClass().getName()+" to parcel", e);
    }
  }


  @SuppressWarnings("unchecked")
  public <T extends PersistentMembers> T readFromParcel(Parcel in) {

    try {
      MemberSet membs = getPersistentMembers();
      // The class name written first guards against reading another class's data; a mismatch fails
      // before any field is touched.
      String correctClassName = in.readString();
      if (!membs.className.equals(correctClassName))
        throw new NotWritableException("Restoring "+membs.className+" but data is "+correctClassName);

      Object value;
      for (ColumnInfo e : membs.simpleFields) {
        value = in.readValue(classLoader);
        // An Integer read for an enum field is mapped to the constant with that ordinal, or to
        // null when none matches.
        if (value instanceof Integer && e.typeInfo.isEnum) {
          int ord = (Integer)value;
          value = null;
          for (Object possible : e.typeInfo.enumConstants)
            if (((Enum<?>)possible).ordinal() == ord) {
              value = possible;
              break;
            }
        }
        e.set(this, value);
      }
      for (ColumnInfo e : membs.arrayFields)
        e.set(this, in.readValue(classLoader));

      for (ColumnInfo e : membs.objectFields) {
        boolean notNull = in.readInt() != 0;
        // The nested object is created as the field's declared type, and its own readFromParcel
        // compares class names, so the written object must be of exactly that type.
        PersistentMembers val = notNull
            ? getPersistentMembers(e.type).createObject() : null;
        if (val != null)
          val.readFromParcel(in);
        e.set(this, val);
      }

      for (ColumnInfo e : membs.objectArrayFields) {
        int len = in.readInt();
        // A negative length marks a null array, matching the -1 written for null.
        if (len < 0) {
          e.set(this, null);

        } else {
          Object array = Array.newInstance(e.componentType, len);
          for (int i = 0; i < len; i++) {
            boolean notNull = in.readInt() != 0;
            PersistentMembers item = notNull
                ? e.getComponentMembers().createObject() : null;
            if (item != null)
              item.readFromParcel(in);
            Array.set(array, i, item);
          }
          e.set(this, array);
        }
      }

    } catch (Exception e) {
      throw new NotWritableException("Error reading object "+getClass().getName()+" from parcel", e);
    }
    afterRestore();
    return (T)this;
  }


  /** This object's parcel form as bytes, as the bundle and intent writers store it. */
  private byte[] marshall() {
    Parcel p = Parcel.obtain();
    try {
      writeToParcel(p);
      p.setDataPosition(0);
      return p.marshall();
    } finally {
      p.recycle();
    }
  }


  /** Reads this object back from bytes that marshall() produced. */
  @SuppressWarnings("unchecked")
  private <T extends PersistentMembers> T unmarshall(byte[] data) {
    Parcel p = Parcel.obtain();
    try {
      // Reading starts at the current position, which is why the position is rewound to 0 after
      // loading the bytes.
      p.unmarshall(data, 0, data.length);
      p.setDataPosition(0);

      return (T)readFromParcel(p);
    } finally {
      p.recycle();
    }
  }


  /**
   * Stores the parcel bytes under table_id, or under the table name when table_id is null or
   * empty. readFromBundle must use the same key.
   */
  public Bundle writeToBundle(Bundle bnd, @Nullable String table_id) {
    String tableName = TextUtil.isEmpty(table_id)
        ? getPersistentMembers().tableName : table_id;

    bnd.putByteArray(tableName, marshall());

    return bnd;
  }


  /**
   * Looks up the bytes under the same key rule as writeToBundle. Returns null when there is no
   * entry; otherwise fills this object and returns it.
   */
  @SuppressWarnings("unchecked")
  public <T extends PersistentMembers> T readFromBundle(Bundle bnd, @Nullable String table_id) {
    String tableName = TextUtil.isEmpty(table_id)
        ? getPersistentMembers().tableName : table_id;

    byte[] data = bnd.getByteArray(tableName);

    if (data == null)
      return null;

    return unmarshall(data);
  }


  public Intent writeToIntent(Intent out) {
    return writeToIntent(out, null);
  }


  /**
   * Uses the same key rule and byte format as writeToBundle, stored as an intent extra.
   */
  public Intent writeToIntent(Intent out, @Nullable String table_id) {
    String tableName = TextUtil.isEmpty(table_id)
        ? getPersistentMembers().tableName : table_id;

    out.putExtra(tableName, marshall());

    return out;
  }


  public <T extends PersistentMembers> T readFromIntent(Intent in) {
    return readFromIntent(in, null);
  }


  /**
   * Returns null without touching this object when the intent has no byte extra under the key.
   */
  @SuppressWarnings("unchecked")
  public <T extends PersistentMembers> T readFromIntent(Intent in, @Nullable String table_id) {
    String tableName = TextUtil.isEmpty(table_id)
        ? getPersistentMembers().tableName : table_id;

    byte[] data = in.getByteArrayExtra(tableName);

    if (data == null)
      return null;

    return unmarshall(data);
  }


  /**
   * Formats "tableName@hash {name:value, ...}", and masked simple fields show their masker's name
   * instead of the value. Arrays show only their element type, plus "(null)" when null, unless
   * deep is set, which adds the array hash, count and items. Nested objects are printed with the
   * same deep flag. A class without stored fields ends right after the hash.
   */
  public String toString(boolean deep) {
    StringBuilder sb = new StringBuilder();
    MemberSet membs = getPersistentMembers();

    sb.append(membs.tableName);
    sb.append("@");
    sb.append(Integer.toHexString(hashCode()));

    boolean haveContent = membs.simpleFields.length > 0
        || membs.arrayFields.length > 0
        || membs.objectFields.length > 0
        || membs.objectArrayFields.length > 0;

    if (!haveContent)
      return sb.toString();


    sb.append(" {");
    try {

      for (ColumnInfo e : membs.simpleFields) {
        if (e.isMasked && e.masker != null) {
          e.get(this);
          sb.append(String.format("%s:%s, ", e.name, e.masker.getName()));
        } else
          sb.append(String.format("%s:%s, ", e.name, e.get(this)));
      }

      for (ColumnInfo e : membs.arrayFields) {
        Object array = e.get(this);
        sb.append(String.format("%s:[%s", e.name, getClassShortName(e.componentType)));
        if (array == null || !deep) {
          if (array == null)
            sb.append(" (null)");
          sb.append("], ");

        } else {
          sb.append('@');
          sb.append(Integer.toHexString(array.hashCode()));
          int len = Array.getLength(array);
          sb.append(" cnt=");
          sb.append(len);
          sb.append(" ");

          for (int i = 0; i < len; i++) {
            if (i > 0)
              sb.append(", ");
            Object item = Array.get(array, i);
            if (e.isMasked && e.masker != null) {
              if (item == null)
                sb.append("(null)");
              else {
                item.toString();
                sb.append(e.masker.getName());
              }
            } else
              sb.append(item == null ? "(null)" : item.toString());
          }
          sb.append("], ");
        }
      }

      for (ColumnInfo e : membs.objectFields) {
        PersistentMembers item = (PersistentMembers)e.get(this);
        sb.append(String.format("%s:%s, ", e.name, item == null ? "(null)" : item.toString(deep)));
      }

      for (ColumnInfo e : membs.objectArrayFields) {
        Object array = e.get(this);
        boolean nullOrNotDeep = array == null || !deep;
        sb.append(String.format("%s:[%s", e.name, getClassShortName(e.componentType)));
        if (nullOrNotDeep) {
          if (array == null)
            sb.append(" (null)");
          sb.append("], ");
        } else {
          sb.append('@');
          sb.append(Integer.toHexString(array.hashCode()));
          int len = Array.getLength(array);
          sb.append(" cnt=");
          sb.append(len);
          sb.append(" ");

          for (int i = 0; i < len; i++) {
            if (i > 0)
              sb.append(", ");
            PersistentMembers item = (PersistentMembers)Array.get(array, i);
            sb.append(item == null ? "(null)" : item.toString(deep));
          }
          sb.append("], ");
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // remove ', '
    sb.delete(sb.length() - 2, sb.length());

    sb.append("}");
    return sb.toString();
  }

  /**
   * Shallow form, in which arrays show only their element type.
   */
  @Override
  public String toString() {
    return toString(false);
  }

}
