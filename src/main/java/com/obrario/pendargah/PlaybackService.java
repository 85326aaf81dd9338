/*
 * Runs a media session service that owns one player and its session, caches the current item's
 * media in the background and stores listening progress. onCreate registers the service with
 * CacheRegistry, builds the player over a cached data source, layers the artwork image loaders,
 * wraps everything in a MediaSessionHolder and posts saveTask to the main thread. startCaching is
 * static and takes the service explicitly; each cache key is queued at most once on the
 * single-thread executor. saveProgress turns the current item's metadata extras into one entry in
 * the ProgressStore list. onDestroy and onTaskRemoved both call saveProgress first, while the
 * session and its current item still exist.
 */
package com.obrario.pendargah;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.media3.session.MediaSessionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ActivityCallback;
import unnamed.Assertions;
import unnamed.CacheRegistry;
import unnamed.CacheRequest;
import unnamed.CacheTask;
import unnamed.CachingImageLoader;
import unnamed.CollectionUtils;
import unnamed.ControllerInfo;
import unnamed.Defaults;
import unnamed.DisplayLimits;
import unnamed.EmptyList;
import unnamed.Guards;
import unnamed.ImageLoader;
import unnamed.ImageLoaderWrapper;
import unnamed.Media3Constants;
import unnamed.MediaCacheManager;
import unnamed.MediaItem;
import unnamed.MediaMetadata;
import unnamed.MediaRequest;
import unnamed.MediaSessionHolder;
import unnamed.Player;
import unnamed.PlayerBuilder;
import unnamed.PlayerListenerAdapter;
import unnamed.PlayerState;
import unnamed.ProgressComparator;
import unnamed.ProgressEntry;
import unnamed.ProgressStore;
import unnamed.Results;
import unnamed.ScaledImageLoader;
import unnamed.ServiceSetup;
import unnamed.SessionBuilder;
import unnamed.SourceFactoryLoader;
import unnamed.SourceImageLoader;
import unnamed.StringUtils;
import unnamed.TrackConfig;
import unnamed.ArrayUtils;

public final class PlaybackService extends MediaSessionService
{
	public static final int DEFAULT_FLAGS = 0;
	/**
	 * Cache tasks run one at a time, in the order they were submitted; onDestroy calls
	 * shutdownNow, which interrupts the running task and drops the queued ones.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Concurrent set of cache keys already handed to the executor, so startCaching can reject a
	 * key that was queued before.
	 */
	public final ConcurrentHashMap.KeySetView<String,Boolean> activeKeys = ConcurrentHashMap.newKeySet();
	/**
	 * Posted to the main handler at the end of onCreate and removed in onDestroy.
	 */
	public final ActivityCallback saveTask = new ActivityCallback( 8 , this );
	/**
	 * Built in onCreate and set to null in onDestroy, so onGetSession returns null once the
	 * service is destroyed.
	 */
	public MediaSessionHolder session;
	public ProgressStore progressStore;
	
	/**
	 * Does nothing when there is no current item, request config, cache key or valid URL, or when
	 * the guard refuses. A missing title or album is passed on as an empty string.
	 */
	public static final void startCaching( PlaybackService service , PlayerState state )
	{
		MediaItem item = state.currentItem();
		if ( item == null ) return;

		MediaMetadata metadata = item.mediaMetadata;
		MediaRequest request = item.requestConfig;
		if ( request == null ) return;

		String mediaKey = request.cacheKey;
		if ( mediaKey == null ) return;

		String url = request.uri.toString();
		// metadata is read without a null check, so every current item reaching this point must
		// carry mediaMetadata.
		String title = metadata.title != null ? metadata.title.toString() : null;
		String safeTitle = title == null ? "" : title;

		String album = metadata.album != null ? metadata.album.toString() : null;
		String safeAlbum = album == null ? "" : album;

		if ( !Results.isValidUrl( url ) ) return;

		// Prefer the request currently in progress, else the one registered for this key
		CacheRequest activeRequest = ( CacheRequest ) CacheRegistry.activeRequest.get();
		CacheRequest cacheRequest = activeRequest == null ? ( CacheRequest ) CacheRegistry.requests.get( mediaKey ) : activeRequest;

		if ( !Guards.isCacheable( mediaKey , cacheRequest , CacheRegistry.storedSession() ) ) return;
		// add is atomic and returns false for a key already present, so when two calls arrive for
		// key "k", only the first submits a task.
		if ( !service.activeKeys.add( mediaKey ) ) return;

		// The task runs off the main thread; title and album are already non-null here.
		service.executor.execute( new CacheTask( cacheRequest , service , mediaKey , url , safeTitle , safeAlbum ) );
	}
	
