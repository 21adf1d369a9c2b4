/*
 * Hosts the theme preview and editor: a lazily created renderer is embedded as a libGDX view, and
 * the activity switches between a browsing state and an edit state that shows a settings fragment.
 * Every theme change goes through setTheme, which updates the subtitle, the embedded renderer, the
 * settings fragment and, when asked, the running and preview wallpapers. Saving starts in
 * confirmSaveTheme, which reports a SaveChoice to a callback; saveTheme stores the theme, writes a
 * thumbnail and then records it as the preferred theme. Edit mode, full screen and the current
 * theme as JSON go into the instance state and are restored once the renderer reports it is ready.
 * Ad providers are resumed or refreshed only after a consent status has been stored.
 */
package fennevio.apps.ditalix.free.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.GdxModernApplication;
import com.google.ads.consent.ConsentStatus;
import com.melnykov.fab.FloatingActionButton;

import fennevio.apps.ditalix.free.LiveWallpaperConfig;
import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost;
import fennevio.apps.ditalix.free.ui.base.ConsentManager;
import fennevio.apps.ditalix.free.ui.base.OrientationLockable;
import fennevio.apps.ditalix.free.ui.base.ThumbnailSaver;
import fennevio.apps.ditalix.free.ui.fragments.UploadFragment;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.free.ui.fragments.settings.ThemeSettingsFragment;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.wallpaper.DitalixWallpaper;

import tiny.lib.ads.AdInjector;
import tiny.lib.async.AsyncKt;
import tiny.lib.async.ExtensionsKt;
import tiny.lib.async.WeakContextTask;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.net.connectivity.TaskExecutors;
import tiny.lib.misc.UiThread;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.misc.ui.BannerSettings;
import tiny.lib.sorm.PersistentObjects.Query;

