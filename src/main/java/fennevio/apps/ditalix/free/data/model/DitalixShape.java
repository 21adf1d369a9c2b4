/*
 * Stores a ShapeData as a row of the shapes table, indexed on remoteId, together with the shape
 * and glow file paths. beforeStore writes shapeData as JSON into shapeDataSerialized and
 * afterRestore rebuilds it from that text. fromJson reads shapeData directly and skips the
 * serialized column. The copy constructors rebuild shapeData from its serialized form. The one
 * that takes a source id also drops the row id and marks both files as resources of that source.
 */
package fennevio.apps.ditalix.free.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;

import fennevio.apps.ditalix.free.data.DbSchema;
import fennevio.apps.ditalix.free.data.ShapeData;

import java.io.IOException;
import java.io.InputStream;

import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.Index;
import tiny.lib.sorm.a.IndexColumn;
import tiny.lib.sorm.a.Indexes;
import tiny.lib.sorm.a.Table;

@Table(name = "shapes")
@Indexes(indexes = {
        @Index(name = "shapesRemoteIdIdx", columns = {@IndexColumn(name = DitalixShape._remoteId)}),
})
public class DitalixShape extends DownloadItemContainer<ShapeData> {
    public static final String _remoteId = "remoteId";

    @Column
    public String shapeFile;

    @Column
    public String glowFile;

    @Column
    public boolean downloadedSelf;

    @Column
    public String remoteId;

    public ShapeData shapeData;

    @JsonIgnore
    @Column
    private String shapeDataSerialized;

    public DitalixShape() {
    }

    public DitalixShape(final Cursor cursor) {
        super(cursor);
    }

    // Serializes the copied shapeData and reads it back, so the copy owns its own ShapeData.
    public DitalixShape(final DitalixShape other) {
        other.copyTo(this);

        // Only afterRestore runs here, so shapeData is rebuilt from shapeDataSerialized as copyTo
        // left it, with no fresh beforeStore.
        this.afterRestore();
    }

    public DitalixShape(final DitalixShape other, long sourceId) {
        other.copyTo(this);

        // The copy drops other's row id.
        this._id = -1;

        // Serializing first and then restoring rebuilds shapeData from the current object, not
        // from a stale serialized column.
        this.beforeStore();
        this.afterRestore();

        if (!this.shapeFile.startsWith("resource://"))
            this.shapeFile = "resource://" + sourceId + this.shapeFile;
        if (!this.glowFile.startsWith("resource://"))
            this.glowFile = "resource://" + sourceId + this.glowFile;
    }

    public DitalixShape createNew() {
        DitalixShape shape = new DitalixShape(this);
        shape.shapeData.reset();
        return shape;
    }

    public DitalixShape(final ShapeData shapeData) {
        this.shapeData = shapeData;
        // shapeData must not be null, because its id fills remoteId.
        this.remoteId = shapeData.id;
    }

    // Leaves shapeData and remoteId unset.
    public DitalixShape(final String normalFile, final String glowFile) {
        this.shapeFile = normalFile;
        this.glowFile = glowFile;
    }

    @Override
    protected void beforeStore() {
        super.beforeStore();
        try {
            shapeDataSerialized = DbSchema.jsonMapper.writeValueAsString(shapeData);
        } catch (final Exception e) {
            throw new RuntimeException("Can't serialize object!");
        }
    }

    @Override
    protected void afterRestore() {
        super.afterRestore();
        try {
            shapeData = DbSchema.jsonMapper.readValue(shapeDataSerialized, ShapeData.class);
        } catch (final Exception e) {
            throw new RuntimeException("Can't deserialize object!");
        }
    }

    @Override
    public ShapeData getData() {
        return shapeData;
    }

    @Override
    public String getDataName() {
        // Unlike backgrounds, which are named by their id, shapes are named by ShapeData.name.
        return shapeData.name;
    }

    @Override
    public void setDownloadedBySelf(final boolean downloadedSelf) {
        this.downloadedSelf = downloadedSelf;
    }

    @Override
    public boolean isDownloadedBySelf() {
        return downloadedSelf;
    }

    public static DitalixShape fromJson(final String json) {
        try {
            return DbSchema.jsonMapper.readValue(json, DitalixShape.class);
        } catch (final IOException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }

    public static DitalixShape fromJson(final InputStream is) {
        try {
            return DbSchema.jsonMapper.readValue(is, DitalixShape.class);
        } catch (final IOException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }
}
