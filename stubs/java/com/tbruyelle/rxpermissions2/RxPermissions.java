/*
 * STAND-IN for RxPermissions2 (com.tbruyelle.rxpermissions2), which isn't served here: asks for
 * runtime permissions through the activity, by a headless fragment that receives the answer, and
 * emits one Boolean, true only when every permission asked for is granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragments;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragments = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragments = fragment.getChildFragmentManager();
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            // With no permissions passed, granted stays true and the stub emits true. The library
            // instead throws IllegalArgumentException when it is given no permission.
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                return Observable.just(true);
            }
            RequestFragment fragment = (RequestFragment) fragments.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fragments.beginTransaction().add(fragment, TAG).commitNow();
            }
            PublishSubject<Boolean> answer = PublishSubject.create();
            // The fragment holds one subject, so each new request replaces it. An earlier request
            // that is still waiting then never emits, whereas the library keeps a subject for each
            // permission.
            fragment.answer = answer;
            fragment.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
            return answer.take(1);
        });
    }

    /** Headless fragment that receives the permission answer for its activity. */
    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        PublishSubject<Boolean> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
