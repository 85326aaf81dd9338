/*
 * Plays one video full screen in a layout built in code, stores throttled progress checkpoints in
 * ProgressStore and returns position, duration, completion, error and checkpoint token to its
 * caller. onCreate builds the views and a player over a cached data source, seeks to the saved or
 * requested position and posts ProgressUpdater to the main handler. onStart resumes playback when
 * resumeOnStart allows it, and onStop records that wish and then pauses. onSaveInstanceState,
 * onStop and finish all call buildCheckpointToken, which is the only code that writes checkpoints.
 * onDestroy removes pending posts and releases the player.
 */
package com.obrario.pendargah;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.ApiLevel26WindowController;
import unnamed.ApiLevel30WindowController;
import unnamed.ArrayUtils;
import unnamed.BackButtonListener;
import unnamed.EdgeToEdge;
import unnamed.InsetsPadding;
import unnamed.LegacyWindowController;
import unnamed.Media3Constants;
import unnamed.MediaCacheManager;
import unnamed.MediaItem;
import unnamed.Player;
import unnamed.PlayerBuilder;
import unnamed.PlayerEventListener;
import unnamed.ProgressStore;
import unnamed.ProgressUpdater;
import unnamed.RestartClickListener;
import unnamed.SeekListener;
import unnamed.SessionBuilder;
import unnamed.SourceFactoryLoader;
import unnamed.StringUtils;
import unnamed.TrackConfig;
import unnamed.ViewInsets;
import unnamed.VideoProgressCheckpoint;
import unnamed.WindowCompat;
import unnamed.WindowController;

public final class VideoActivity extends Activity
{
	public static final int DEFAULT_FLAGS = 0;
	/**
	 * Stays null when onCreate finishes early for a bad URL, so every callback checks it.
	 */
	public Player player;
	public final Handler handler = new Handler( Looper.getMainLooper() );
	/**
	 * Written from the player's play-when-ready state in onStop and restored from saved state;
	 * onStart reads it.
	 */
	public boolean resumeOnStart = true;
	public String error = "";

	/**
	 * Created only when all ids and the media key are valid; while it is null, no checkpoint is
	 * written.
	 */
	public ProgressStore progressStore;
	public long ownerUserId,productId,chapterId,lessonId;
	public String mediaKey = "";
	/**
	 * elapsedRealtime of the last checkpoint, used to allow at most one unforced checkpoint every
	 * 5 seconds.
	 */
	public long lastCheckpointTime;
	public boolean completed;
	public String checkpointToken = "";
	
	/**
	 * Returns the new checkpoint's token, or null when the store or player is missing, the call is
	 * throttled, position or duration is not positive, an id is invalid or the write throws.
	 */
	public final String buildCheckpointToken( boolean force )
	{
		ProgressStore store = progressStore;
		if ( store == null || player == null ) return null;

		long now = SystemClock.elapsedRealtime();
		// E.g. last checkpoint at 10000 and now 13000 gives 3000 < 5000, so null; every call in
		// this class passes true and skips this check.
		if ( !force && now - lastCheckpointTime < 5000 ) return null;

		long pos = player.currentPosition();
		if ( pos < 0 ) pos = 0;

		long dur = player.getDuration();
		if ( dur < 0 ) dur = 0;
		if ( pos <= 0 || dur <= 0 ) return null;

		// The timestamp moves before the write, so a failed write still counts for throttling.
		lastCheckpointTime = now;

		try
		{
			long userId = ownerUserId;
			long prod = productId;
			long chap = chapterId;
			long lesson = lessonId;
			String key = mediaKey;
			long current = System.currentTimeMillis();

			// Same id rule as in onCreate: chapter 0 is allowed, while the other ids must be
			// positive.
			if ( userId > 0 && prod > 0 && chap >= 0 && lesson > 0 && !StringUtils.isBlank( key ) && pos > 0 && dur > 0 )
			{
				VideoProgressCheckpoint previous = store.loadCheckpoint();

				if ( previous != null )
				{
					// A checkpoint stored for another video is ignored, so the reported position
					// starts again at 0.
					if ( !previous.matches( userId , prod , chap , lesson , key ) )
					{
						previous = null;
					}
				}

				// Position is capped at duration, and the previous reportedPositionMs for the same
				// video is carried forward.
				VideoProgressCheckpoint checkpoint = new VideoProgressCheckpoint( userId , prod , chap , lesson , key , pos > dur ? dur : pos , dur , previous != null ? previous.reportedPositionMs : 0 , current );
				// One key holds only the latest checkpoint, so each write replaces the previous
				// one.
				store.store.putString( "video_progress_checkpoint_v1" , ProgressStore.serialize( checkpoint ) );

				return checkpoint.token();
			}

			return null;
		}
		catch ( Throwable e )
		{
			// A failed save yields no token
			return null;
		}
	}

