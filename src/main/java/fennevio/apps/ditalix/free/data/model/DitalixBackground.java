/*
 * Stores a BackgroundData as a row of the backgrounds table, indexed on remoteId. The data object
 * itself is not a column. beforeStore writes it as JSON into dataSerialized and afterRestore reads
 * it back, so both hooks must run around storing and loading. The copy constructor runs both hooks
 * to give the copy its own data object, and createNew also resets that object. toJson and fromJson
 * map the whole entity, where backgroundData appears directly and dataSerialized is left out.
 */
package fennevio.apps.ditalix.free.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.DbSchema;

import java.io.IOException;

import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.Index;
import tiny.lib.sorm.a.IndexColumn;
import tiny.lib.sorm.a.Indexes;
import tiny.lib.sorm.a.Table;

@Table(name = "backgrounds")
@Indexes(indexes = {
        @Index(name = "backsRemoteIdIdx", columns = {@IndexColumn(name = DitalixBackground._remoteId)}),
})
public class DitalixBackground extends DownloadItemContainer<BackgroundData> {
    // Column name shared by the field below and the index declaration.
    public static final String _remoteId = "remoteId";

    @Column
    public String file;

    @Column
    public String thumbnail;

    @Column
    public boolean downloadedSelf;

    @Column
    public String remoteId;

    @JsonIgnore
    @Column
    private String dataSerialized;

    public BackgroundData backgroundData;

    public DitalixBackground() {
    }

    public DitalixBackground(final Cursor cursor) {
        super(cursor);
    }

    // data must not be null, because its id fills remoteId.
    public DitalixBackground(final BackgroundData data) {
        this.backgroundData = data;
        this.remoteId = data.id;
    }

    public DitalixBackground createNew() {
        DitalixBackground bg = new DitalixBackground(this);
        bg.backgroundData.reset();
        return bg;
    }

    public DitalixBackground(final DitalixBackground other) {
        // Running beforeStore and then afterRestore replaces backgroundData with a freshly
        // deserialized object, so the copy does not share the instance left by copyTo.
        other.copyTo(this);

        this.beforeStore();
        this.afterRestore();
    }

    // Unlike the BackgroundData constructor, this one accepts null data and then leaves remoteId
    // unset.
    public DitalixBackground(final String file, final BackgroundData backgroundData) {
        this.file = file;
        this.backgroundData = backgroundData;
        if (backgroundData != null)
            this.remoteId = backgroundData.id;
    }

    @Override
    public int update() {
        return super.update();
    }

    @Override
    public int update(final DbSession session) {
        return super.update(session);
    }

    @Override
    public int update(final DbSession session, final String where) {
        return super.update(session, where);
    }

    @Override
    protected void beforeStore() {
        super.beforeStore();
        try {
            dataSerialized = DbSchema.jsonMapper.writeValueAsString(backgroundData);
        } catch (final Exception e) {
            // Any serialization failure becomes a RuntimeException that carries only this message.
            throw new RuntimeException("Can't serialize object!");
        }
    }

    @Override
    protected void afterRestore() {
        super.afterRestore();
        try {
            backgroundData = DbSchema.jsonMapper.readValue(dataSerialized, BackgroundData.class);
        } catch (final Exception e) {
            // As with storing, a read failure keeps only the message and drops the original
            // exception.
            throw new RuntimeException("Can't deserialize object!");
        }
    }

    @Override
    public BackgroundData getData() {
        return backgroundData;
    }

    @Override
    public String getDataName() {
        // Names the item by the data's id, so backgroundData must be set before this is called.
        return backgroundData.id;
    }

    @Override
    public void setDownloadedBySelf(final boolean downloadedSelf) {
        this.downloadedSelf = downloadedSelf;
    }

    @Override
    public boolean isDownloadedBySelf() {
        return downloadedSelf;
    }

    public static DitalixBackground fromJson(final String json) {
        try {
            return DbSchema.jsonMapper.readValue(json, DitalixBackground.class);
        } catch (final IOException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }

    // dataSerialized is excluded by @JsonIgnore, so the JSON carries backgroundData as a nested
    // object instead.
    public String toJson() {
        try {
            return DbSchema.jsonMapper.writeValueAsString(this);
        } catch (final JsonProcessingException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }
}
