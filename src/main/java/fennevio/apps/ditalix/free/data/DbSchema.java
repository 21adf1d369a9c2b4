/*
 * Supplies the database configuration for the sorm layer: the database name, schema versions and
 * persistent classes, plus flags for forced schema checks, multiple instances and write-ahead
 * logging. The single version, V01, seeds bundled content through DataFactory when data is
 * inserted. A shared Jackson ObjectMapper skips unknown properties, and the two static helpers use
 * it to compare JSON text by structure rather than by characters.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.data.model.UserRating;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tiny.lib.log.Log;
import tiny.lib.sorm.DatabaseConfig;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.SchemaManager;

public class DbSchema implements DatabaseConfig {
    private static final String DATABASE_NAME = "ditalix";
    private static final String TAG = "DbSchema";
    static final ArrayList<Class<? extends SchemaManager>> versions;
    static final ArrayList<Class<? extends PersistentDbObject>> objects;
    public static ObjectMapper jsonMapper;

    static {
        jsonMapper = new ObjectMapper();
        // On an unknown property, skipChildren moves past that property's nested object or array,
        // and returning true tells Jackson the problem is handled so parsing continues. If
        // skipping fails, returning false leaves the property to Jackson's default
        // unknown-property handling.
        jsonMapper.addHandler(new DeserializationProblemHandler() {
            @Override
            public final boolean handleUnknownProperty(DeserializationContext ctx, JsonParser parser, JsonDeserializer<?> deserializer, Object beanOrClass, String propertyName) {
                try {
                    parser.skipChildren();
                } catch (IOException e) {
                    return false;
                }
                return true;
            }
        });
        // V01 is the only schema version listed; the four persistent classes are registered in the
        // order theme, shape, background, rating.
        versions = new ArrayList<>();
        versions.add(V01.class);
        objects = new ArrayList<>();
        objects.add(DitalixTheme.class);
        objects.add(DitalixShape.class);
        objects.add(DitalixBackground.class);
        objects.add(UserRating.class);
    }

    /**
     * Parses both strings into Maps and compares them, so key order and whitespace do not matter:
     * {"a":1,"b":2} equals {"b":2,"a":1}. Two nulls count as equal and one null as unequal; a
     * parse failure is logged and yields false.
     */
    public static boolean compareJson(String json1, String json2) {
        if (json1 != null && json2 != null) {
            try {
                Map mapJson1 = jsonMapper.readValue(json1, Map.class);
                Map mapJson2 = jsonMapper.readValue(json2, Map.class);
                return mapJson2.equals(mapJson1);
            }
            catch (Exception e) {
                Log.error(TAG, "compareJson()", e, new Object[0]);
                return false;
            }
        }
        return json1 == null && json2 == null;
    }

    /**
     * Parses both strings into Lists, whose equality depends on element order, so [1,2] differs
     * from [2,1]. Any failure is logged under the same "compareJson()" label and returns false.
     */
    public static boolean compareJsonArrays(String json1, String json2) {
        try {
            List listJson1 = jsonMapper.readValue(json1, List.class);
            List listJson2 = jsonMapper.readValue(json2, List.class);
            return listJson2.equals(listJson1);
        }
        catch (Exception e) {
            Log.error(TAG, "compareJson()", e, new Object[0]);
            return false;
        }
    }

    @Override
    public List<Class<? extends SchemaManager>> getVersions() {
        return versions;
    }

    @Override
    public List<Class<? extends PersistentDbObject>> getObjects() {
        return objects;
    }

    @Override
    public String getDatabaseName() {
        return "ditalix";
    }

    @Override
    public boolean getForceCheckSchema() {
        return true;
    }

    @Override
    public boolean isSingleInstance() {
        return false;
    }

    @Override
    public boolean isWriteAheadEnabled() {
        return true;
    }

    /**
     * Runs the base insert step first, then loads the bundled themes, shapes and backgrounds in
     * the same session.
     */
    static class V01 extends SchemaManager {
        @Override
        public void onInsertData(DbSession session, DatabaseConfig config) {
            super.onInsertData(session, config);
            DataFactory.INSTANCE.createInternalThemes(session, config);
        }
    }
}
