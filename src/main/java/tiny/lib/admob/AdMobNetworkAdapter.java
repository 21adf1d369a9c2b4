/*
 * Adapts Google Mobile Ads banners and interstitials to the library's AdProvider2 contract. For
 * banners, attach either resumes the AdView already in the container or builds, adds and loads a
 * new smart banner; detach and pause pause it, refresh resumes it, and a failed banner load makes
 * the container rotate providers. For interstitials, load creates one InterstitialAd per adapter
 * on first use and reports through the caller's AdListener, and showInterstitial shows it only
 * once it is loaded. Every request comes from buildAdRequest, which reads the keyword list and a
 * personalization flag shared by all instances.
 */
package tiny.lib.admob;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.ads.AdContainer;
import tiny.lib.ads.AdListener;
import tiny.lib.ads.AdProvider2;
import tiny.lib.log.Log;
import tiny.lib.misc.ui.BannerSettings;

public final class AdMobNetworkAdapter implements AdProvider2 {

   /**
    * isBanner and isInterstitial compare adType by equality, so TYPE_BOTH (3) counts for both only
    * because each check names it explicitly, not through bit tests.
    */
   public static final class AdMode {
      public static final int TYPE_BANNER = 1;
      public static final int TYPE_INTERSTITIAL = 2;
      public static final int TYPE_BOTH = 3;

      private final static int[] VALUES = new int[] { TYPE_BANNER,
            TYPE_INTERSTITIAL, TYPE_BOTH };

      protected AdMode() {
      }
   }

   /**
    * Static, so setPersonalized on any instance changes every later request of every instance;
    * while it stays true no non-personalized extras are sent.
    */
   private static boolean personalizedAds = true;

   /**
    * Each entry becomes a keyword on every request, in list order; an empty list adds none.
    */
   private final List<String> keywords = new ArrayList<String>();
   private final int adType;
   private String adUnitId;
   /**
    * Stays null until the first load and is then reused for all later loads and shows.
    */
   private InterstitialAd interstitial;

   /**
    * The public constructor always passes TYPE_BOTH, so a public instance reports both banner and
    * interstitial support.
    */
   private AdMobNetworkAdapter(final int adType, final String adUnitId) {
      this.adUnitId = adUnitId;
      this.adType = adType;
   }

   public AdMobNetworkAdapter(final String adUnitId) {
      this(AdMode.TYPE_BOTH, adUnitId);
   }

   @Override
   public void attach(@NonNull final AdContainer container) {
      // When the container already shows an AdView from an earlier attach, it is only resumed, so
      // no second banner is added and no new request is sent.
      final View view = container.getCurrentAdView();

      if (view instanceof AdView) {
         ((AdView) view).resume();
      }
      else {
         final AdView adView = new AdView(container.getContext());

         container.addView(adView, BannerSettings.create(
               BannerSettings.DEFAULT_WIDTH, BannerSettings.DEFAULT_HEIGHT).layoutParams);

         adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
               super.onAdFailedToLoad(errorCode);
               Log.d("AdContainer", "error: %s",
                     new Object[] { Integer.toString(errorCode) });
               // The error code is only logged; the failure itself is passed to the container
               // through rotateProvider.
               container.rotateProvider();
            }

            @Override
            public void onAdLoaded() {
               super.onAdLoaded();
            }
         });

         // The SDK needs the size and ad unit ID set before loadAd is called.
         adView.setAdSize(AdSize.SMART_BANNER);

         adView.setAdUnitId(this.adUnitId);
         adView.loadAd(this.buildAdRequest());
      }
   }

   /**
    * Builds a fresh request on each call, so keyword or personalization changes apply to the next
    * load.
    */
   private AdRequest buildAdRequest() {
      // Registers one fixed test device on every request.
      final AdRequest.Builder builder = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

      for (int i = 0, c = keywords.size(); i < c; i++) {
         builder.addKeyword(keywords.get(i));
      }

      // request non-personalized ads
      if (!AdMobNetworkAdapter.personalizedAds) {
         // The "npa" value "1" in the AdMobAdapter extras bundle is the flag the SDK reads for
         // non-personalized ads.
         final Bundle extras = new Bundle();
         extras.putString("npa", "1");
         builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
      }

      return builder.build();
   }

   @Override
   public void detach(@NonNull final AdContainer container) {
      final View view = container.getCurrentAdView();

      if (view instanceof AdView) {
         ((AdView) view).pause();
      }
   }

   @Override
   public void load(final Activity activity, @NonNull final AdListener listener) {
      // An interstitial that passes its isLoaded() check is reported as loaded straight away, with no
      // new request.
      if (this.interstitial != null && this.interstitial.isLoaded()) {
         listener.onAdLoaded(this);
         return;
      }

      // The interstitial is bound to the Activity of the first load; later loads reuse it even
      // when another Activity is passed.
      if (this.interstitial == null) {
         this.interstitial = new InterstitialAd(activity);
         this.interstitial.setAdUnitId(adUnitId);
      }

      // The listener is replaced on every load, so only the latest caller's AdListener hears the
      // result; onAdLoaded reports this adapter as the provider.
      this.interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
         @Override
         public void onAdFailedToLoad(final int errorCode) {
            super.onAdFailedToLoad(errorCode);
            listener.onAdFailed();
         }

         @Override
         public void onAdOpened() {
            super.onAdOpened();
         }

         @Override
         public void onAdClosed() {
            super.onAdClosed();
         }

         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
            listener.onAdLoaded(AdMobNetworkAdapter.this);
         }
      });

      this.interstitial.loadAd(this.buildAdRequest());
   }

   @Override
   public boolean showInterstitial(@NonNull final AdListener listener) {
      if (this.interstitial != null && this.interstitial.isLoaded()) {
         // Swaps in a listener with no onAdLoaded forwarding, so showing does not report a second
         // load to the caller.
         this.interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
               super.onAdFailedToLoad(errorCode);
               listener.onAdFailed();
            }

            @Override
            public void onAdOpened() {
               super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
               super.onAdClosed();
            }
         });

         this.interstitial.show();
         return true;
      }
      else {
         // With no loaded interstitial, failure is reported synchronously before returning false.
         listener.onAdFailed();
         return false;
      }
   }

   @Override
   public boolean isInterstitial() {
      // For example, adType 3 or 2 gives true and adType 1 gives false.
      return adType == AdMode.TYPE_BOTH || adType == AdMode.TYPE_INTERSTITIAL;
   }

   @Override
   public boolean isBanner() {
      return adType == AdMode.TYPE_BOTH || adType == AdMode.TYPE_BANNER;
   }

   @Override
   public void setPersonalized(final boolean value) {
      AdMobNetworkAdapter.personalizedAds = value;
   }

   @Override
   public void refresh(@NonNull final AdContainer container) {
      // Only an existing AdView is resumed; any other current view is left alone.
      final View view = container.getCurrentAdView();
      if (view instanceof AdView) {
         ((AdView) view).resume();
      }
   }

   @Override
   public void pause(@NonNull final AdContainer container) {
      final View view = container.getCurrentAdView();
      if (view instanceof AdView) {
         ((AdView) view).pause();
      }
   }
}