	@Override
	public final MediaSessionHolder onGetSession( ControllerInfo controllerInfo )
	{
		return session;
	}
	
	@Override
	public final void onCreate()
	{
		super.onCreate();
		
		CacheRegistry.INSTANCE.register( this );
		progressStore = new ProgressStore( this , 0 );
		
		SessionBuilder sessionBuilder = new SessionBuilder( this );
		TrackConfig trackConfig = MediaCacheManager.INSTANCE.createDataSourceFactory( this );
		// The cached data source is attached to the session builder before configure and build, so
		// the player reads through it.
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
		
		PlayerBuilder playerBuilder = new PlayerBuilder( this );
		playerBuilder.configure( sessionBuilder );
		Player player = playerBuilder.build();
		player.setAudioAttributes(Media3Constants.AUDIO_ATTRIBUTES, true);
        player.initialize();
        // Enable the becoming-noisy handling unless the player is already released
        if ( !player.released ) player.becomingNoisyHandler.setEnabled( true );
        // The player starts paused, with repeat mode 0, until a controller issues a command.
        player.setRepeatMode( 0 );
        player.setPlayWhenReady(false);
		
		PlayerListenerAdapter listener = new PlayerListenerAdapter( this , player );
        player.listeners.add( listener );
		
		ServiceSetup setup = new ServiceSetup( this , player );
		// Fails if this setup was already built; the flag is set at once so a second build would
		// fail.
		Assertions.checkState( !setup.buildCalled );
		setup.buildCalled = true;
		int maxBitmapSize = Defaults.maxBitmapSize.get();
		int sdk = Build.VERSION.SDK_INT;
		Context context = setup.context;
		// Below API 27 the bitmap limit is raised to at least 320dp in pixels, e.g. on a density-3
		// screen 960 replaces any smaller default.
		if ( sdk < Build.VERSION_CODES.O_MR1 )
		{
			maxBitmapSize = Math.max( maxBitmapSize , ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP , 320.0F , context.getResources().getDisplayMetrics() ) );
		}
		if ( setup.imageLoader == null )
		{
			ScaledImageLoader defaultLoader = new ScaledImageLoader( context );
			// With a limit of 960, the default loader's maxDimension is 1919.
			defaultLoader.maxDimension = maxBitmapSize * 2 - 1;
			setup.imageLoader = new SourceImageLoader( defaultLoader );
		}
		ImageLoader baseLoader = setup.imageLoader;
		// Whatever the base loader returns is passed through a loader capped at maxBitmapSize.
		ScaledImageLoader scaledLoader = new ScaledImageLoader( baseLoader , maxBitmapSize );
		setup.imageLoader = scaledLoader;
		// Only on API 29 is a display-based wrapper added; its limits are computed once and kept
		// in a static AtomicReference for later services.
		if ( sdk == Build.VERSION_CODES.Q )
		{
			AtomicReference displayLimitsRef = ServiceSetup.displayLimits;
			DisplayLimits limits = ( DisplayLimits ) displayLimitsRef.get();
			if ( limits == null )
			{
				Display display = context.getSystemService( WindowManager.class ).getDefaultDisplay();
				Point size = new Point();
				display.getSize( size );
				Point realSize = new Point();
				display.getRealSize( realSize );
				// Usable size in the other orientation, with the system bars moved to the other axis
				Point rotated = new Point( realSize.y - ( realSize.x - size.x ) , realSize.x - ( realSize.y - size.y ) );
				// Each entry is one sixth of the longer side in that orientation, e.g. size
				// 1080x2274 and real size 1080x2400 give rotated 2400x954 and maxSizes {379, 400}.
				int[] maxSizes = { Math.max( size.x / 6 , size.y / 6 ) , Math.max( rotated.x / 6 , rotated.y / 6 ) };
				limits = new DisplayLimits( 2 , maxSizes );
				displayLimitsRef.set( limits );
			}
			setup.imageLoader = new ImageLoaderWrapper( scaledLoader , limits , 2 , false );
		}
		ImageLoader loader = setup.imageLoader;
		// The caching loader is the outermost wrapper, over whichever chain the branches above
		// produced.
		setup.imageLoader = new CachingImageLoader( 9 , loader );
		
		// The session is built only after every setup field, including the final image loader, is
		// in place.
		session = new MediaSessionHolder( setup.context , setup.id , setup.player , setup.customLayout , setup.mediaButtonPreferences , setup.commandButtons , setup.callback , setup.tokenExtras , setup.sessionExtras , setup.imageLoader , setup.playIfSuppressed , setup.periodicPositionUpdates );
		
