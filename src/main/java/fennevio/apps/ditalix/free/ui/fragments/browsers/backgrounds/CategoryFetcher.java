/*
 * Turns one category into a single card item. It requests that category's wallpaper list, relabels
 * each result with the category's name and id, and keeps only the first. ACCategoriesListFragment
 * applies it through concatMap, so it runs once per category, in order.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.jvm.internal.Intrinsics;

import rx.Observables;

import rx.Observable;
import rx.functions.Func1;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.model.AlphaCodersCategory;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.AlphaCoders;
import fennevio.apps.ditalix.free.utils.requests.AlphaCodersListRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;

final class CategoryFetcher<T, R> implements Func1 {
    public static final CategoryFetcher INSTANCE = new CategoryFetcher();

    @Override
    public final Object call(Object obj) {
        final AlphaCodersCategory category = (AlphaCodersCategory) obj;
        int i = category.id;
        String rating = AlphaCoders.Sort.INSTANCE.getRATING();
        // The request uses the category id i as its category argument and the sort value from
        // getRATING(); the other arguments are fixed values.
        Observable map = ResourceLoader
                .observeRequest((ApiRequest) new AlphaCodersListRequest(1, 1, rating, 0, 0, i, 0, 88, null))
                .map((Func1) new Func1() {
                    @Override
                    public final Object call(Object item) {
                        // Overwrites the wallpaper's name and id with the category's. The card
                        // then shows the category title, and onItemClick receives the category id.
                        BackgroundData backgroundData = (BackgroundData) item;
                        backgroundData.name = category.name;
                        backgroundData.id = String.valueOf(category.id);
                        return backgroundData;
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(map, "Http.asIterableObservabl…     it\n                }");
        // Only the first relabelled item is kept, and that item object itself was changed in
        // place. For a category with id 12 and name "Nature", the card shows "Nature" and carries
        // id "12", which onItemClick parses back to 12.
        return Observables.firstOrNull(map);
    }
}
