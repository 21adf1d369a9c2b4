/*
 * Provides one shared Jackson ObjectMapper and a holder of collection types used to read JSON
 * arrays into ArrayLists of the app's model classes. Each type in JsonTypes is a lazy value whose
 * factory builds it from JsonMapper.INSTANCE's type factory the first time it is read, so nothing
 * is built until a list type is needed. The factories call back into JsonMapper.INSTANCE. That
 * instance is created when JsonMapper loads, before any of these lazies can be evaluated.
 */
package fennevio.apps.ditalix.free.utils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.HashMap;

public final class JsonMapper extends ObjectMapper {

    /**
     * The private constructor makes this the only instance, and every list factory in this package
     * uses it.
     */
    public static final JsonMapper INSTANCE = new JsonMapper();
    private static final HashMap<Class<?>, CollectionType> collectionTypes = new HashMap<>();

    private JsonMapper() {
    }

    /**
     * JsonTypes is its own class, so its lazies are created when it is first used, not when
     * JsonMapper loads.
     */
    public static final class JsonTypes {
        /**
         * Eight property references, one for each lazy list type held below.
         */
        static final KProperty[] DELEGATED_PROPERTIES = new KProperty[] {
                        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "ShapesListType", "getShapesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "BackgroundsListType", "getBackgroundsListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "ThemesListType", "getThemesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "StringArrayList", "getStringArrayList()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "RatingResultListType", "getRatingResultListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "CLBackgroundListType", "getCLBackgroundListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "ACWallpaperListType", "getACWallpaperListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
                , (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonMapper.JsonTypes.class), "ACCategoriesListType", "getACCategoriesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))
        };

        public static final JsonMapper.JsonTypes INSTANCE = new JsonTypes();

        /**
         * NONE mode takes no lock, so if two threads read one of these values for the first time
         * together, its factory may run more than once.
         */
        public static final Lazy backgroundsListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) BackgroundDataListFactory.INSTANCE);
        public static final Lazy clBackgroundListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) CLBackgroundListFactory.INSTANCE);
        public static final Lazy ratingResultListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) RatingResultListFactory.INSTANCE);
        private static final Lazy shapesListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) ShapeDataListFactory.INSTANCE);
        private static final Lazy stringListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) StringListFactory.INSTANCE);
        private static final Lazy themesListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) ThemeDataListFactory.INSTANCE);

        private static final Lazy alphaCodersCategoryListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) AlphaCodersCategoryListFactory.INSTANCE);
        private static final Lazy alphaCodersResponseListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) AlphaCodersResponseListFactory.INSTANCE);

        private JsonTypes() {
        }

        /**
         * Built by ShapeDataListFactory on the first call; later calls return the same object.
         */
        public static CollectionType getShapesListType() {
            return (CollectionType) shapesListType.getValue();
        }

        /**
         * Built by ThemeDataListFactory on the first call; later calls return the same object.
         */
        public static CollectionType getThemesListType() {
            return (CollectionType) themesListType.getValue();
        }

    }
}
