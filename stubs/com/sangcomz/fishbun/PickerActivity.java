// Stand-in for the FishBun image picker (not served): hands on to the system image picker.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final String EXTRA_MAX = "max";
    static final String EXTRA_EXCEPT_GIF = "exceptGif";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_NOTHING = "nothing";

    private int max;
    private boolean exceptGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        exceptGif = getIntent().getBooleanExtra(EXTRA_EXCEPT_GIF, false);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> list = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    add(list, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                add(list, data.getData());
            }
        }
        if (list.isEmpty()) {
            Toast.makeText(this, getIntent().getStringExtra(EXTRA_NOTHING), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", list));
        }
        finish();
    }

    private void add(ArrayList<Uri> list, Uri uri) {
        // Images past the maximum, and GIFs when excluded, are dropped silently once the system
        // picker returns, whereas FishBun stops selection in its own grid at the limit.
        if (list.size() < max && !(exceptGif && "image/gif".equals(getContentResolver().getType(uri)))) {
            list.add(uri);
        }
    }
}
