/*
 * Table accessor for user ratings that finds and writes votes by item type and id.
 */
package fennevio.apps.ditalix.free.data.model;

import android.support.annotation.Nullable;

import tiny.lib.misc.events.TextUtil;
import tiny.lib.sorm.PersistentObjects;
import tiny.lib.sorm.observer.DbTable;

public class UserRatings extends DbTable<UserRating>
{
    public UserRatings(Class<UserRating> clazz)
    {
        super(clazz);
    }


    @Nullable
    public UserRating get(int type, final String id)
    {
        // Both values are bound as strings to the two placeholders; the result is null when no row
        // matches.
        return PersistentObjects.fetchFirst(UserRating.class, "type = ? AND id = ?", TextUtil.toStringPair(type, id));
    }


    /**
     * Fetches the row for the type and id. If there is none, it creates and saves one; if the vote
     * differs, it saves the new vote. Repeating the same rating writes nothing. It returns the
     * stored row either way.
     */
    public UserRating upsert(int type, final String id, int rating)
    {
        UserRating ur = PersistentObjects.fetchFirst(UserRating.class, "type = ? AND id = ?", TextUtil.toStringPair(type, id));

        if (ur == null)
        {
            ur = new UserRating();
            ur.type = type;
            ur.id = id;
            ur.vote = rating;
            ur.update();
        }
        else if (ur.vote != rating)
        {
            ur.vote = rating;
            ur.update();
        }

        return ur;
    }
}
