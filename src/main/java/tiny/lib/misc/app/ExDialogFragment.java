/*
 * Dialog fragment base that lets ViewBinder supply the content view and bind the fragment's
 * members to it. If inflate returns null, DialogFragment's default view is used. Binding in
 * onViewCreated runs only while bindOnViewCreated stays true.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.binding.ViewBinder;

public abstract class ExDialogFragment extends DialogFragment {
    protected boolean bindOnViewCreated = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bindOnViewCreated) {
            ViewBinder.bind(this, view, ExDialogFragment.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null result means ViewBinder produced no view for this fragment.
        View v = ViewBinder.inflate(this, inflater);
        if (v == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return v;
    }
}
