/*
 * Builds a two-pane record browser. The day folders found under the storage folder fill a list,
 * and tapping one fills a grid with every file inside it. The files list is shared state: the
 * click handler replaces it and FileAdapter reads it, decoding each file as a thumbnail when its
 * row is shown.
 */
package com.mirotia.classroom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 课堂记录：左边是保存的课堂记录（root_path/record下的日期文件夹，新的在前），选中一天在右边显示它的文件，图片直接显示
 */
public class RecordActivity extends BaseActivity {

    private final List<File> files = new ArrayList<File>();
    private FileAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // dates and names are filled in step, so the list position of a name is the index of its
        // folder in dates.
        final List<File> dates = new ArrayList<File>();
        List<String> names = new ArrayList<String>();
        // root_path is set in BaseActivity.onCreate, so it is read only after super.onCreate;
        // listFiles gives null when the folder is missing, which leaves both lists empty and shows
        // the empty view.
        File[] children = new File(root_path, "record").listFiles();
        if (children != null) {
            // Files compare by path, so reversing puts names that sort as dates with the newest
            // first.
            Arrays.sort(children, Collections.reverseOrder());
            for (File child : children) {
                // Loose files directly under record are skipped; only folders become days.
                if (child.isDirectory()) {
                    dates.add(child);
                    names.add(child.getName());
                }
            }
        }

        ListView dateList = (ListView) findViewById(R.id.record_dates);
        dateList.setEmptyView(findViewById(R.id.record_empty));
        dateList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dateList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, names));
        dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first makes each tap replace the grid rather than append another day's
                // files.
                files.clear();
                addFiles(dates.get(position));
                fileAdapter.notifyDataSetChanged();
            }
        });

        // Created after the listener is set, which works because the listener only runs on a later
        // tap.
        fileAdapter = new FileAdapter();
        ((GridView) findViewById(R.id.record_files)).setAdapter(fileAdapter);
    }

    /**
     * 文件夹里的文件，含子文件夹里的
     */
    private void addFiles(File folder) {
        // listFiles is null for a folder that cannot be read, and then nothing is added.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        // Within a folder, entries come in path order, and a subfolder's files are inserted depth
        // first where that subfolder sorts.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child);
            } else {
                files.add(child);
            }
        }
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field below is set on each call, including the picture's
            // visibility.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_record_file, parent, false);
            }
            File file = files.get(position);
            // The thumbnail is decoded again each time a row is bound; a file that is not an image
            // decodes to null, its picture is hidden, and only the name shows.
            Bitmap picture = BitmapUtil.getLocalBitmap(file.getPath());
            ImageView pictureView = (ImageView) convertView.findViewById(R.id.record_picture);
            pictureView.setImageBitmap(picture);
            pictureView.setVisibility(picture == null ? View.GONE : View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.record_name)).setText(file.getName());
            return convertView;
        }
    }
}
