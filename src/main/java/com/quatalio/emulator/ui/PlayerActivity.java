/*
 * initViews fills in the title and wires back. It then attaches a MediaController for play, pause
 * and seek, sets the path and starts playback at once.
 */
package com.quatalio.emulator.ui;

import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;

/**
 * Video player: plays the extra "url" with playback controls, the extra "title" in the title bar.
 */
public class PlayerActivity extends BaseActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_player;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.title_type)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(v -> back());
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("url"));
        // Calling start before preparation finishes is allowed; VideoView begins playing once the
        // source is prepared.
        video.start();
    }
}
