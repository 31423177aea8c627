/*
 * Plays a lesson in one of two ways: as a stream, by giving VideoView a URL built from the
 * url_video string and the video id, or from an open file descriptor on a MediaPlayer of its own
 * drawn on this view's SurfaceHolder. mLocalPlayer picks the mode. While it is null, every
 * playback override falls through to VideoView. Otherwise start, pause, seekTo and the state
 * queries go to the local player, and start and seek requests made before it is prepared are held
 * in fields and applied in its onPrepared. The listener and controller setters keep copies, so the
 * local player reaches the same listeners and controller.
 */
package com.solvito.downloadsdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solvito.R;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A VideoView that streams a lesson from the video server by its video id, or plays a downloaded
 * file. VideoView opens paths and URIs only, so a downloaded file, given as an open descriptor,
 * plays on a MediaPlayer of this view's own, drawn on the same surface.
 */
public class CCVideoView extends VideoView implements SurfaceHolder.Callback {
	/** Plays the local file; null while VideoView itself plays a stream. */
	private MediaPlayer mLocalPlayer;
	/**
	 * Set only in the local player's onPrepared; until then the overrides below do not call the
	 * player's position, duration or start.
	 */
	private boolean mLocalPrepared;
	/**
	 * Set by start() before preparation, cleared by pause() and releaseLocal(), and read once in
	 * onPrepared.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * The position in milliseconds asked for by seekTo() before preparation; 0 means no pending
	 * seek.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Holds the surface between surfaceCreated and surfaceDestroyed, so a local player made in
	 * that window can be attached at once.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * These copies exist because the local player must call the same controller and listeners that
	 * were handed to VideoView through super.
	 */
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public CCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This adds a second surface callback beside VideoView's own, so the view learns of the
		// surface for the local player.
		getHolder().addCallback(this);
	}

	/** Streams video vid; uid is the video account of the caller and does not change the URL. */
	public void setVideoCCURI(String uid, String vid) {
		// Releasing first makes mLocalPlayer null, so every playback override goes back to
		// VideoView for the stream.
		releaseLocal();
		setVideoURI(Uri.parse(getContext().getString(R.string.url_video, vid)));
	}

	/**
	 * Plays length bytes of an open local file from its start. A file that cannot be opened is
	 * reported through onError, as VideoView does.
	 */
	public void setVideoSource(FileDescriptor fd, long length) {
		releaseLocal();
		// Stops a stream VideoView plays and forgets it, so it does not take the surface back.
		stopPlayback();
		setVideoURI(null);
		mLocalPlayer = new MediaPlayer();
		mLocalPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLocalPrepared = true;
				if (mMediaController != null) {
					// The controller drives this view, whose overrides route its calls to the
					// local player.
					mMediaController.setMediaPlayer(CCVideoView.this);
					// Anchored to the parent when it is a View, otherwise to this view itself.
					mMediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : CCVideoView.this);
					mMediaController.setEnabled(true);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				// A seek requested early is applied after the caller's onPrepared listener runs,
				// and playback then starts only if start() was called before preparation.
				if (mSeekWhenPrepared != 0) {
					mp.seekTo(mSeekWhenPrepared);
				}
				if (mStartWhenPrepared) {
					mp.start();
				}
			}
		});
		mLocalPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false, with no listener or a listener that declines, lets MediaPlayer
				// go on to call the completion listener.
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		mLocalPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		try {
			// Offset 0 and length: the player reads only the first length bytes of the descriptor.
			mLocalPlayer.setDataSource(fd, 0, length);
			// With no surface yet, surfaceCreated attaches the display later.
			if (mSurfaceHolder != null) {
				mLocalPlayer.setDisplay(mSurfaceHolder);
			}
			mLocalPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException e) {
			if (mOnErrorListener != null) {
				// Reported with MEDIA_ERROR_UNKNOWN and extra 0; mLocalPlayer stays set but
				// unprepared, so isPlaying reports false and getDuration reports -1 until another
				// source is set.
				mOnErrorListener.onError(mLocalPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void releaseLocal() {
		if (mLocalPlayer != null) {
			mLocalPlayer.release();
			mLocalPlayer = null;
		}
		// These resets also drop any start or seek request left over from the previous source.
		mLocalPrepared = false;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mLocalPlayer != null) {
			// A player created before the surface existed gets its display here.
			mLocalPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mLocalPlayer != null) {
			// The player keeps its state while the surface is gone; only its output target is
			// cleared.
			mLocalPlayer.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// VideoView's own stream is handled by super; the local player is released here.
		releaseLocal();
	}

	@Override
	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		super.setMediaController(controller);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
		super.setOnPreparedListener(l);
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
		super.setOnErrorListener(l);
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
		super.setOnCompletionListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This applies only to a prepared local player: each ACTION_DOWN toggles the controller
		// and consumes the event, and every other case goes to VideoView.
		if (mLocalPrepared && mMediaController != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void start() {
		if (mLocalPlayer == null) {
			super.start();
		} else if (mLocalPrepared) {
			mLocalPlayer.start();
		} else {
			// Not prepared yet, so the request is recorded and onPrepared starts playback.
			mStartWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mLocalPlayer == null) {
			super.pause();
		} else {
			if (mLocalPrepared && mLocalPlayer.isPlaying()) {
				mLocalPlayer.pause();
			}
			// Clearing the flag cancels a start() that was still waiting for preparation.
			mStartWhenPrepared = false;
		}
	}

	@Override
	public void seekTo(int msec) {
		if (mLocalPlayer == null) {
			super.seekTo(msec);
		} else if (mLocalPrepared) {
			mLocalPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public int getCurrentPosition() {
		if (mLocalPlayer == null) {
			return super.getCurrentPosition();
		}
		// Before preparation, the pending seek position is reported, which is 0 when none was
		// asked for.
		return mLocalPrepared ? mLocalPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	@Override
	public int getDuration() {
		if (mLocalPlayer == null) {
			return super.getDuration();
		}
		// -1 stands for a duration that is not known until the player is prepared.
		return mLocalPrepared ? mLocalPlayer.getDuration() : -1;
	}

	@Override
	public boolean isPlaying() {
		if (mLocalPlayer == null) {
			return super.isPlaying();
		}
		return mLocalPrepared && mLocalPlayer.isPlaying();
	}

	@Override
	public boolean canPause() {
		// In local mode, pausing and seeking both ways are offered to the controller even before
		// preparation.
		return mLocalPlayer != null || super.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return mLocalPlayer != null || super.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return mLocalPlayer != null || super.canSeekForward();
	}
}
