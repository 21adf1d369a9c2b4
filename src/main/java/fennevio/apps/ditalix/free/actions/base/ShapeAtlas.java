/*
 * Declares a lookup of shapes by integer id, giving a texture region, an alternate region and
 * shape data. load fills it from a shape list and a texture atlas. randomIndex picks an id.
 */
package fennevio.apps.ditalix.free.actions.base;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fennevio.apps.ditalix.free.data.model.DitalixShape;

import java.util.List;

public interface ShapeAtlas {
    public int randomIndex();

    public TextureRegion getRegion(final int id);

    public TextureRegion getAltRegion(int id);

    public DitalixShape getShape(final int id);

    public void load(final List<DitalixShape> list, final TextureAtlas atlas);
}
