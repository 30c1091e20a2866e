/*
 * Inflates fragment_send without attaching it, because the fragment manager adds the returned view
 * itself. The page has no code of its own here.
 */
package frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.m6wmr.R;

/** The "send for me" page of the errand screen. */
public class SendFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send, container, false);
    }
}
