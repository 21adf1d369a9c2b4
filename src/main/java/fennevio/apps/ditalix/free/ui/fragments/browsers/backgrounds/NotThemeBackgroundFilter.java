package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Iterator;

// Keeps only backgrounds that no theme uses and flags when one was skipped.
final class NotThemeBackgroundFilter
	extends Lambda<Boolean>
	implements Function1<Pair<? extends Integer, ? extends DitalixBackground>, Boolean> {
	final ArrayList themes;
	final Ref.BooleanRef found;

	@Override
	public final Boolean invoke ( final Pair<? extends Integer, ? extends DitalixBackground> back ) {
		ArrayList<DitalixTheme> themes = this.themes;

		Iterator<DitalixTheme> iterator = themes.iterator();

		DitalixTheme theme;

		// Linear search for the first theme whose background id equals this one. If no theme
		// matches, theme ends as null. An empty theme list lets every background through.
		do {
			if(!iterator.hasNext()) {
				theme = null;

				break;
			}

			theme = iterator.next();
		} while(!Intrinsics.areEqual((Object) theme.background.backgroundData.id, (Object) back.getSecond().backgroundData.id));

		boolean usedByTheme = theme != null;

		// found is shared with the caller and is only ever set to true, so a single in-use
		// background is enough to trigger the warning.
		if(usedByTheme)
			this.found.element = true;

		return !usedByTheme;
	}

	NotThemeBackgroundFilter ( final ArrayList themes, final Ref.BooleanRef found ) {
		super(1);

		this.themes = themes;
		this.found = found;
	}

}