@LayoutAnnotation("R.layout.main_activity")
public class MainActivity extends GdxModernApplication
		implements AccountPickerHost, OrientationLockable, ConsentManager, ThumbnailSaver {
	private static final String TAG = "MainActivity";
	/**
	 * Bundle key for the edit flag, also returned by getEditModeKey for the restore path in
	 * onCreate.
	 */
	private static final String EDIT_MODE_KEY = "edit_mode";
	/**
	 * Bundle key for the full-screen flag, read back only when edit mode is being restored.
	 */
	private static final String FULL_SCREEN_KEY = "edit_mode_full_screen";
	/**
	 * Bundle key for the current theme serialized with toJson; onCreate parses it back with
	 * fromJson.
	 */
	private static final String EDIT_THEME_KEY = "edit_theme";
	/**
	 * Property descriptors handed to the bound-view delegates. Entries 0 to 4 are read by position
	 * in the view getters, so their order must match those getValue calls.
	 */
	static final KProperty[] PROPERTIES = new KProperty[]{
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "wallpaperView",
					"getWallpaperView()Landroid/view/ViewGroup;")),
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "themeSettingsContainer",
					"getThemeSettingsContainer()Landroid/view/ViewGroup;")),
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "shopButton",
					"getShopButton()Lcom/melnykov/fab/FloatingActionButton;")),
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "lowerPane",
					"getLowerPane()Landroid/view/View;")),
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "setWallpaperButton",
					"getSetWallpaperButton()Landroid/view/View;")),
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "wallpaper",
					"getWallpaper()Lfahrbot/apps/ditalix/free/graphics/DitalixWallpaperListener;")),
			Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "settingsFragment",
					"getSettingsFragment()Lfahrbot/apps/ditalix/free/ui/fragments/settings/ThemeSettingsFragment;"))};
	public static final Companion Companion = new Companion((byte) 0);
	/**
	 * True while the theme settings panel is shown. It chooses which menu is inflated and makes
	 * back and up prompt for saving instead of leaving.
	 */
	private boolean editMode;
	/**
	 * True when the settings container is hidden during edit mode; back clears it before any save
	 * prompt appears.
	 */
	private boolean fullScreen;
	/**
	 * Backs getCallback and setCallback. It starts as a block that ignores the name, and
	 * setCallback rejects null, so it never holds null.
	 */
	private Function1<? super String, Unit> themeNameBlock = NoOpStringBlock.INSTANCE;
	/**
	 * Each view is resolved by id when read through the getter that passes the matching PROPERTIES
	 * entry.
	 */
	private final ReadOnlyProperty wallpaperView = BoundViewsKt.bindView(this, R.id.wallpaper);
	private final ReadOnlyProperty themeSettingsContainer = BoundViewsKt.bindView(this, R.id.themeSettingsContainer);
	private final ReadOnlyProperty shopButton = BoundViewsKt.bindView(this, R.id.shopButton);
	private final ReadOnlyProperty lowerPane = BoundViewsKt.bindView(this, R.id.lowerPane);
	private final ReadOnlyProperty setWallpaperButton = BoundViewsKt.bindView(this, R.id.setWallpaperButton);
	/**
	 * Set to true in the constructor. When false, onCreate hides the set-wallpaper button and
	 * onResume skips refreshing it.
	 */
	private final boolean liveWallpaperSupported;
	/**
	 * Created on first use by WallpaperFactory. NONE mode does no synchronisation, so first access
	 * should come from a single thread.
	 */
	private final Lazy wallpaper;
	/**
	 * Single settings fragment created on first use; setTheme pushes each theme into it even
	 * before it has been added.
	 */
	private final Lazy settingsFragment;

	/**
	 * Outcome passed to save callbacks. Saved also covers a theme with nothing to store, NotSaved
	 * means saving was declined, and Cancelled means the choice was abandoned.
	 */
	public enum SaveChoice {
		Cancelled,
		NotSaved,
		Saved
	}

	/**
	 * The lazies are built here but create nothing until they are first read.
	 */
	public MainActivity() {
		liveWallpaperSupported = true;
		wallpaper = LazyKt.lazy(LazyThreadSafetyMode.NONE, WallpaperFactory.INSTANCE);
		settingsFragment = LazyKt.lazy(LazyThreadSafetyMode.NONE, ThemeSettingsFactory.INSTANCE);
	}

	public static final String getEditModeKey() {
		return EDIT_MODE_KEY;
	}

	public static final String getEditModeFullScreenKey() {
		return FULL_SCREEN_KEY;
	}

	public boolean isLiveWallpaperSupported() {
		return liveWallpaperSupported;
	}

	@Override
	public final void pickAccount(boolean requestChoice, Function1<? super String, Unit> block) {
		Intrinsics.checkParameterIsNotNull(block, "block");
		// pickAccount goes through ensureAccount with requestChoice, whereas requestAccount below
		// calls the helper's pickAccount directly.
		AccountPickerHost.AccountPickerHelper.ensureAccount(this, requestChoice, block);
	}

	@Override
	public final void ensureConsent(Activity activity, Function1<? super Boolean, Unit> success) {
		Intrinsics.checkParameterIsNotNull(activity, "activity");
		Intrinsics.checkParameterIsNotNull(success, "success");
		// Passes this activity as the host as well as the given activity; loadConsentStatus passes
		// only the activity.
		ConsentManager.ConsentHelper.requestConsent(this, activity, success);
	}

	@Override
	public final void loadConsentStatus(Activity activity, Function1<? super ConsentStatus, Unit> listener) {
		Intrinsics.checkParameterIsNotNull(activity, "activity");
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		ConsentManager.ConsentHelper.fetchConsentStatus(activity, listener);
	}

	@Override
	public final void requestAccount(Function1<? super String, Unit> block) {
		Intrinsics.checkParameterIsNotNull(block, "block");
		AccountPickerHost.AccountPickerHelper.pickAccount(this, block);
	}

	@Override
	public final Function1<String, Unit> getCallback() {
		return (Function1<String, Unit>) this.themeNameBlock;
	}

	@Override
	public final void setCallback(Function1<? super String, Unit> value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		this.themeNameBlock = value;
	}

	/**
	 * Sets the settings container to GONE (8) for full screen or VISIBLE (0) otherwise, and
	 * records the flag for back handling and onSaveInstanceState.
	 */
	public final void setFullScreen(boolean fullScreen) {
		getThemeSettingsContainer().setVisibility(fullScreen ? 8 : 0);
		this.fullScreen = fullScreen;
	}

	/**
	 * Delegates to the ThumbnailSaver default; saveTheme relies on done being invoked to finish a
	 * save.
	 */
	@Override
	public final void saveThumbnail(DitalixTheme theme, boolean highQuality, Function0<Unit> done) {
		Intrinsics.checkParameterIsNotNull(theme, "theme");
		Intrinsics.checkParameterIsNotNull(done, "done");
		ThumbnailSaver.DefaultImpls.saveThumbnail(this, theme, highQuality, done);
	}

	/**
	 * Locks orientation before super.onCreate. It then wires the buttons, shows the starting
	 * theme, sets the ready listener, embeds the renderer view and injects ads, and finally asks
	 * for consent.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		OrientationLockable.OrientationHelper.lockOrientation(this);
		super.onCreate(savedInstanceState);
		if (isLiveWallpaperSupported()) {
			// The button is shown only while the preference says the live wallpaper is not set.
			getSetWallpaperButton().setVisibility(!AppPreferences.isLiveWallpaperSet() ? 0 : 8);
			getSetWallpaperButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					try {
						// From Jelly Bean on, the system picker opens directly on this app's
						// wallpaper service; older versions get the general chooser. Both use
						// request 246, so onActivityResult rechecks the button.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							Intent intent = new Intent().setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(AppHub.instance, DitalixWallpaper.class));
							MainActivity.this.startActivityForResult(intent, 246);
							return;
						}
						Intent intent2 = new Intent().setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
						MainActivity.this.startActivityForResult(intent2, 246);
					} catch (Exception e) {
						// Fall back to the generic live wallpaper chooser
						try {
							Intent intent3 = new Intent().setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
							MainActivity.this.startActivityForResult(intent3, 246);
						} catch (Exception fallbackException) {
							// If neither chooser can be started, an error dialog is shown and the
							// exception is not rethrown.
							AppHub.initDialogs();
							DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
							builder.setTitleRes(R.string.error);
							builder.setMessageRes(R.string.cant_set_wallpaper);
							builder.setPositiveRes(R.string.ok);
							builder.create().show();
						}
					}
				}
			});
		} else {
			getSetWallpaperButton().setVisibility(View.GONE);
		}
		// Which theme comes first: a theme saved in the bundle wins and is shown without touching
		// running wallpapers. Otherwise a stored preferred id above 0 is loaded and also pushed to
		// the live and preview wallpapers. With neither, no theme is set here.
		DitalixTheme currentTheme = null;
		String stringExtra = savedInstanceState != null ? savedInstanceState.getString(EDIT_THEME_KEY) : null;
		if (stringExtra != null) {
			currentTheme = DitalixTheme.fromJson(stringExtra);
		}
		if (currentTheme != null) {
			setTheme(currentTheme, false);
		} else if (AppPreferences.INSTANCE.getThemeId() > 0) {
			DitalixTheme preferredTheme = DataFactory.INSTANCE.getThemes().get(AppPreferences.INSTANCE.getThemeId());
			// Throws if the preferred id no longer has a stored theme.
			Intrinsics.checkExpressionValueIsNotNull(preferredTheme, "DataFactory.themes.get(Prefs.themeId)");
			setTheme(preferredTheme, true);
		}
		// Final copy so the posted runnable can read the restored theme for the subtitle.
		final DitalixTheme restoredTheme = currentTheme;
		// Edit mode is restored only once the renderer reports ready, and that UI work is
		// submitted to the UI executor.
		getThemeRenderer().setReadyListener(new DitalixWallpaper2.ReadyListener() {
			@Override
			public final void onReady() {
				boolean inEdit = false;
				if (savedInstanceState != null) {
					inEdit = savedInstanceState.getBoolean(MainActivity.getEditModeKey(), false);
				}
				// Restore the edit mode once the renderer is ready
				if (inEdit) {
					AppHub.initExecutors();
					TaskExecutors.getUi().submit(new Runnable() {
						@Override
						public final void run() {
							ActionBar supportActionBar = MainActivity.this.getSupportActionBar();
							if (supportActionBar != null) {
								supportActionBar.setSubtitle(restoredTheme != null ? restoredTheme.name : null);
							}
							MainActivity.this.enterEditMode();
							MainActivity mainActivity = MainActivity.this;
							Bundle bundle = savedInstanceState;
							// Full screen is applied after enterEditMode because enterEditMode
							// sets the container VISIBLE, which would otherwise undo a hidden
							// container.
							mainActivity.setFullScreen(bundle != null ? bundle.getBoolean(MainActivity.getEditModeFullScreenKey(), false) : false);
						}
					});
				}
			}
		});
		getShopButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The theme browser answers under request 240; a returned theme_id is applied in
				// onActivityResult.
				MainActivity.this.startActivityForResult(ExtensionsKt.createIntent(ThemeBrowserActivity.class), 240);
			}
		});
		((ViewGroup) wallpaperView.getValue(this, PROPERTIES[0]))
				.addView(initializeForView((ApplicationListener) getThemeRenderer(), LiveWallpaperConfig.createConfiguration()),
						BannerSettings.getInstance().getLayoutParams());
		// By this point the renderer view sits in the wallpaper container with BannerSettings
		// layout params; the ad layout is injected after it.
		AdInjector.getInstance().injectLayout(this);
		// The consent result is not looked at. Once the prompt completes, a banner is placed below
		// the screen and an interstitial starts loading.
		final class ConsentCallback extends Lambda implements Function1 {
			ConsentCallback() {
				super(1);
			}

			@Override
			public final Object invoke(Object personalized) {
				AdInjector.getInstance().injectBanner(MainActivity.this, AdInjector.OrientationFlags.VERTICAL);
				AdInjector.getInstance().showInterstitial(MainActivity.this);
				return Unit.INSTANCE;
			}
		}
		ensureConsent(this, new ConsentCallback());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same stored-consent check guards onRestoreInstanceState, onPause and onResume.
		if (ConsentManager.ConsentStatusStore.getStatus() != null) {
			AdInjector.getInstance().resumeProviders();
		}
		// Precondition: the renderer holds a theme, because toJson is called on it when outState
		// is present.
		DitalixTheme theme = getThemeRenderer().getTheme();
		if (outState != null) {
			outState.putBoolean(EDIT_MODE_KEY, this.editMode);
		}
		if (outState != null) {
			outState.putBoolean(FULL_SCREEN_KEY, this.fullScreen);
		}
		if (outState != null) {
			outState.putString(EDIT_THEME_KEY, theme.toJson());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (ConsentManager.ConsentStatusStore.getStatus() != null) {
			AdInjector.getInstance().resumeProviders();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// enterEditMode and exitEditMode call invalidateOptionsMenu, so this runs again after each
		// switch and picks the menu from the updated flag.
		if (this.editMode) {
			getMenuInflater().inflate(R.menu.menu_edit_theme, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_main_activity, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// id is null only for a null item, and then no branch matches. Only the new-theme branch
		// returns true directly; every other branch falls through to the superclass result.
		Integer id = item != null ? Integer.valueOf(item.getItemId()) : null;
		if (id != null && id.intValue() == R.id.menu_item_theme_settings) {
			enterEditMode();
		} else if (id != null && id.intValue() == R.id.menu_item_settings) {
			startActivityForResult(ExtensionsKt.createIntent(SettingsActivity.class), 247);
		} else if (id != null && id.intValue() == R.id.menu_item_share_theme) {
			final class ShareThemeAction extends Lambda implements Function1 {
				ShareThemeAction() {
					super(1);
				}

				@Override
				public final Object invoke(Object accountName) {
					// The account name is not used beyond this null check.
					Intrinsics.checkParameterIsNotNull((String) accountName, "it");
					AppHub.initExecutors();
					TaskExecutors.getUi().submit(new Runnable() {
						@Override
						public final void run() {
							final MainActivity activity = MainActivity.this;
							// The theme is read when the runnable runs, not when the menu item was
							// chosen.
							final DitalixTheme theme = activity.getThemeRenderer().getTheme();
							Intrinsics.checkExpressionValueIsNotNull(theme, "wallpaper.theme");
							Intrinsics.checkParameterIsNotNull(theme, "theme");
							DitalixBackground background = theme.background;
							Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
							// Themes with a background picked from the gallery cannot be uploaded
							if (Intrinsics.areEqual(background.getData().from.name, BackgroundSource.Gallery.name)) {
								AppHub.initDialogs();
								DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
								builder.setTitleRes(R.string.error);
								builder.setMessageRes(R.string.message_cant_upload_user_background);
								builder.setPositiveRes(R.string.close);
								builder.create().show();
								return;
							}
							// Opens the upload dialog only for Saved, which includes the case
							// where confirmSaveTheme found nothing to store. NotSaved and
							// Cancelled do nothing.
							final class UploadAfterSave extends Lambda implements Function1 {
								UploadAfterSave() {
									super(1);
								}

								@Override
								public final Object invoke(Object o) {
									SaveChoice choice = (SaveChoice) o;
									Intrinsics.checkParameterIsNotNull(choice, "it");
									if (SaveChoice.Saved == choice) {
										FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
										if (supportFragmentManager != null) {
											FragmentTransaction transaction = supportFragmentManager.beginTransaction();
											if (transaction != null) {
												FragmentManager fragmentManager = activity.getSupportFragmentManager();
												if (fragmentManager != null) {
													// An upload dialog already present under the same
													// tag is removed in the same transaction before the
													// new one is shown.
													Fragment existingDialog = fragmentManager.findFragmentByTag(UploadFragment.getLogTag());
													if (existingDialog != null) {
														transaction.remove(existingDialog);
													}
												}
												transaction.addToBackStack(null);
												UploadFragment dialog = new UploadFragment();
												Bundle dialogArguments = new Bundle();
												// _id is read when the callback runs, not when the
												// dialog was built.
												dialogArguments.putInt("theme_id", theme._id);
												dialog.setArguments(dialogArguments);
												dialog.show(transaction, UploadFragment.getLogTag());
											}
										}
									}
									return Unit.INSTANCE;
								}
							}
							activity.confirmSaveTheme(theme, R.string.message_save_theme_before_upload, new UploadAfterSave());
						}
					});
					return Unit.INSTANCE;
				}
			}
			// An account is requested first, and the whole upload flow runs from the account
			// callback.
			requestAccount(new ShareThemeAction());
		} else if (id != null && id.intValue() == R.id.menu_item_create_new_theme) {
			final class NewThemeTask extends Lambda implements Function1 {
				NewThemeTask() {
					super(1);
				}

				@Override
				public final Object invoke(Object o) {
					WeakContextTask receiver = (WeakContextTask) o;
					Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
					DitalixTheme theme = MainActivity.this.getThemeRenderer().getTheme();
					Intrinsics.checkExpressionValueIsNotNull(theme, "wallpaper.theme");
					// Queries the theme store for the suggested name before the dialog step. For
					// example, a base name Dawn with 2 stored matches gives Dawn 2.
					final String themeDisplayName = MainActivity.getThemeDisplayName(theme);
					final class NewThemeDialog extends Lambda implements Function1 {
						NewThemeDialog() {
							super(1);
						}

						@Override
						public final Object invoke(Object o) {
							final MainActivity activity = (MainActivity) o;
							Intrinsics.checkParameterIsNotNull(activity, "$receiver");
							final class CreateThemeAction extends Lambda implements Function2 {
								CreateThemeAction() {
									super(2);
								}

								@Override
								public final Object invoke(Object o, Object o1) {
									DialogInterface dialog = (DialogInterface) o;
									String name = (String) o1;
									Intrinsics.checkParameterIsNotNull(dialog, "$receiver");
									Intrinsics.checkParameterIsNotNull(name, "it");
									// Copies the renderer's current theme, so unsaved edits carry
									// over, and sets _id to -1 as SaveCopyAction does for copies.
									// Nothing is stored here; applyThemeTo only shows the copy
									// everywhere.
									DitalixTheme theme = new DitalixTheme(activity.getThemeRenderer().getTheme());
									theme.name = name;
									theme._id = -1;
									MainActivity.applyThemeTo(activity, theme);
									return Unit.INSTANCE;
								}
							}
							AppHub.initDialogs();
							DialogFactory.EditTextBuilder builder = new DialogFactory.EditTextBuilder();
							builder.setTitleRes(R.string.title_new_theme);
							builder.useNewThemeMessage();
							builder.defaultText = themeDisplayName;
							builder.setPositiveTextButton(R.string.create, new CreateThemeAction());
							builder.setNegativeRes(R.string.cancel);
							builder.create().show();
							return Unit.INSTANCE;
						}
					}
					// runAsync hands the dialog step the activity as its receiver.
					return receiver.runAsync(new NewThemeDialog());
				}
			}
			AsyncKt.executeOnContext(this, new NewThemeTask());
			// Returns early and skips the superclass call.
			return true;
		} else if (id != null && id.intValue() == R.id.menu_item_full_screen) {
			setFullScreen(!this.fullScreen);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Counts stored themes sharing this theme's remoteId and derives a suggested name. With no
	 * match, it is the remote theme's name, or the theme's own name if there is none. With
	 * matches, the count is appended after a space: base Dawn and 3 matches gives Dawn 3. A stored
	 * theme with that remoteId counts itself. Callers run it inside executeOnContext tasks.
	 */
	public static String getThemeDisplayName(DitalixTheme theme) {
		Intrinsics.checkParameterIsNotNull(theme, "theme");
		Query<DitalixTheme> query = DataFactory.INSTANCE.getThemes().map().whereArgs("remoteId = ?", theme.remoteId);
		Intrinsics.checkExpressionValueIsNotNull(query, "DataFactory.themes.map()\u2026Id} = ?\", theme.remoteId)");
		int count = query.count();
		if (count <= 0) {
			ThemeData remoteTheme = theme.remoteTheme;
			if (remoteTheme != null && remoteTheme.name != null) {
				return remoteTheme.name;
			}
			String name = theme.name;
			Intrinsics.checkExpressionValueIsNotNull(name, "theme.name");
			return name;
		}
		// Themes from the same remote source already exist: append their count
		ThemeData remoteTheme = theme.remoteTheme;
		// Unlike the no-match branch, a null theme name here is appended as the text null.
		String baseName = remoteTheme != null && remoteTheme.name != null ? remoteTheme.name : theme.name;
		return new StringBuilder().append(baseName).append(' ').append(count).toString();
	}

	/**
	 * Sets the flag first, shows the container, and titles the action bar Edit with the theme name
	 * and an up arrow. It hides the shop button and lower pane, then hands the current theme to
	 * the settings fragment. The fragment is added under its tag only if none is present, so
	 * repeated calls do not stack fragments.
	 */
	public final void enterEditMode() {
		this.editMode = true;
		getThemeSettingsContainer().setVisibility(View.VISIBLE);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setTitle(R.string.edit);
		}
		ActionBar supportActionBar2 = getSupportActionBar();
		if (supportActionBar2 != null) {
			supportActionBar2.setSubtitle(getThemeRenderer().getTheme().name);
		}
		ActionBar supportActionBar3 = getSupportActionBar();
		if (supportActionBar3 != null) {
			supportActionBar3.setDisplayHomeAsUpEnabled(true);
		}
		getShopButton().setVisibility(View.INVISIBLE);
		getLowerPane().setVisibility(View.INVISIBLE);
		ThemeSettingsFragment settings = getSettingsFragment();
		DitalixTheme theme = getThemeRenderer().getTheme();
		Intrinsics.checkExpressionValueIsNotNull(theme, "wallpaper.theme");
		// The theme is set on the fragment before the add transaction is committed.
		settings.setTheme(theme);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		Fragment findFragmentByTag = supportFragmentManager != null ? supportFragmentManager.findFragmentByTag(ThemeSettingsFragment.Companion.getTAG()) : null;
		if (findFragmentByTag == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.themeSettingsContainer, getSettingsFragment(), ThemeSettingsFragment.Companion.getTAG()).setTransition(-1).commit();
		}
		invalidateOptionsMenu();
	}

	/**
	 * Reverses enterEditMode: it restores the app title and current theme subtitle and drops the
	 * up arrow. It removes the tagged settings fragment if present, sets the container GONE, and
	 * shows the shop button and lower pane again.
	 */
	public final void exitEditMode() {
		this.editMode = false;
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setTitle(R.string.app_name);
		}
		ActionBar supportActionBar2 = getSupportActionBar();
		if (supportActionBar2 != null) {
			DitalixTheme theme = getThemeRenderer().getTheme();
			supportActionBar2.setSubtitle(theme != null ? theme.name : null);
		}
		ActionBar supportActionBar3 = getSupportActionBar();
		if (supportActionBar3 != null) {
			supportActionBar3.setDisplayHomeAsUpEnabled(false);
		}
		invalidateOptionsMenu();
		// The transaction is opened in every case but committed only when a fragment was found.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		Fragment findFragmentByTag = supportFragmentManager != null ? supportFragmentManager.findFragmentByTag(ThemeSettingsFragment.Companion.getTAG()) : null;
		if (findFragmentByTag != null) {
			FragmentTransaction remove = transaction.remove(findFragmentByTag);
			if (remove != null) {
				remove.commit();
			}
		}
		getThemeSettingsContainer().setVisibility(View.GONE);
		getShopButton().setVisibility(View.VISIBLE);
		getLowerPane().setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// In edit mode back never leaves: it first ends full screen, and only the next press asks
		// whether to save. Outside edit mode the ad cache is refreshed before normal back
		// handling.
		if (this.editMode) {
			if (this.fullScreen) {
				setFullScreen(false);
			} else {
				promptSaveTheme();
			}
		} else {
			AdInjector.getInstance().refreshCache();
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ConsentManager.ConsentStatusStore.getStatus() != null) {
			AdInjector.getInstance().refreshProviders();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// In edit mode, up goes straight to the save prompt even in full screen and returns false,
		// so no up navigation happens.
		if (this.editMode) {
			promptSaveTheme();
			return false;
		}
		return super.onSupportNavigateUp();
	}

	/**
	 * Entry point for inner callbacks; it passes updateWallpapers as true.
	 */
	public static void applyThemeTo(MainActivity activity, DitalixTheme theme) {
		activity.setTheme(theme, true);
	}

	/**
	 * Order of updates: subtitle, embedded renderer, then the live and preview wallpapers when
	 * asked (each only if one exists), and finally the settings fragment. Pass false when only
	 * this screen should change, as on restore from the bundle.
	 */
	private void setTheme(DitalixTheme theme, boolean updateWallpapers) {
		Intrinsics.checkParameterIsNotNull(theme, "theme");
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setSubtitle(theme.name);
		}
		getThemeRenderer().showTheme(theme);
		if (updateWallpapers) {
			DitalixWallpaper2 activeWallpaper = DitalixWallpaper2.activeWallpaper;
			if (activeWallpaper != null) {
				activeWallpaper.showTheme(theme);
			}
			DitalixWallpaper2 previewWallpaper = DitalixWallpaper2.previewWallpaper;
			if (previewWallpaper != null) {
				previewWallpaper.showTheme(theme);
			}
		}
		getSettingsFragment().setTheme(theme);
	}

	public final void saveTheme(final DitalixTheme theme, final Function1<? super SaveChoice, Unit> done) {
		Intrinsics.checkParameterIsNotNull(theme, "theme");
		Intrinsics.checkParameterIsNotNull(done, "done");
		// isNew is captured before update runs, because the branch at the end needs the state from
		// before saving.
		final Ref.BooleanRef isNew = new Ref.BooleanRef();
		isNew.element = theme.isNew();
		theme.update();
		final class SaveDone extends Lambda implements Function0 {
			SaveDone() {
				super(0);
			}

			@Override
			public final Object invoke() {
				// After the high-quality thumbnail is done, the theme is updated again and done
				// gets Saved. The id then becomes the preferred theme. A new theme is applied
				// everywhere, while an existing one only refreshes the running wallpaper.
				theme.update();
				done.invoke(SaveChoice.Saved);
				AppPreferences.INSTANCE.setThemeId(theme._id);
				if (isNew.element) {
					MainActivity.applyThemeTo(MainActivity.this, theme);
				} else {
					DitalixWallpaper2 activeWallpaper = DitalixWallpaper2.activeWallpaper;
					if (activeWallpaper != null) {
						activeWallpaper.showTheme(theme);
					}
				}
				return Unit.INSTANCE;
			}
		}
		saveThumbnail(theme, true, new SaveDone());
	}

	public final void confirmSaveTheme(DitalixTheme theme, int messageRes, final Function1<? super SaveChoice, Unit> done) {
		Intrinsics.checkParameterIsNotNull(theme, "theme");
		Intrinsics.checkParameterIsNotNull(done, "done");
		// Asks only when the theme is modified or new; otherwise it reports Saved at once without
		// storing anything. Yes goes to SaveConfirmAction, No reports NotSaved and Cancel reports
		// Cancelled.
		if (theme.isModified() || theme.isNew()) {
			AppHub.initDialogs();
			DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
			builder.setTitleRes(R.string.title_save_theme);
			builder.setMessageRes(messageRes);
			builder.setPositiveButton(R.string.yes, new SaveConfirmAction(this, messageRes, theme, done));
			final class DiscardAction extends Lambda implements Function1 {
				DiscardAction() {
					super(1);
				}

				@Override
				public final Object invoke(Object dialog) {
					Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "$receiver");
					done.invoke(SaveChoice.NotSaved);
					return Unit.INSTANCE;
				}
			}
			builder.setNegativeButton(R.string.no, new DiscardAction());
			final class CancelAction extends Lambda implements Function1 {
				CancelAction() {
					super(1);
				}

				@Override
				public final Object invoke(Object dialog) {
					Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "$receiver");
					done.invoke(SaveChoice.Cancelled);
					return Unit.INSTANCE;
				}
			}
			builder.setNeutralButton(R.string.cancel, new CancelAction());
			builder.create().show();
			return;
		}
		done.invoke(SaveChoice.Saved);
	}

	/**
	 * Used by back and up in edit mode. Saved exits edit mode, NotSaved reloads the stored copy by
	 * id and then exits, and Cancelled stays in edit mode.
	 */
	private void promptSaveTheme() {
		final DitalixTheme theme = getThemeRenderer().getTheme();
		if (theme == null) {
			exitEditMode();
		}
		Intrinsics.checkExpressionValueIsNotNull(theme, "theme");
		final class LeaveEditMode extends Lambda implements Function1 {
			LeaveEditMode() {
				super(1);
			}

			@Override
			public final Object invoke(Object o) {
				SaveChoice choice = (SaveChoice) o;
				Intrinsics.checkParameterIsNotNull(choice, "it");
				switch (choice) {
					case Saved:
						MainActivity.this.exitEditMode();
						break;
					case NotSaved: {
						// Drop the unsaved changes by reloading the stored theme
						DitalixTheme pristineTheme = DataFactory.INSTANCE.getThemes().get(theme._id);
						// When no stored theme has this id, the edited theme stays on screen.
						if (pristineTheme != null) {
							MainActivity.applyThemeTo(MainActivity.this, pristineTheme);
						}
						MainActivity.this.exitEditMode();
						break;
					}
					default:
						break;
				}
				return Unit.INSTANCE;
			}
		}
		confirmSaveTheme(theme, R.string.message_save_theme, new LeaveEditMode());
	}

	// 240: theme browser, 246: live wallpaper chooser, 247: settings
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Request 240 skips the switch. Requests 246 and 247 return without the account helper or
		// superclass call, which only the default case reaches.
		if (requestCode != 240) {
			switch (requestCode) {
				case 246:
					UiThread.postDelayed(new Runnable() {
						@Override
						public final void run() {
							// Rechecked one second later rather than at once.
							MainActivity.this.getSetWallpaperButton().setVisibility(AppPreferences.isLiveWallpaperSet() ? 8 : 0);
						}
					}, 1000L);
					return;
				case 247: {
					// After settings close, the pan lock preference is copied to the embedded
					// renderer and to the live and preview wallpapers that exist.
					getThemeRenderer().setPanLocked(AppPreferences.INSTANCE.getPanLocked());
					DitalixWallpaper2 activeWallpaper = DitalixWallpaper2.activeWallpaper;
					if (activeWallpaper != null) {
						activeWallpaper.setPanLocked(AppPreferences.INSTANCE.getPanLocked());
					}
					DitalixWallpaper2 previewWallpaper = DitalixWallpaper2.previewWallpaper;
					if (previewWallpaper != null) {
						previewWallpaper.setPanLocked(AppPreferences.INSTANCE.getPanLocked());
					}
					return;
				}
				default:
					AccountPickerHost.AccountPickerHelper.handleAccountResult(this, requestCode, resultCode, result);
					super.onActivityResult(requestCode, resultCode, result);
					return;
			}
		}
		// A theme_id of -1, or an id without a stored theme, is ignored; a valid one becomes the
		// preferred theme and is applied everywhere. The interstitial is tried whether or not a
		// theme came back.
		if (resultCode == Activity.RESULT_OK && result != null) {
			int id = result.getIntExtra("theme_id", -1);
			if (id != -1) {
				DitalixTheme theme = DataFactory.INSTANCE.getThemes().get(id);
				if (theme != null) {
					AppPreferences.INSTANCE.setThemeId(id);
					setTheme(theme, true);
				}
			}
		}
		AdInjector.getInstance().tryShowInterstitial(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ConsentManager.ConsentStatusStore.getStatus() != null) {
			AdInjector.getInstance().resumeProviders();
		}
		// The button is refreshed one second after each resume, matching the check after request
		// 246.
		if (isLiveWallpaperSupported()) {
			UiThread.postDelayed(new Runnable() {
				@Override
				public final void run() {
					MainActivity.this.getSetWallpaperButton().setVisibility(AppPreferences.isLiveWallpaperSet() ? 8 : 0);
				}
			}, 1000L);
		}
	}

	@Override
	protected void onDestroy() {
		// Cache clearing is queued through executeOnContext before super.onDestroy.
		AsyncKt.executeOnContext(this, ClearCacheAction.INSTANCE);
		super.onDestroy();
	}

	/**
	 * Each view getter reads its bound view with the PROPERTIES entry at the matching index.
	 */
	private ViewGroup getThemeSettingsContainer() {
		return (ViewGroup) themeSettingsContainer.getValue(this, PROPERTIES[1]);
	}

	private FloatingActionButton getShopButton() {
		return (FloatingActionButton) shopButton.getValue(this, PROPERTIES[2]);
	}

	private View getLowerPane() {
		return (View) lowerPane.getValue(this, PROPERTIES[3]);
	}

	private ThemeSettingsFragment getSettingsFragment() {
		return (ThemeSettingsFragment) settingsFragment.getValue();
	}

	public final View getSetWallpaperButton() {
		return (View) setWallpaperButton.getValue(this, PROPERTIES[4]);
	}

	/**
	 * The first call creates the renderer through WallpaperFactory; later calls return the same
	 * instance.
	 */
	@Override
	public final DitalixWallpaper2 getThemeRenderer() {
		return (DitalixWallpaper2) wallpaper.getValue();
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Has no members; the byte constructor only forwards to the private one.
		 */
		public Companion(byte marker) {
			this();
		}
	}
}
