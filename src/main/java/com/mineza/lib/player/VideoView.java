/*
 * Plays one media URI through an Android MediaPlayer drawn onto this SurfaceView, creating the
 * player only once both a URI and a live surface exist. setVideoURI and surfaceCreated each call
 * openVideo, which replaces any earlier player and starts asynchronous preparation. The prepared
 * callback then applies a pending seek and starts playback if start() was requested before.
 * playerState records what the player can do now, and targetState records what the caller last
 * asked for. Each MediaPlayer callback updates these fields before forwarding to the optional
 * listeners, and surfaceDestroyed releases the player.
 */
package com.mineza.lib.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mineza.lib.common.PlayerLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoView extends SurfaceView{

	private String TAG = "VideoView";
	/**
	 * These values are held in playerState and targetState and are passed to
	 * OnVideoViewStateChangeListener; STATE_STOPPED is set only by stop().
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_STOPPED = 6;
	
	/**
	 * openVideo returns early while this is null; only setVideoURI assigns it.
	 */
	private Uri videoUri;
	
	private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnVideoViewStateChangeListener stateChangeListener;
    private OnSurfaceChangeListener surfaceChangeListener;
    private OnInfoListener infoListener;
    /**
     * playerState tracks what the current MediaPlayer can accept. targetState keeps the caller's
     * last request, so a start() issued during preparation is carried out later in onPrepared.
     */
    private int playerState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * These are 0 until the player reports a size. onMeasure uses them as the desired size, and
     * setDimeensionVideoBigest uses them as the ratio to fit.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * This holds a position in milliseconds that seekTo stores while the player cannot seek yet.
     * onPrepared and surfaceChanged apply it, and setVideoURI clears it.
     */
    private int seekWhenPrepared;
    /**
     * This is non-null only between surfaceCreated and surfaceDestroyed, and openVideo needs it to
     * attach the display.
     */
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private int bufferPercentage;
    private Context context = null;
   
    /**
     * These capture the first measured size in which not both axes were 0, and they act as the
     * container for setDimeensionVideoBigest.
     */
    private int defaultWidth =0;
    private int defaultHeight =0;
    
    /**
     * When both are positive, onMeasure reports this size instead of the measured one; only
     * applyDimension sets them.
     */
    private int dimensionWidth  =0 ;
    private int dimensionHeight =0 ;
    
    /**
     * These are parallel lists; getHeaderParams pairs them by index.
     */
    private ArrayList<String> headerKeys = new ArrayList<String>();
    private ArrayList<String> headerValues = new ArrayList<String>();

    private MediaPlayer.OnVideoSizeChangedListener mediaVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        	
        	PlayerLog.logErrorMessage("-------VideoView------onVideoSizeChanged--------width->>>"+width+"----height--->>>"+height);
        	
        	try
        	{

                // Returns early when the size is unchanged. The stored size and
                // videoSizeChangedListener then stay as they were.
                if (videoHeight == height && videoWidth == width)
                    return;

                // The size is read back from the player rather than from the callback arguments,
                // while the forwarded listener call at the end still receives the callback's width
                // and height.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (videoWidth != 0 && videoHeight != 0) {
                    setFixedSurfaceSize(videoWidth,videoHeight);
                    requestLayout();
                }

                if(videoSizeChangedListener!=null){
                	videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                }
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}

        }
    };
    

    private MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
        	
        	PlayerLog.logErrorMessage("-------VideoView------onPrepared--------->>>");
            // The state must be PREPARED before seekTo runs, because seekTo only seeks in a
            // playback state; otherwise it would just store the position again.
            playerState = STATE_PREPARED;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (videoWidth != 0 && videoHeight != 0) {
                setFixedSurfaceSize(videoWidth,videoHeight);
            }

            // This is true when start() was called while preparing, or when the player was
            // reopened with the target kept through releaseKeepTarget.
            if (targetState == STATE_PLAYING) {
                start();
            }
            
            // After start() has run, playerState is already PLAYING, so this call reports PLAYING,
            // which start() has already reported once.
            if(stateChangeListener!=null){
            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
            }
            
            if (preparedListener != null){
            	preparedListener.onPrepared(mediaPlayer);
            }
        }
    };
    
    private MediaPlayer.OnCompletionListener mediaCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        	PlayerLog.logErrorMessage("-------VideoView------onCompletion--------->>>");
            // COMPLETED still counts as a playback state, so seekTo and start work on the finished
            // player without reopening it.
            playerState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
         
            if(stateChangeListener!=null){
            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
            }
            
            if (completionListener != null)
            	completionListener.onCompletion(mediaPlayer);
        }
    };
    
    private MediaPlayer.OnErrorListener mediaErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
           
        	PlayerLog.logErrorMessage("-------VideoView------OnErrorListener------framework_err--->>>"+framework_err);
            try {
                playerState = STATE_ERROR;
                targetState = STATE_ERROR;

                if(stateChangeListener!=null){
                	stateChangeListener.onStateChanged(mediaPlayer, playerState);
                }
                
                if (errorListener != null) {
                    // Only the framework error code reaches the listener; impl_err is dropped
                    // here.
                    errorListener.onError(mp, framework_err);
                }
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }

            // Returning true marks the error as handled, and the MediaPlayer API then skips the
            // completion callback.
            return true;
        }
    };
    
    private MediaPlayer.OnBufferingUpdateListener mediaBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
          
        	PlayerLog.logErrorMessage("-------VideoView------onBufferingUpdate--------->>>"+percent);
            // This is stored for getBufferPercentage before being forwarded.
            bufferPercentage = percent;
            
            if(bufferingUpdateListener!=null){
            	bufferingUpdateListener.onBufferingUpdate(mp,percent);
            }
        }
    };
    
    private MediaPlayer.OnInfoListener mediaInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
        	PlayerLog.logErrorMessage("-------VideoView------OnInfoListener--------->>>"+what);
            if (infoListener != null){
            	infoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };
    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int w, int h) {
        	
        	PlayerLog.logErrorMessage("-------VideoView------surfaceChanged--------->>>");
        	
        	try
        	{
	            // The pending seek is re-applied only when playback was requested and the surface
	            // matches the video size. In a non-playback state, seekTo just stores the position
	            // again.
	            boolean isValidState =  (targetState == STATE_PLAYING);
	            boolean hasValidSize =  (videoWidth == w && videoHeight == h);
	            if (mediaPlayer != null && isValidState && hasValidSize) {
	                if (seekWhenPrepared != 0) {
	                    seekTo(seekWhenPrepared);
	                }
	            }
	            
            	if(surfaceChangeListener != null){
            		
            		surfaceChangeListener.onSurfaceChanged(holder,format,w,h);
            	}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
          
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        	PlayerLog.logErrorMessage("-------VideoView------surfaceCreated--------->>>");
            // The holder is stored before openVideo so that a URI set earlier, while no surface
            // existed, is opened now.
            surfaceHolder = holder;
            openVideo();
            
            if(surfaceChangeListener!=null){
            		surfaceChangeListener.onSurfaceCreated(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        	PlayerLog.logErrorMessage("-------VideoView------surfaceDestroyed--------->>>");
            // The holder is cleared first so no reopen can attach to the dying surface.
            // release(true) also resets targetState, so a recreated surface reopens the URI
            // without starting playback.
            surfaceHolder = null;
            release(true);
            if(surfaceChangeListener !=null){
            	surfaceChangeListener.onSurfaceDestroyed(holder);
            }
        }
    };
    
    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With a non-UNSPECIFIED spec, View.getDefaultSize returns the spec size, so the video
        // size only matters when the parent leaves the size open.
        int width = getDefaultSize(videoWidth, widthSpec);
        int height = getDefaultSize(videoHeight, heightSpec);
        if(defaultWidth ==0 && defaultHeight ==0){
        	defaultWidth = width;
        	defaultHeight = height;
        }
        int vWidth = width;
        int vHeight = height;

        if(dimensionHeight>0 && dimensionWidth >0){
            vWidth = dimensionWidth;
            vHeight = dimensionHeight;
        }
        
        setMeasuredDimension(vWidth, vHeight);
    }

    /**
     * For a desired size of 1280, AT_MOST 1080 gives 1080, EXACTLY 720 gives 720 and UNSPECIFIED
     * gives 1280.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;

            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
    
    private void init(Context context) {
        this.context = context;

        videoWidth = 0;
        videoHeight =0;
        // Registering the callback lets the surface lifecycle drive openVideo and release. The
        // push-buffer type is deprecated in Android and set automatically on newer releases.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(false);
        setFocusableInTouchMode(false);

        playerState = STATE_IDLE;
        if(stateChangeListener!=null){
        	stateChangeListener.onStateChanged(mediaPlayer, playerState);
        }
        targetState  = STATE_IDLE;
    }
    
    public void setVideoPath(String path) {
    	PlayerLog.logErrorMessage("-------VideoView------setVideoPath--------->>>"+path);
        setVideoURI(Uri.parse(path));
    }
    
    public void setVideoURI(Uri uri) {
    	
    	PlayerLog.logErrorMessage("-------VideoView------setVideoURI--------->>>"+uri);
        videoUri = uri;
        // Any pending seek from a previous URI is discarded; openVideo does nothing until a
        // surface exists.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void openVideo() {
        // Both a URI and a live surface are required; whichever arrives second triggers the actual
        // open.
        if (videoUri == null || surfaceHolder == null) return;
        
        PlayerLog.logErrorMessage("-------VideoView------openVideo--------->>>");

        // ask a running music player to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        // release(false) drops any previous player but keeps targetState, so a start() requested
        // before the switch still applies after preparation.
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mediaPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(mediaVideoSizeListener);
            mediaPlayer.setOnCompletionListener(mediaCompletionListener);
            mediaPlayer.setOnErrorListener(mediaErrorListener);
            mediaPlayer.setOnInfoListener(mediaInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(mediaBufferingListener);
            bufferPercentage = 0;
            // Custom headers are sent only on API 14 and above and only when isLingYueDevice is
            // false; on other paths the header lists are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH  && !isLingYueDevice()) {
                HashMap<String,String> headers = getHeaderParams();
                if (headers != null) {
                    mediaPlayer.setDataSource(context, videoUri, headers);
                } else {
                    mediaPlayer.setDataSource(context, videoUri);
                }
            } else {
                mediaPlayer.setDataSource(context, videoUri);
            }
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; the prepared, error or size callbacks arrive later and
            // move the state on.
            mediaPlayer.prepareAsync();
            playerState = STATE_PREPARING;

            if(stateChangeListener!=null){
            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
            }
           
        } catch (IOException ex) {
            Log.w(TAG, "openVideo Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Calling the error listener directly sets ERROR again and notifies the listeners, so
            // the state listener then hears ERROR a second time below. mediaPlayer stays non-null
            // but unprepared, and isInPlaybackState is false for ERROR.
            mediaErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            if(stateChangeListener!=null){
            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
            }
            ex.printStackTrace();
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            mediaErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            
            if(stateChangeListener!=null){
            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
            }
            ex.printStackTrace();
            return;
        }
    }
    
    /**
     * The lists are kept by reference, so later changes by the caller take effect at the next
     * openVideo.
     */
    public void setHeaderInfo(ArrayList<String> keys,ArrayList<String> values){
        headerKeys = keys;
        headerValues = values;
    }

    private HashMap<String,String> getHeaderParams(){
        HashMap<String,String> headParams = new HashMap<String,String>();
        // Returns null when either list is null or empty. Extra values are ignored. If there are
        // more keys than values, get throws inside the loop, the result is null and no headers are
        // sent; keys [a,b] with values [x] give null.
        if(headerKeys != null && headerKeys.size()>0 && headerValues!=null && headerValues.size()>0){
            try
            {
                for (int i =0 ; i < headerKeys.size() ; i ++){
                    headParams.put(headerKeys.get(i),headerValues.get(i));
                }
            }catch(Exception e){
                e.printStackTrace();
                headParams = null;
            }
        }else{
            headParams = null;
        }
        return headParams;
    }

    private boolean isLingYueDevice(){
        return "LingYue-HD410".equals(android.os.Build.MODEL);
    }
    
    
    private void release(boolean cleartargetstate) {
        PlayerLog.logErrorMessage("-------VideoView------release--------->>>");

        // This shares the view's monitor with stop(). reset precedes release, and the field is
        // nulled before the listener runs, so onStateChanged receives a null player with
        // STATE_IDLE.
        synchronized (this)
        {
	        if (mediaPlayer != null) {
	            mediaPlayer.reset();
	            mediaPlayer.release();
	            mediaPlayer = null;
	            playerState = STATE_IDLE;
	            if (cleartargetstate) {
	                targetState  = STATE_IDLE;
	            }
	            
	            if(stateChangeListener!=null){
	            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
	            }
	        }
        }
    }
    
    public void start() {
    	
    	PlayerLog.logErrorMessage("-------VideoView------start--------->>>");
        // If the player is not ready yet, only targetState is recorded, and onPrepared starts
        // playback once preparation finishes.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
            
            if(stateChangeListener!=null){
            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
            }
            
        }
        targetState = STATE_PLAYING;
    }
    
    public void pause() {
    	
        PlayerLog.logErrorMessage("-------VideoView------pause--------->>>");
        // The player is paused only if it is actually playing. targetState becomes PAUSED in every
        // case, which cancels a start still pending during preparation. No state notification is
        // sent.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }
    
    public void stop()
    {
        PlayerLog.logErrorMessage("-------VideoView------stop--------->>>");
        
        synchronized (this)
        {
	        // After stop, isInPlaybackState is false, so start() only records the target; the
	        // player has to be opened again through reopenVideo or setVideoURI.
	        if (mediaPlayer != null) 
	        {
	            mediaPlayer.stop();
	            playerState = STATE_STOPPED;
	            targetState = STATE_STOPPED;
	            
	            if(stateChangeListener!=null){
	            	stateChangeListener.onStateChanged(mediaPlayer, playerState);
	            }
	        }
        }
    }
    
    public  void setDimension(int w, int h)
    {
    	
    	applyDimension(w,h);
    }
    
    /**
     * Fits the video ratio inside the first measured size by shrinking one axis with integer
     * division. For example, 1080x1920 with 1280x720 video gives 2457600 > 777600, so the height
     * becomes 720*1080/1280 = 607 and the result is 1080x607. An unknown video size keeps the
     * default size.
     */
    public void setDimeensionVideoBigest() { 
    	
    	int videoDemen_w =  defaultWidth ;
    	int videoDemen_h = defaultHeight ;

    	if(videoWidth>0 && videoHeight >0){
    		if(videoWidth * videoDemen_h > videoHeight * videoDemen_w){
    			videoDemen_h = (videoHeight *videoDemen_w)/videoWidth;
    		}else if(videoWidth * videoDemen_h < videoHeight * videoDemen_w){
    			videoDemen_w = (videoWidth * videoDemen_h)/videoHeight;
    		}
    	}
    	applyDimension(videoDemen_w, videoDemen_h);
    }

    public void setDimeensionFullScreen() {
    	
    	int width = 0;
		int height = 0;
		// In an Activity, the decor view's measured size is used; before the first layout it is 0,
		// and the check below then skips the change.
		if (context instanceof Activity)
		{
			View rootView = ((Activity) context).getWindow()
					.getDecorView();
			width = rootView.getMeasuredWidth();
			height = rootView.getMeasuredHeight();
		}else
		{
			width = context.getResources().getDisplayMetrics().widthPixels;
			height = context.getResources().getDisplayMetrics().heightPixels;
		}
		if(width>0&&height>0){
			applyDimension(width, height);
		}
    }
    
    private void applyDimension(int w, int h)
    {
    	// These fields make onMeasure report this size from the next layout pass on.
    	this.dimensionWidth = w;
    	this.dimensionHeight = h;
    	setFixedSurfaceSize(w, h);
    	 requestLayout();
         invalidate();
    }
    
    private void setFixedSurfaceSize(int w,int h){
    	// For example, a current frame of 1280x720 with a request of 1280x720 results in
    	// setFixedSize(1279, 719); an axis that differs from the frame is passed through
    	// unchanged.
    	Rect r  = getHolder().getSurfaceFrame();
    	int origin_w = Math.abs(r.right - r.left);
    	int origin_h = Math.abs(r.bottom - r.top);
    	// shrink by one pixel when the size is unchanged
    	if(origin_w==w){
    		w = w-1;
    	}
    	if(origin_h==h){
    		h = h-1;
    	}
        getHolder().setFixedSize(w,h);
    }
    
    /**
     * Because targetState is kept, a later reopenVideo with a live surface starts playback again
     * on prepare if start() had been requested.
     */
    public void releaseKeepTarget(){
        release(false);
    }

    public void reopenVideo(){
        openVideo();
    }

    public int getDuration() {
    	
        // Returns -1 while not in a playback state, or when the player rejects the call with
        // IllegalStateException.
        if (isInPlaybackState())
        {
        	try
        	{
        		return mediaPlayer.getDuration();
        	}
        	catch(IllegalStateException ise)
        	{
        		ise.printStackTrace();
        	}
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        // For example, seekTo(5000) during PREPARING stores 5000, and onPrepared performs the seek
        // once the state is PREPARED.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying(){
    	try
    	{
    		return isInPlaybackState() && mediaPlayer.isPlaying();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return false;
    }

    public int getBufferPercentage(){
    	// This is the last percentage reported by the current player; it is reset only when
    	// openVideo creates a new one.
    	if (mediaPlayer != null)
    	{
    		return bufferPercentage;
    	}
    	return 0;
    }
    
    private boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and COMPLETED count as playback states.
        return mediaPlayer != null && playerState != STATE_ERROR
                && playerState != STATE_IDLE && playerState != STATE_PREPARING && playerState != STATE_STOPPED;
    }

    public int getPlayerState(){
        return playerState;
    }
    
    public int getVideoWidth(){
    	return videoWidth;
    }

    public int getVideoHeight(){
    	return videoHeight;
    }
    
    public void releaseAndReset()
    {
    	release(true);
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
    	preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
    	completionListener = l;
    }
    
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    	bufferingUpdateListener = l;
    }
    
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
    	seekCompleteListener = l;
    }
    
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
    	videoSizeChangedListener = l;
    }
    
    public void setOnErrorListener(OnErrorListener l) {
    	 errorListener= l;
    }
    
    public void setOnVideoViewStateChangeListener(OnVideoViewStateChangeListener l){
        stateChangeListener = l;
    }
    
    public void setOnSurfaceChangeListener(OnSurfaceChangeListener l){
    	surfaceChangeListener = l;
    }
    
    
    /**
     * @interface OnInfoListener
     * @description Media player's info listener
     */
    public interface OnInfoListener {
        void onInfo(MediaPlayer mp, int what, int extra);
    }

    /**
     * @interface OnPreparedListener
     * @description Media player's prepared listener
     */
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
    
    /**
     * @interface OnCompletionListener
     * @description completion listener
     */
    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
    
    /**
     * @interface OnBufferingUpdateListener
     * @description BufferingUpdate listener
     */
    public interface OnBufferingUpdateListener {
    	void onBufferingUpdate(MediaPlayer mp, int percent);
    }
    
    /**
     * @interface OnSeekCompleteListener
     * @description SeekComplete listener
     */
    public interface OnSeekCompleteListener {
    	void onSeekComplete(MediaPlayer mp);
    }
    
    /**
     * @interface OnVideoSizeChangedListener
     * @description VideoSizeChanged listener
     */
    public interface OnVideoSizeChangedListener {
    	void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
    
    /**
     * @interface OnErrorListener
     * @description Error listener
     */
    public interface OnErrorListener {
    	void onError(MediaPlayer mp, int what);
    }

    
    /**
     * @interface OnVideoViewStateChangeListener
     * @description State change listener
     */
    public interface OnVideoViewStateChangeListener{
    	void onStateChanged(MediaPlayer mp , int state);
    }
    
    /**
     * Each method is called after the view's own handling of the same surface callback, so the
     * player is already opened or released by then.
     */
    public interface  OnSurfaceChangeListener{

    	void onSurfaceChanged(SurfaceHolder holder, int format , int width,int height);
    	
    	void onSurfaceCreated(SurfaceHolder holder);
    	
    	void onSurfaceDestroyed(SurfaceHolder holder);
    }


    /**
     * @method getPlayerRootView
     * @returns {SurfaceView}
     */
    public  SurfaceView getPlayerRootView()
    {
    	// Both accessors return this view itself, which is the SurfaceView the player draws on.
    	return this;
    }
    
    public  SurfaceView getSurfaceView()
    {
    	return this;
    }
    
    
}
