/*
 * Declares the admin operations on a theme and, in a nested helper class, shared implementations
 * for them. The approve, publish and delete helpers each start an auth-token lookup. The token
 * then flows through a callback, a request task and success or error handlers. The info helper
 * shows a summary dialog, and the menu helper maps admin menu ids to the interface methods.
 * Approve and publish become toggles of the theme's current flags.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Intrinsics;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.utils.AppPreferences;

import java.text.DateFormat;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;

/**
 * Each helper takes the implementing instance as an explicit argument. The menu helper calls the
 * interface methods on it, and the request chains keep it for a weak reference and for retries.
 */
public interface ThemeAdminActions {
   void approve(ThemeData theme, boolean approved);

   void delete(ThemeData theme);

   boolean handleMenuItem(int itemId, ThemeData theme);

   void publish(ThemeData theme, boolean published);

   void showAllFromUser(ThemeData theme);

   void showInfo(ThemeData theme);

   final class ThemeAdminHelpers {
      /**
       * Builds a read-only dialog listing the theme's fields, one per line, with a single OK
       * button.
       */
      public static void showInfo(ThemeData theme) {
         Intrinsics.checkParameterIsNotNull(theme, "theme");
         AppHub.getDialogs();
         DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
         builder.setTitleRes(R.string.adm_menu_info);
         StringBuilder text = new StringBuilder();
         // Numbers and booleans appear in their string forms, for example "Approved: true". The
         // upload time is formatted with the default DateFormat instance, and a null name or
         // author appears as "null".
         builder.message = text.append("Name: ").append(theme.name).append("\nAuthor: ").append(theme.author).append("\nUploaded: ").append(DateFormat.getInstance().format(theme.updated)).append("\nDownloads: ").append(theme.downloads).append("\nRating: ").append(theme.rating).append("\nRating count: ").append(theme.ratingCount).append("\nApproved: ").append(theme.approved).append("\nPublished: ").append(theme.published).append("\nSane: ").append(theme.sane).toString();
         builder.setPositiveRes(R.string.ok);
         builder.create().show();
      }

      // The admin requests below first obtain an auth token, then send the request with it.
      public static void approve(ThemeAdminActions adminActions, ThemeData theme, boolean state) {
         Intrinsics.checkParameterIsNotNull(theme, "theme");
         // Only the callback is created here. The request runs after a token is delivered, and the
         // theme changes locally only if the request succeeds.
         AppPreferences.withAuthToken(new ApproveTokenCallback(adminActions, theme, state));
      }

      public static void publish(ThemeAdminActions adminActions, ThemeData theme, boolean state) {
         Intrinsics.checkParameterIsNotNull(theme, "theme");
         AppPreferences.withAuthToken(new PublishTokenCallback(adminActions, theme, state));
      }

      public static void delete(ThemeAdminActions adminActions, ThemeData theme) {
         Intrinsics.checkParameterIsNotNull(theme, "theme");
         // Unlike approve and publish, no state is passed. On success the theme object is not
         // modified.
         AppPreferences.withAuthToken(new DeleteTokenCallback(adminActions, theme));
      }

      public static boolean handleMenuItem(ThemeAdminActions adminActions, int menuItem, ThemeData theme) {
         Intrinsics.checkParameterIsNotNull(theme, "theme");
         boolean handled;
         switch(menuItem) {
            case R.id.adm_menu_item_all_from_user:
               adminActions.showAllFromUser(theme);
               handled = true;
               break;
            case R.id.adm_menu_item_approve:
               // The current flag is inverted. For example, a theme with approved false is sent
               // true, and one with approved true is sent false.
               adminActions.approve(theme, !theme.approved);
               handled = true;
               break;
            case R.id.adm_menu_item_delete:
               adminActions.delete(theme);
               handled = true;
               break;
            case R.id.adm_menu_item_info:
               adminActions.showInfo(theme);
               handled = true;
               break;
            case R.id.adm_menu_item_publish:
               // Works like approve: the published flag is inverted, and it changes locally only
               // after the request succeeds.
               adminActions.publish(theme, !theme.published);
               handled = true;
               break;
            default:
               // Any other id returns false, telling the caller that the item was not handled
               // here.
               handled = false;
         }

         return handled;
      }
   }
}
