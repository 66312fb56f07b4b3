package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sticker apps of the catalogue that are not installed (PLApplication.listPackages);
 * choosing one opens its store page.
 */
public class DownloadStickersFragment extends DialogFragment {

    /**
     * One app of the sticker-app catalogue.
     */
    public static class PacakageName {
        public String packageName;
        public String appImage;
        public String appName;
    }

    public static DownloadStickersFragment newInstance() {
        return new DownloadStickersFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The copy lets the click listener index the same list the item labels came from, even if
        // listPackages changes while the dialog is open.
        final List<PacakageName> packages = new ArrayList<>(PLApplication.listPackages);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.download_app);
        if (packages.isEmpty()) {
            return builder.setMessage(R.string.nothing_to_download).create();
        }
        // names[i] and packages.get(i) share an index, so onClick maps which straight back to a
        // package.
        String[] names = new String[packages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = packages.get(i).appName;
        }
        return builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packages.get(which).packageName)));
            }
        }).create();
    }
}
