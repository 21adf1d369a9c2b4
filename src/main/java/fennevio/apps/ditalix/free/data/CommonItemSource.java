/*
 * Describes a named item origin with an optional link template, identified by name alone. equals
 * and hashCode both use only name, so two instances with the same name but different url are
 * equal. getCopyrightUrl fills the template with an item URL.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonItemSource {
    public String name, url;

    public CommonItemSource(){};

    public CommonItemSource(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return name;
    }

    @JsonIgnore
    public String getCopyrightUrl(String itemUrl){
        // A null or empty template returns itemUrl unchanged; with the template "{ITEM}" and
        // itemUrl "abc" the result is also "abc".
        return (url!=null && url.length()>0) ? url.replace("{ITEM}", itemUrl) : itemUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Two null names are equal; an argument of another type falls back to identity, which is
        // false.
        return (o instanceof CommonItemSource) ? ((name!=null) ? name.equals(((CommonItemSource) o).name) : ((CommonItemSource) o).name==null) : super.equals(o);
    }

    @Override
    public int hashCode() {
        return (name!=null) ? name.hashCode() : 0;
    }
}
