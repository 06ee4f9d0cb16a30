/*
 * Lists the saved works from SavedWorks in a ListView and reloads them in every onResume. Each row
 * shows the file name. Tapping a row passes its path to WorkGallery.scan, and the row's delete
 * button deletes the file, shows a notice and reloads. The anonymous adapter reads the videos
 * field on every call, so loadVideos only has to replace that list and notify.
 */
package com.welremex.pulpfun.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.commons.logic.BeanFactory;
import com.huawei.hms.videoeditor.ui.p.SavedWorks;
import com.huawei.hms.videoeditor.ui.p.WorkGallery;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.domain.VideoGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved works: a tap on a row opens the work, its delete button deletes the file.
 */
public class VideoManagerActivity extends BaseViewActivity {
    public ListView videoList;
    /**
     * loadVideos replaces this list rather than changing it; the adapter always reads whichever
     * list the field holds.
     */
    public List<VideoGridItem> videos = new ArrayList<>();
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not follow a work across reloads.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Recycled rows skip the inflate, but the name and both listeners are set again for
            // each position, so a reused row never keeps an earlier path.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.item_video_manager, parent, false);
            }
            String path = videos.get(position).getFilePath();
            ((TextView) row.findViewById(R.id.video_name)).setText(new File(path).getName());
            // Each listener captures its own row's path, so a tap acts on the work shown in that
            // row.
            row.setOnClickListener(v -> WorkGallery.scan(VideoManagerActivity.this, path, true));
            row.findViewById(R.id.btn_delete).setOnClickListener(v -> deleteVideo(path));
            return row;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manager);
        videoList = findViewById(R.id.video_list);
        // The ListView shows empty_view while the adapter's count is 0.
        videoList.setEmptyView(findViewById(R.id.empty_view));
        videoList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up works added or removed while this screen was hidden.
        loadVideos();
    }

    public void loadVideos() {
        // The returned list replaces videos as a whole, and notifyDataSetChanged then redraws the
        // rows from it.
        videos = BeanFactory.getBean(SavedWorks.class).list(this, 100);
        adapter.notifyDataSetChanged();
    }

    public void deleteVideo(String path) {
        // File.delete returns false when the file cannot be removed, which picks the failure
        // notice; the list is reloaded in both cases.
        showNotice(new File(path).delete() ? "已删除" : "删除失败");
        loadVideos();
    }
}
