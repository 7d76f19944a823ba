/*
 * Renders a list of AdInfo as pager cards of two kinds, chosen by each item's getType: a video
 * card or an image card. Each video holder owns a MediaPlayer and a TextureView. Player work such
 * as setting the data source, prepare, start, pause and release is queued on a one-thread
 * executor, while view changes are posted to the main-thread handler. Binding an item marked
 * isCurrentItem starts or resumes its video, and binding any other item queues a pause. Recycling
 * a video holder queues the release of its player and flags the holder, so the next bind builds a
 * new player and TextureView. When the first frame renders, the info callbacks post a hide task
 * for the holder.
 */
package com.ixtafen.nativead.card.adapter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.card.R;
import com.ixtafen.nativead.card.info.AdInfo;
import com.ixtafen.nativead.card.info.ConfigInfo;

import app.nativead.card.video.AdClickListener;
import app.nativead.card.video.HideViewLaterTask;
import app.nativead.card.video.HideViewTask;
import app.nativead.card.video.NoopErrorListener;
import app.nativead.card.video.PauseVideoTask;
import app.nativead.card.video.StartVideoTask;
import app.nativead.card.video.VideoLoadTask;
import app.nativead.card.video.VideoPreparedListener;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CardPagerAdapter extends RecyclerView.Adapter<CardPagerAdapter.ViewHolder> {

    /**
     * Bound to the main looper, so executor tasks can hand view work, such as the player reset
     * after a failed load, back to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one thread, so the prepare, start, pause and release of a player run in the order
     * they were asked for; it ends after a minute idle. They run here, off the main thread,
     * because prepare blocks.
     */
    private final ExecutorService fixedThreadPool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Public and used in place; getItemCount, getItemViewType and onBindViewHolder all read it,
     * and each item's isCurrentItem flag is read at bind time.
     */
    public final List<AdInfo> infoList;
    private final ConfigInfo configInfo;
    public OnItemClickListener onClickListener;

    public CardPagerAdapter(List<AdInfo> infoList, ConfigInfo configInfo) {
        this.infoList = infoList;
        this.configInfo = configInfo;
    }

    private void runOnThread(Runnable runnable) {
        fixedThreadPool.execute(runnable);
    }

    /**
     * Reacts only to MEDIA_INFO_VIDEO_RENDERING_START by posting a HideViewTask for the holder. It
     * returns true, as MediaPlayer info callbacks do, for every info code.
     */
    public boolean onPreparedVideoInfo(VideoViewHolder holder, MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            handler.post(new HideViewTask(holder));
        }
        return true;
    }

    /**
     * Same as onPreparedVideoInfo, but posts a HideViewLaterTask instead.
     */
    public boolean onLoadedVideoInfo(VideoViewHolder holder, MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            handler.post(new HideViewLaterTask(holder));
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return infoList.get(position).getType();
    }

    public interface OnItemClickListener {

    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        AdInfo info = infoList.get(position);
        // 0: video item, 1: image item
        if (info.getType() == VideoViewHolder.VIEW_TYPE_VIDEO) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            String button = configInfo.getButton();
            // A label over 12 characters, for example 13, drops the button text to 14sp so it
            // fits.
            if (button != null && button.length() > 12) {
                videoViewHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            videoViewHolder.titleView.setText(info.getTitle());
            videoViewHolder.descView.setText(info.getDesc());
            videoViewHolder.tvGo.setText(button);
            // The cover image is loaded from the same video Uri, so a frame shows until playback
            // renders.
            videoViewHolder.textureLayout.setVisibility(View.VISIBLE);
            Uri videoUri = info.getVideoUri(context);
            Glide.with(context).load(videoUri).into(videoViewHolder.coverImage);
            // 视频处理
            if (videoViewHolder.recycled) {
                // A recycled holder let its player go: it gets a new one.
                videoViewHolder.recycled = false;
                videoViewHolder.resetPlayer(context);
            }
            if (info.isCurrentItem) {
                // Recording the package before the task runs means a second bind for the same ad
                // queues StartVideoTask behind the pending prepare; the single thread keeps that
                // order.
                if (videoViewHolder.currentPkg == null || !videoViewHolder.currentPkg.equals(info.pkg)) {
                    videoViewHolder.currentPkg = info.pkg;
                    runOnThread(() -> {
                        try {
                            videoViewHolder.player.setOnPreparedListener(new VideoPreparedListener(this, videoViewHolder));
                            videoViewHolder.player.reset();
                            videoViewHolder.player.setDataSource(context, info.getVideoUri(context));
                            // prepare blocks until the source is ready, which is why this whole
                            // block runs on the executor and not on the main thread.
                            videoViewHolder.player.prepare();
                            videoViewHolder.player.start();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // resetPlayer replaces views, so the recovery goes through the main
                            // thread, and only then queues a VideoLoadTask for a fresh attempt.
                            handler.post(() -> {
                                videoViewHolder.resetPlayer(context);
                                runOnThread(new VideoLoadTask(this,videoViewHolder, context, info));
                            });
                        }
                    });
                } else {
                    runOnThread(new StartVideoTask(videoViewHolder));
                }
            } else {
                try {
                    // A non-current card's player is paused on the executor, so a card that is
                    // swiped away stops playing.
                    runOnThread(new PauseVideoTask(videoViewHolder));
                } catch (Exception ignored) {
                    videoViewHolder.coverImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (info.getType() == 1) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            String button = configInfo.getButton();
            if (button != null && button.length() > 12) {
                imageViewHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            imageViewHolder.titleView.setText(info.getTitle());
            imageViewHolder.descView.setText(info.getDesc());
            imageViewHolder.tvGo.setText(button);
            imageViewHolder.image.setVisibility(View.VISIBLE);
            String img = info.img;
            Glide.with(context).load(img).into(imageViewHolder.image);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 gets the video layout; every other type inflates the image layout.
        if (viewType == VideoViewHolder.VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_video_layout, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_image_layout, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof VideoViewHolder) {
            // The player is released after the tasks already queued for it; the holder gets a
            // new one when it is bound again.
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            runOnThread(videoViewHolder.player::release);
            // Clearing the package makes the next current-item bind go through the full prepare
            // path, rather than queuing a start on the released player.
            videoViewHolder.currentPkg = null;
            videoViewHolder.recycled = true;
        }
    }

    /**
     * Both item layouts must contain tvGo, because its click listener is set here for every
     * holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the enclosing adapter reachable from holder-based helpers such as AdClickListener.
         */
        public final CardPagerAdapter adapter = CardPagerAdapter.this;
        public TextView tvGo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGo = itemView.findViewById(R.id.tvGo);
            tvGo.setOnClickListener(new AdClickListener(ViewHolder.this));
        }
    }

    public class VideoViewHolder extends ViewHolder {
        public static final int VIEW_TYPE_VIDEO = 0;
        public FrameLayout textureLayout;
        public ImageView coverImage;
        public TextView titleView;
        public TextView descView;
        public String currentPkg;
        public MediaPlayer player;
        public boolean recycled;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            coverImage = itemView.findViewById(R.id.ivImage);
            titleView = itemView.findViewById(R.id.tvTitle);
            descView = itemView.findViewById(R.id.tvContent);
            textureLayout = itemView.findViewById(R.id.textureViewLayout);
            // textureLayout must be assigned before this call, because resetPlayer clears it and
            // adds a new TextureView.
            resetPlayer(context);
        }

        @UiThread
        public void resetPlayer(Context context) {
            // Errors while stopping or releasing the old player are ignored, so a player in a bad
            // state is still replaced.
            try {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                    player.release();
                    player = null;
                }
            } catch (Exception ignored) {
            }
            // Each new player loops and uses a no-op error listener. A new TextureView with its
            // own surface listener is made with it, so the surface is attached to this player once
            // it becomes available.
            player = new MediaPlayer();
            player.setLooping(true);
            player.setOnErrorListener(NoopErrorListener.instance);
            textureLayout.removeAllViews();
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new VideoSurfaceListener());
            textureLayout.addView(textureView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }


        /**
         * This is an inner class, so it reads the holder's current player field at callback time,
         * not the player that existed when it was created.
         */
        public class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
            public Surface surface;

            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // Wraps the texture in a Surface kept for release later. If the player is null it
                // is rebuilt first, so setSurface always has a target.
                this.surface = new Surface(surface);
                try {
                    if (player == null) {
                        resetPlayer(itemView.getContext());
                    }
                    player.setSurface(this.surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // The wrapping Surface goes here; returning true lets the TextureView release the
                // SurfaceTexture. A new one comes through onSurfaceTextureAvailable.
                if (this.surface != null) {
                    this.surface.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

            }
        }

    }

    public class ImageViewHolder extends ViewHolder {
        public ImageView image;
        public TextView titleView;
        public TextView descView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            titleView = itemView.findViewById(R.id.tvTitle);
            descView = itemView.findViewById(R.id.tvContent);
            FrameLayout textureLayout = itemView.findViewById(R.id.textureViewLayout);
        }
    }
}
