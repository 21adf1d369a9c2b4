/*
 * Keeps the loaded shapes, their atlas regions and their glow regions in three index-aligned
 * arrays. One index from randomIndex() therefore selects a matching shape, region and glow region
 * through the getters.
 */
package fennevio.apps.ditalix.free.scene.touch;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fennevio.apps.ditalix.free.actions.base.ShapeAtlas;
import fennevio.apps.ditalix.free.data.model.DitalixShape;

import java.util.List;

public final class ShapeCollection implements ShapeAtlas {

    private Array<TextureRegion> regions;
    private Array<TextureRegion> glowRegions;
    private Array<DitalixShape> shapes;

    public ShapeCollection() {
        super();
        regions = new Array<TextureRegion>();
        glowRegions = new Array<TextureRegion>();
        shapes = new Array<DitalixShape>();
    }

    @Override
    public final void load(List<DitalixShape> shapes, TextureAtlas shapeFrames) {
        // Clearing first makes each load replace the previous set instead of appending to it.
        this.shapes.clear();
        this.regions.clear();
        this.glowRegions.clear();
        for (int i = 0, N = shapes.size(); i < N; i++) {
            this.shapes.add(shapes.get(i));
            // Region names come from list position, not from shape data: index 3 looks up shape_3
            // and shape_3_glow_3. A name missing from the atlas adds null, which keeps the arrays
            // aligned.
            this.regions.add(shapeFrames.findRegion("shape_" + i));
            this.glowRegions.add(shapeFrames.findRegion("shape_" + i + "_glow_" + i));
        }
    }

    // Returns a random index into the loaded shapes.
    @Override
    public final int randomIndex() {
        // Both bounds are inclusive, so with three regions the result is 0, 1 or 2.
        return MathUtils.random(0, regions.size - 1);
    }

    @Override
    public final TextureRegion getRegion(int shapeFamily) {
        return this.regions.get(shapeFamily);
    }

    @Override
    public final TextureRegion getAltRegion(int shapeFamily) {
        return this.glowRegions.get(shapeFamily);
    }

    @Override
    public final DitalixShape getShape(int shapeFamily) {
        return this.shapes.get(shapeFamily);
    }
}
