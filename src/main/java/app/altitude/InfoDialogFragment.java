/*
 * Dialog fragment that shows the fragment_info layout and closes when its OK button is tapped.
 */
package app.altitude;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.asas.altimeter.altitude.barometerfree.R;

public class InfoDialogFragment extends DialogFragment
{
    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        okButton = view.findViewById(R.id.okButton);
        okButton.setOnClickListener(this::onOkClicked);
        return view;
    }

    private void onOkClicked(View view)
    {
        this.dismiss();
    }
}
