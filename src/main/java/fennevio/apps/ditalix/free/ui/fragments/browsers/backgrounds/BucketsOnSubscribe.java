/*
 * Builds the gallery bucket stream when subscribed. It queries all external images newest first,
 * maps each row to a BucketEntry, groups the rows by bucket id, sorts the buckets by name, keeps
 * one page and emits one DitalixBackground per bucket. Each bucket uses its first row, the newest
 * image because of the date order, for its URLs, and its row count as ratingCount. The cursor is
 * closed in every case, and any failure goes to onError instead of onCompleted.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.database.Cursor;
import android.provider.MediaStore;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import rx.Observable;
import rx.Subscriber;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.ColorData;
import fennevio.apps.ditalix.free.data.CropInfo;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tiny.lib.async.CursorKt;
import tiny.lib.async.LogKt;
import tiny.lib.net.connectivity.AppHub;

public final class BucketsOnSubscribe implements Observable.OnSubscribe
{
    /**
     * Number of name-sorted buckets to skip.
     */
    private final int offset;
    /**
     * The most buckets emitted per subscription.
     */
    private final int limit;

    public BucketsOnSubscribe(int offset, int limit)
    {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void call(Object o)
    {
        Subscriber subscriber = (Subscriber) o;
        try
        {
            // A null projection returns all columns, and the rows come newest first by datetaken.
            Cursor cursor = AppHub.INSTANCE.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
            // Holds the failure so that closeFinally can attach a close error to it instead of
            // hiding it.
            Throwable cause = null;
            try
            {
                // The sequence map is lazy, so each row is mapped only when the loop below pulls
                // it.
                Sequence entries = SequencesKt.map(CursorKt.rowsOf(cursor, 0), BucketCursorMapper.instance);
                // Group the images by bucket, keeping the order in which the buckets first appear
                Map<Long, List<BackGalleryBucketsFragment.BucketEntry>> buckets = new LinkedHashMap<>();
                Iterator iterator = entries.iterator();
                while (iterator.hasNext())
                {
                    BackGalleryBucketsFragment.BucketEntry entry = (BackGalleryBucketsFragment.BucketEntry) iterator.next();
                    List<BackGalleryBucketsFragment.BucketEntry> images = buckets.get(entry.bucketId);
                    if (images == null)
                    {
                        images = new ArrayList<>();
                        buckets.put(entry.bucketId, images);
                    }
                    images.add(entry);
                }
                // One entry stands for each bucket and carries the bucket's image count
                List<BackGalleryBucketsFragment.BucketEntry> bucketEntries = new ArrayList<>(buckets.size());
                // For example, a bucket whose rows are A, B and C yields A with imageCount 3, and
                // B and C are dropped.
                for (Map.Entry<Long, List<BackGalleryBucketsFragment.BucketEntry>> group : buckets.entrySet())
                {
                    ((BackGalleryBucketsFragment.BucketEntry) CollectionsKt.first(group.getValue())).imageCount = group.getValue().size();
                    bucketEntries.add((BackGalleryBucketsFragment.BucketEntry) CollectionsKt.first(group.getValue()));
                }
                // Sorting and the offset/limit cut run on the bucket list, not on image
                // rows, so a page counts buckets.
                Iterable page = (Iterable) CollectionsKt.take((Iterable) CollectionsKt.drop((Iterable) CollectionsKt.sortedWith((Iterable) bucketEntries,
                        (Comparator) new BucketNameComparator()), offset), limit);
                // With offset 10 and limit 10 over 25 buckets, sorted buckets 11 to 20 are
                // emitted. An offset past the end emits nothing and then completes.
                for (Object element : page)
                {
                    BackGalleryBucketsFragment.BucketEntry bucket = (BackGalleryBucketsFragment.BucketEntry) element;
                    long imageId = bucket.imageId;
                    // Both URLs use the representative image id, so the card shows that image.
                    String sourceUrl = "media://images/files/external/" + imageId;
                    String thumbnail = "media://images/thumbnails/external/" + imageId;
                    BackgroundData data = new BackgroundData();
                    data.ratingCount = bucket.imageCount;
                    data.sourceUrl = sourceUrl;
                    // Marks the item as coming from the gallery source.
                    data.source = BackgroundSource.Gallery.name;
                    // The crop and color objects are new default instances, made per item.
                    data.crop = new CropInfo();
                    data.color = new ColorData();
                    data.thumbnail = thumbnail;
                    DitalixBackground background = new DitalixBackground(sourceUrl, data);
                    background.thumbnail = thumbnail;
                    ((BackgroundData) background.getData()).name = bucket.name;
                    // The bucket id is stored as text. processItem passes it on as bucket_id.
                    background.getData().id = String.valueOf(bucket.bucketId);
                    // onNext runs inside the try, so an exception thrown by the subscriber still
                    // closes the cursor and ends in onError.
                    subscriber.onNext(background);
                }
            }
            catch (Throwable err)
            {
                cause = err;
                // The error is rethrown after being recorded so that the outer catch reports it.
                throw err;
            }
            finally
            {
                CloseableKt.closeFinally((Closeable) cursor, cause);
            }
        }
        catch (Throwable err)
        {
            // Returns early so that onCompleted never follows onError.
            subscriber.onError(err);
            LogKt.logException(err);
            return;
        }

        // Reached only after every bucket in the page has been emitted and the cursor closed.
        subscriber.onCompleted();
    }

}
