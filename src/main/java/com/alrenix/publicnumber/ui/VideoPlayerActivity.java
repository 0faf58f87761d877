/*
 * Plays one video full screen. The "path" extra is either a MediaInfo, whose file path is used, or
 * a string. Paths starting with "http" are streamed through WebManager.serverUrl; anything else is
 * opened as a local file. Playback starts on entry, a tap toggles pause and play, and the play
 * icon is shown whenever the video is paused or finished.
 */
package com.alrenix.publicnumber.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.webmamager.WebManager;

import java.io.Serializable;

/**
 * 播放视频："path"为本地路径或网址（字符串），或为MediaInfo（取其文件路径）。
 * 进入即播放，点画面暂停或继续。
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {

    private RelativeLayout mRlVideoParent;
    private VideoView mVideoView;
    private ImageView mIvPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
        play(getPath());
    }

    private void initView() {
        mRlVideoParent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        mVideoView = (VideoView) findViewById(R.id.preview_video);
        mIvPlay = (ImageView) findViewById(R.id.previre_play);
        mRlVideoParent.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    private String getPath() {
        // Holds either a MediaInfo or a String. Any other type fails the cast below.
        Serializable path = getIntent().getSerializableExtra("path");
        if (path instanceof MediaInfo) {
            return ((MediaInfo) path).getFilePath();
        }
        return (String) path;
    }

    private void play(String path) {
        // The prefix check also matches "https" addresses, which are passed through
        // WebManager.serverUrl before parsing.
        if (path.startsWith("http")) {
            mVideoView.setVideoURI(Uri.parse(WebManager.serverUrl(path)));
        } else {
            mVideoView.setVideoPath(path);
        }
        mVideoView.start();
        // The play icon marks the paused state, so it is hidden as soon as playback starts.
        mIvPlay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the parent layout toggles playback, and the icon always follows the
        // new state.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mIvPlay.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            mIvPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mIvPlay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here means the video does not keep playing while the screen is hidden. The icon
        // is shown so the paused state is visible on return.
        mVideoView.pause();
        mIvPlay.setVisibility(View.VISIBLE);
    }
}