		handler.post( saveTask );
	}
	
	@Override
	public final void onDestroy()
	{
		// Progress must be saved before the session is released and set to null, since
		// saveProgress returns early without a session.
		saveProgress();

		handler.removeCallbacks( saveTask );
		executor.shutdownNow();
		
		if ( session != null )
		{
			// The session is removed from the static registry while holding LOCK, then released;
			// any exception is ignored, so session still becomes null and super.onDestroy still
			// runs.
			session.currentState().release();
			try
			{
				synchronized ( MediaSessionHolder.LOCK )
				{
					MediaSessionHolder.sessions.remove( session.mediaSession.id );
				}
				session.mediaSession.release();
			}
			catch ( Exception ex )
			{
			}
		}
		
		session = null;
		
		super.onDestroy();
	}
	
	@Override
	public final void onTaskRemoved( final Intent intent )
	{
		// Saved before stop and clear, because clearing removes the current item that saveProgress
		// reads.
		saveProgress();

		if ( session != null )
		{
			PlayerState ps = session.currentState();
			if ( ps != null )
			{
				ps.stop();
				ps.clear();
			}
		}

		stopSelf();
		
		super.onTaskRemoved( intent );
	}

	/**
	 * Replaces the stored entry for the current item's identity (user, product, chapter, media id,
	 * media key) with its present position, then writes back at most the first 100 entries in
	 * ProgressComparator order.
	 */
	public final void saveProgress()
	{
		if ( session == null ) return;

		PlayerState ps = session.currentState();
		if ( ps == null ) return;

		MediaItem item = ps.currentItem();
		if ( item == null ) return;

		BaseBundle extras = item.mediaMetadata.extras;
		if ( extras == null ) return;

		String storedKey = extras.getString( "pendargah.mediaKey" );
		// A missing key becomes "" and is rejected by the blank check below.
		String mediaKey = storedKey == null ? "" : storedKey;
		ProgressStore store = progressStore;

		// Missing ids default to 0; 0 passes the check below for user, product and chapter, but
		// the media id must be positive.
		long userId = extras.getLong("pendargah.ownerUserId",0L);
		long productId = extras.getLong("pendargah.productId",0L);
		long chapterId = extras.getLong("pendargah.chapterId",0L);
		// The media id must parse as a long, e.g. "abc" saves nothing.
		Long mediaItemId = StringUtils.toLongOrNull( item.mediaId );
		if ( mediaItemId == null ) return;

		long mediaId = mediaItemId;
		long positionMs = ps.currentPosition();
		// Negative position and duration are clamped to 0 before any comparison.
		if ( positionMs < 0L ) positionMs = 0L;

		long durationMs = ps.getDuration();
		if ( durationMs < 0L ) durationMs = 0L;

		long now = System.currentTimeMillis();

		// Load, filter and save happen under one lock, so two savers that take the lock cannot
		// interleave their reads and writes.
		synchronized ( ProgressStore.LOCK )
		{
			if ( userId < 0L || productId < 0L || chapterId < 0L || mediaId <= 0L || StringUtils.isBlank( mediaKey ) ) return;

			List<ProgressEntry> nextList = new ArrayList<>();
			// Every entry with the same identity is dropped, so at most one entry per identity
			// remains after the write.
			for ( ProgressEntry item2 : store.loadAll() )
			{
				if ( !item2.matches( userId , productId , chapterId , mediaId , mediaKey ) )
				{
					nextList.add( item2 );
				}
			}

			// With a known duration, the position is capped to it: position 125000 with duration
			// 120000 is stored as 120000.
			if ( durationMs > 0L ) positionMs = Guards.min( positionMs, durationMs );
			else if ( positionMs < 0L ) positionMs = 0L;

			if ( durationMs < 0L ) durationMs = 0L;

			ProgressEntry entry = new ProgressEntry( userId , productId , chapterId , mediaId , mediaKey , positionMs , durationMs , now );
			// An entry at position 0 is not added back, so saving at the start of an item removes
			// its earlier entry.
			if ( entry.positionMs() > 0L ) nextList.add( entry );

			List sorted = CollectionUtils.sortedWith( nextList , new ProgressComparator( 0 ) );
			List kept;
			// Keep at most the first 100 entries
			if ( 100 < sorted.size() )
			{
				ArrayList firstItems = new ArrayList<>( 100 );
				Iterator iterator = sorted.iterator();
				int count = 0;
				while ( iterator.hasNext() )
				{
					firstItems.add( iterator.next() );
					if ( ++count == 100 ) break;
				}
				int size = firstItems.size();
				if ( size == 0 ) kept = EmptyList.INSTANCE;
				else if ( size == 1 ) kept = ArrayUtils.listOf( firstItems.get( 0 ) );
				else kept = firstItems;
			}
			else
			{
				kept = CollectionUtils.toList( sorted );
			}
			// saveAll receives the whole list and so replaces the previous contents.
			store.saveAll( kept );
		}
	}
}