	@Override
	public final void onSaveInstanceState( Bundle newState )
	{
		if ( player != null )
		{
			buildCheckpointToken( true );
			// Read back in onCreate and used in place of the initialPositionMs extra.
			newState.putLong( "position" , player.currentPosition() );
			// Before API 28 the state is saved before onStop has recorded resumeOnStart, so the
			// player's own wish to play is saved instead.
			newState.putBoolean( "resume" , Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? resumeOnStart : player.isPlayWhenReady() );
		}
	
		super.onSaveInstanceState( newState );
	}
	
	@Override
	public final void finish()
	{
		if ( player != null )
		{
			String token = buildCheckpointToken( true );
			// A null token is turned into "" so the result extra is never null.
			checkpointToken = token == null ? "" : token;
		}

		// When finish runs from onCreate for a bad URL, player is null and both values are 0.
		long positionMs = player != null ? Math.max( 0 , player.currentPosition() ) : 0;
		long durationMs = player != null ? Math.max( 0 , player.getDuration() ) : 0;
		// At least 90% counts as complete, e.g. 54000 of 60000 ms; with duration 0 it never does.
		boolean nearEnd = durationMs > 0 && ( double ) positionMs / ( double ) durationMs >= 0.90 ;

		Intent result = new Intent().putExtra( "positionMs" , positionMs ).putExtra( "durationMs" , durationMs ).putExtra( "completed" , completed || nearEnd ).putExtra( "error" , error ).putExtra( "checkpointToken" , checkpointToken );
		// RESULT_OK is set even on error; the caller tells them apart by the error extra.
		setResult( Activity.RESULT_OK , result );

		super.finish();
	}
	
	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		getWindow().setStatusBarColor( Color.BLACK );
		getWindow().setNavigationBarColor( Color.BLACK );
		
		// From API 29 the window is prepared and drawn edge to edge, with the root's inset padding
		// keeping the content clear of the bars.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
		{
			WindowCompat.prepareWindow( getWindow() );
			WindowCompat.configureWindow( getWindow() );
			EdgeToEdge.apply( getWindow() );
		}

		Window window = getWindow();
		getWindow().getDecorView();
		int sdk = Build.VERSION.SDK_INT;
		WindowController windowController;
		// The controller type depends on the API level; both bars have their light appearance
		// turned off to suit the black bar colors.
		if ( sdk >= Build.VERSION_CODES.R )
		{
			windowController = new ApiLevel30WindowController( window );
		}
		else if ( sdk >= Build.VERSION_CODES.O )
		{
			windowController = new ApiLevel26WindowController( window );
		}
		else
		{
			windowController = new LegacyWindowController( window );
		}
		windowController.setLightStatusBars( false );
		windowController.setLightNavigationBars( false );
		
		String videoUrl = getIntent().getStringExtra( "url" );
		// Without a URL the activity finishes before any player or progress store exists.
		if ( videoUrl == null || StringUtils.isBlank( videoUrl ) )
		{
			error = "invalid_media";
			finish();
			return;
		}
		
		ownerUserId = getIntent().getLongExtra("ownerUserId",0) ;
		// The courseId extra is stored as productId.
		productId = getIntent().getLongExtra("courseId",0) ;
		chapterId = getIntent().getLongExtra("chapterId",0) ;
		lessonId = getIntent().getLongExtra("lessonId",0) ;
		String intentMediaKey = getIntent().getStringExtra( "mediaKey" );
		mediaKey = intentMediaKey == null ? "" : intentMediaKey;
		if ( ownerUserId > 0 && productId > 0 && chapterId >= 0 && lessonId > 0 && !StringUtils.isBlank( mediaKey ) ) progressStore = new ProgressStore( this , 1 );
		
		LinearLayout root = new LinearLayout( this );
		root.setOrientation( LinearLayout.VERTICAL );
		root.setBackgroundColor( Color.BLACK );
		
		InsetsPadding padding = new InsetsPadding( 8 );
		ViewInsets.apply( root , padding );

		TextView mediaTitleTextView = new TextView( this );
		mediaTitleTextView.setText( getIntent().getStringExtra( "title" ) );
		mediaTitleTextView.setTextColor( Color.WHITE );
		mediaTitleTextView.setTextSize( 18 );
		mediaTitleTextView.setGravity( Gravity.CENTER );
		mediaTitleTextView.setPadding( 24 , 24 , 24 , 24 );
		root.addView( mediaTitleTextView );

		FrameLayout videoContainer = new FrameLayout( this );
		TextureView textureView = new TextureView( this );
		FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		videoContainer.addView( textureView , textureParams );

