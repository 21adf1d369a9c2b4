package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import b.b.a_2;

import java.util.Comparator;

/**
 * Orders bucket entries by their name field. It is used on the bucket list.
 */
public final class BucketNameComparator implements Comparator<BackGalleryBucketsFragment.BucketEntry>
{
    @Override
    public final int compare(BackGalleryBucketsFragment.BucketEntry b1, BackGalleryBucketsFragment.BucketEntry b2)
    {
        return a_2.a((Comparable) b1.name, (Comparable) b2.name);
    }
}
