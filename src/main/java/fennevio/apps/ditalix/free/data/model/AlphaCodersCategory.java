/*
 * Jackson models for a category listing. Response holds the category list, with error and success
 * kept as raw strings, and each category has an id and a name. Unknown properties are skipped.
 */
package fennevio.apps.ditalix.free.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import tiny.lib.misc.annotations.keep.KeepClass;
import tiny.lib.misc.annotations.keep.KeepFields;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepClass
@KeepFields
public class AlphaCodersCategory {
    public int id;
    public String name;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @KeepClass
    @KeepFields
    public static class Response {
        public List<AlphaCodersCategory> categories;
        public String error;
        public String success;
    }
}
