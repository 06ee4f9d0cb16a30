// Stand-in for the Huawei HMS video editor SDK: its drafts screen, here a plain list of the drafts
// the editor kept; a tap opens the draft in the editor.
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welremex.pulpfun.cn.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftsActivity extends Activity {
    static File draftsDir(Context context) {
        return new File(context.getFilesDir(), "hve_drafts");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hve_drafts);
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] files = draftsDir(this).listFiles();
        List<File> drafts = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        List<String> names = new ArrayList<>();
        for (File f : drafts) {
            names.add(f.getName());
        }
        ListView list = findViewById(R.id.hve_draft_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            File draft = drafts.get(position);
            try {
                int type = Integer.parseInt(new String(Files.readAllBytes(draft.toPath()), StandardCharsets.UTF_8).trim());
                startActivity(new Intent(this, EditorActivity.class).putExtra("functionType", type)
                        .putExtra("draft", draft.getAbsolutePath()));
            } catch (IOException | NumberFormatException e) {
                draft.delete();
            }
        });
        findViewById(R.id.hve_drafts_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
