/*
 * Orders bucket entries by display name with compareValues, which puts a null name before any
 * non-null one; BucketsOnSubscribe sorts with it before paging.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class BucketNameComparator implements Comparator<BackGalleryBucketsFragment.BucketEntry>
{
    @Override
    public final int compare(BackGalleryBucketsFragment.BucketEntry b1, BackGalleryBucketsFragment.BucketEntry b2)
    {
        return ComparisonsKt.compareValues((Comparable) b1.name, (Comparable) b2.name);
    }
}
