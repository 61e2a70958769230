/*
 * Base fragment that casts its host activity to ClientSummary in onCreate, so subclasses can use
 * it from then on; any other host causes a ClassCastException.
 */
package pru.cd.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import pru.cd.ClientSummary;

public class BaseFrag extends Fragment {
    public ClientSummary clientSummary;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientSummary = (ClientSummary) getActivity();
    }
}