		// Height 0 with weight 1 lets the video take all the height the other rows leave.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , 0 , 1f );
		root.addView( videoContainer , layoutParams );

		TextView timingLabelTextView = new TextView( this );
		timingLabelTextView.setTextColor( Color.WHITE );
		timingLabelTextView.setGravity( Gravity.CENTER );
		root.addView( timingLabelTextView );
		
		SeekBar seekBar = new SeekBar( this );
		// Progress maps to 0..1000, and the direction is forced to left-to-right even in a
		// right-to-left layout.
		seekBar.setMax( 1000 );
		seekBar.setLayoutDirection( View.LAYOUT_DIRECTION_LTR );
		root.addView( seekBar );
		
		LinearLayout buttons = new LinearLayout( this );
		buttons.setGravity( Gravity.CENTER );
		// Indexes 0, 1 and 2 label the back, pause and rotate buttons.
		String[] labels = { "بازگشت" , "مکث ❚❚" , "چرخش صفحه" };
		
		Button backButton = new Button( this );
		backButton.setText( labels[0] );
		backButton.setOnClickListener( new BackButtonListener( this , 0 ) );
		
		Button pauseButton = new Button( this );
		pauseButton.setText( labels[1] );
		
		Button rotateButton = new Button( this );
		rotateButton.setText( labels[2] );
		rotateButton.setOnClickListener( new RestartClickListener( this , rotateButton ) );
		
		for ( Button button : ArrayUtils.listOf( new Button[] { backButton , pauseButton , rotateButton } ) )
		{
			button.setTextColor( Color.WHITE );
			button.setBackgroundTintList( ColorStateList.valueOf( Color.rgb( 0 , 100 , 100 ) ) );
			button.setTextSize( 13 );
			// Width 0 with equal weights gives each button a third of the row.
			buttons.addView( button , new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f ) );
		}
		
		root.addView(buttons);
		setContentView(root);
		
		// The screen stays on while this window is shown.
		getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		PlayerBuilder playerBuilder = new PlayerBuilder( this );
		SessionBuilder sessionBuilder = new SessionBuilder( this );
		TrackConfig trackConfig = MediaCacheManager.INSTANCE.createDataSourceFactory(this);
		trackConfig.useCache = true;
		trackConfig.mode = 2;
		sessionBuilder.requestConfig = trackConfig;
		// A new data source invalidates the factories built for the previous one
		SourceFactoryLoader factoryLoader = sessionBuilder.sourceLoader;
		if ( trackConfig != factoryLoader.trackConfig )
		{
			factoryLoader.trackConfig = trackConfig;
			factoryLoader.suppliers.clear();
			factoryLoader.factories.clear();
		}
		playerBuilder.configure( sessionBuilder );
		player = playerBuilder.build();

		player.setAudioAttributes(Media3Constants.AUDIO_ATTRIBUTES, true);
        player.initialize();
        // Enable the becoming-noisy handling unless the player is already released
        if ( !player.released ) player.becomingNoisyHandler.setEnabled( true );
        // The texture view is attached before the media is set, so rendered frames have a surface.
        player.setVideoTextureView( textureView );
		
		PlayerEventListener listener = new PlayerEventListener( pauseButton , this , timingLabelTextView , videoContainer , textureView );
		player.listeners.add( listener );

        pauseButton.setOnClickListener( new BackButtonListener( this , 1 ) );
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		player.setMediaItem( MediaItem.fromUri(videoUrl));
		player.prepare();
		// Seeks after prepare; a saved position takes priority over the initialPositionMs extra,
		// which defaults to 0.
		player.seekTo( savedInstanceState != null ? savedInstanceState.getLong("position") : getIntent().getLongExtra("initialPositionMs", 0) );
		// A fresh start, or saved state without the flag, resumes playback.
		resumeOnStart = savedInstanceState != null ? savedInstanceState.getBoolean("resume", true) : true;
		
		// The updater runs on the main thread; onDestroy removes it with all other pending posts.
		handler.post( new ProgressUpdater( this , seekBar , timingLabelTextView , 0 ) );
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		if ( player != null && resumeOnStart ) player.setPlayWhenReady(true);
	}
	
	@Override
	public final void onStop()
	{
		if ( player != null )
		{
			// A finishing activity has already written its checkpoint in finish.
			if ( !isFinishing() )
			{
				buildCheckpointToken( true );
			}

			// Recorded before pausing; after the pause the player would always report false.
			resumeOnStart = player.isPlayWhenReady();
			player.setPlayWhenReady(false);
		}
		super.onStop();
	}
	
	@Override
	public final void onDestroy()
	{
		// Passing null removes every pending callback and message, so nothing touches the player
		// after it is released.
		handler.removeCallbacksAndMessages( null );
		if ( player != null ) player.release();
		super.onDestroy();
	}
}
